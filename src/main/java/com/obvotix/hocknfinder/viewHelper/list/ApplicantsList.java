/*
 * Keeps one shared, sorted list of applicant matches per job, so every caller asking for the same
 * job id gets the same instance. forJob creates the lists on demand. loadApplicants fetches the
 * matches once through an API request, replaces the contents in sorted order and announces the
 * change with a local broadcast. updateMatch swaps in a changed match and announces that too.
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
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The applicant matches of a job; one cached list per job id.
 */
public class ApplicantsList extends ArrayList<Match> {
    private Job myJob;
    /**
     * Set by compareAndSet before a request is sent and cleared at the end of its result handler,
     * so overlapping calls send only one request.
     */
    private AtomicBoolean currentlyLoading;
    /**
     * Becomes true after the first result; from then on loadApplicants sends nothing and returns
     * false.
     */
    public boolean loaded;

    private ApplicantsList(Job myJob) {
        super();
        currentlyLoading = new AtomicBoolean();
        this.myJob = myJob;
    }

    private static Map<String, ApplicantsList> listsByJobId = new HashMap<>();

    /**
     * Synchronized so two threads cannot each create a list for the same id; the Job given first
     * is the one kept for later requests.
     */
    public static synchronized ApplicantsList forJob(Job job) {
        if (listsByJobId.get(job.getId()) == null) {
            listsByJobId.put(job.getId(), new ApplicantsList(job));
        }
        return listsByJobId.get(job.getId());
    }

    public final void updateMatch(Match match, Context context) {
        // indexOf goes by Match.equals, so the new match replaces the stored one it equals; if
        // none is found nothing changes and no broadcast goes out.
        int index = indexOf(match);
        if (index >= 0) {
            set(index, match);
            sendChangedBroadcast(context);
        }
    }

    /**
     * Returns true only when this call started a request.
     */
    public final boolean loadApplicants(final Activity activity, final Handler.Callback callback) {
        if(!loaded && currentlyLoading.compareAndSet(false, true)) {
            new ApiRequest(activity).request("job-applications", myJob, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    List<Match> matches = (List<Match>) result;
                    ApplicantsList.this.clear();
                    // Sorted by the natural order of Match before being stored.
                    Collections.sort(matches);
                    ApplicantsList.this.addAll(matches);
                    loaded = true;
                    sendChangedBroadcast(activity);
                    if (callback != null) callback.handleMessage(null);
                    // Released only after the callback has run.
                    currentlyLoading.set(false);
                }
            });
            return true;
        }
        return false;
    }

    public static void sendChangedBroadcast(Context c) {
        // A null context makes this a no-op.
        if (c == null) return;
        Intent intent = new Intent("APPLICANTS_LIST_CHANGED");
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }
}
