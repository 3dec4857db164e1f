/*
 * Keeps one list of revealed matches per job, created on demand and cached in a static map so a
 * job always gets the same list object back. load requests the job's "revealed-users".
 * ReplaceContentCallback then swaps the list's contents for the sorted result and sends a local
 * "REVEALED_USER_LIST_CHANGED" broadcast.
 */
package com.obvotix.hocknfinder.viewHelper.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RevealedUserList extends ArrayList<Match> {
    public Job job;

    /**
     * Lookup depends on Job's equals and hashCode; nothing here removes entries, so lists live as
     * long as the class does.
     */
    private static Map<Job, RevealedUserList> jobLists = new HashMap<>();

    /**
     * Retrieve RevealedUserList object for given job
     */
    public static RevealedUserList forJob(Job job) {
        // HashMap accepts a null key, so forJob(null) also returns a list of its own.
        if (jobLists.get(job) == null) {
            jobLists.put(job, new RevealedUserList(job));
        }

        return jobLists.get(job);
    }

    private static Boolean loaded = false;

    private RevealedUserList(Job job) {
        this.job = job;
    }

    /**
     * Replaces the content with the job's revealed candidates (ReplaceContentCallback), which then
     * broadcasts the change.
     */
    public void load(Activity activity) {
        new ApiRequest(activity).request("revealed-users", job, new ReplaceContentCallback(this, activity));
    }

    /**
     * Every job's list sends the same action with no extras, so a receiver cannot tell which job
     * changed.
     */
    public static void broadcastChange(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("REVEALED_USER_LIST_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Applies one "revealed-users" response to the list it was built for; the activity also serves
     * as the broadcast context.
     */
    static final class ReplaceContentCallback extends ResultCallback {
        final RevealedUserList list;
        final Activity activity;
        final Handler.Callback callback;

        ReplaceContentCallback(RevealedUserList list, Activity activity) {
            this.list = list;
            this.activity = activity;
            this.callback = null;
        }

        @Override
        public final void onResult(Object object) {
            List<Match> data = (List<Match>) object;

            // The steps are clear, then sort, then add: the contents become exactly the response,
            // in Match's natural order.
            list.clear();

            Collections.sort(data);

            list.addAll(data);

            // Sent after the contents are replaced, so receivers read the new data.
            RevealedUserList.broadcastChange(activity);

            if (callback != null) {
                callback.handleMessage(null);
            }
        }
    }
}
