/*
 * Holds the app-wide list of saved matches as one lazily created instance. load replaces it with
 * the loadSavedMatches result, and addOrUpdate, update and removeMatch edit it locally, each
 * sending a local "SAVED_LIST_CHANGED" broadcast when given a context. Only one load request runs
 * at a time. Every callback handed in meanwhile is queued, and all are called after the result is
 * stored in the order received, without sorting.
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
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SavedList extends ArrayList<Match> {
    private static SavedList instance = null;

    /**
     * True from when load starts a request until its result is applied and the waiting callbacks
     * have run.
     */
    private AtomicBoolean currentlyLoading = new AtomicBoolean();
    private List<Handler.Callback> callbacks;

    /**
     * Static, so it is shared by the single instance and by any copies.
     */
    private static Boolean loaded = false;

    private SavedList() {
        this.callbacks = new ArrayList<>();
    }

    /**
     * Copies the elements only: callbacks stays null and the copy gets its own loading flag, which
     * is why load creates the callback list when it is missing.
     */
    public SavedList(SavedList list) {
        super(list);
    }

    public static Boolean isLoaded() {
        return loaded;
    }

    public static void setLoaded(Boolean loaded) {
        SavedList.loaded = loaded;
    }

    public static synchronized SavedList getInstance() {
        if (instance == null) {
            instance = new SavedList();
        }

        return instance;
    }

    public void addOrUpdate(Match match, Context context) {
        // Relies on Match.equals: an equal entry is replaced in place, otherwise the match is
        // appended at the end.
        if (this.contains(match)) {
            this.update(match, context);
        } else {
            this.add(match);
            broadcastChange(context);
        }
    }

    public void update(Match match, Context context) {
        // When no equal entry exists, indexOf gives -1, so nothing changes and nothing is
        // broadcast.
        int index = this.indexOf(match);
        if (index >= 0) {
            this.set(index, match);

            broadcastChange(context);
        }
    }

    public void removeMatch(Match match, Context context) {
        // A broadcast is sent whether or not anything was removed.
        this.remove(match);

        broadcastChange(context);
    }

    /**
     * Finds the first entry whose job id equals the given job's id. Entries with no job or no id
     * are skipped, and a null job gives -1.
     */
    public int indexOfJob(Job job) {
        if (job == null) return -1;

        for (Match match : this) {
            if (match.getJob() == null) continue;
            if (match.getJob().getId() == null) continue;

            if (match.getJob().getId().equals(job.getId())) {
                return this.indexOf(match);
            }
        }

        return -1;
    }

    public boolean load(final Activity activity, Handler.Callback callback) {
        // Null only on lists built by the copy constructor.
        if (this.callbacks == null) {
            this.callbacks = new ArrayList<>();
        }
        if (callback != null) {
            this.callbacks.add(callback);
        }

        // Only the caller that flips the flag from false to true sends a request; every other
        // caller just waits in the queue.
        if (this.currentlyLoading.compareAndSet(false, true)) {
            ApiRequest apiRequest = new ApiRequest(activity);

            apiRequest.loadSavedMatches(new ResultCallback() {
                @Override
                public void onResult(Object object) {
                    List<Match> data = (List<Match>) object;
                    // The response replaces the contents entirely.
                    SavedList.this.clear();

                    SavedList.this.addAll(data);
                    broadcastChange(activity);
                    setLoaded(true);

                    // Waiters are called after the list is refilled and marked loaded. The queue
                    // is then emptied so that each waiter is called once.
                    if (callbacks != null) {
                        for (Handler.Callback callback : callbacks) {
                            callback.handleMessage(null);
                        }

                        callbacks.clear();
                    }
                    // Reset last, so a new request cannot start while this result is still being
                    // applied.
                    currentlyLoading.set(false);

                }
            });

            return true;
        }

        return false;
    }


    private static void broadcastChange(Context context) {
        // A null context skips only the notification; the list has already changed.
        if (context == null) {
            return;
        }

        Intent intent = new Intent("SAVED_LIST_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
