/*
 * Holds the app-wide list of matches as one lazily created instance, which load fills from the
 * server and addOrUpdate, update and removeMatch edit locally. Each of these changes, when given a
 * non-null context, sends a local "MATCH_LIST_CHANGED" broadcast so screens can refresh. load lets
 * only one request run at a time. Callbacks handed in while a request runs are queued, and all of
 * them are called once the sorted result has replaced the contents.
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
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MatchList extends ArrayList<Match> {
    /**
     * Created on the first getInstance call; after resetInstance the next call builds a new, empty
     * list.
     */
    private static MatchList instance = null;

    /**
     * True from the moment load starts a request until that request's result has been fully
     * applied.
     */
    private AtomicBoolean currentlyLoading = new AtomicBoolean();
    /**
     * Callers waiting on the running load; each is called once with a null message, then the queue
     * is emptied.
     */
    private List<Handler.Callback> callbacks = new ArrayList<>();

    /**
     * Static, so resetInstance does not clear it; it turns true after the first load result is
     * applied.
     */
    private static Boolean loaded = false;

    private MatchList() {
    }

    public static Boolean isLoaded() {
        return loaded;
    }

    public static void setLoaded(Boolean loaded) {
        MatchList.loaded = loaded;
    }

    public static synchronized MatchList getInstance() {
        if (instance == null) {
            instance = new MatchList();
        }

        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Compares job ids with equals, so a different Job object with the same id still counts as a
     * hit. Entries without a job or job id are skipped. Returns -1 for a null job or when nothing
     * matches.
     */
    public synchronized int indexOfJob(Job job) {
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

    public synchronized void addOrUpdate(Match match, Context context) {
        // contains and indexOf rely on Match.equals; an equal entry is replaced in place, and a
        // new one is appended at the end without re-sorting.
        if (this.contains(match)) {
            this.update(match, context);
        } else {
            this.add(match);
            broadcastChange(context);
        }
    }

    public synchronized void update(Match match, Context context) {
        int index = this.indexOf(match);
        // index is -1 when no equal entry exists; nothing is set and no broadcast is sent.
        if (index >= 0) {
            this.set(index, match);

            broadcastChange(context);
        }
    }

    public synchronized void removeMatch(Match match, Context context) {
        // The broadcast goes out even when the match was not in the list.
        this.remove(match);

        broadcastChange(context);
    }

    /**
     * Returns true only if this call started a request. In both cases the callback is queued and
     * runs when the request in flight finishes.
     */
    public boolean load(final Activity activity, Handler.Callback callback) {
        if (this.callbacks == null) {
            this.callbacks = new ArrayList<>();
        }
        if (callback != null) {
            this.callbacks.add(callback);
        }

        // The atomic false-to-true swap lets exactly one caller start a request; later callers
        // only add their callback.
        if (this.currentlyLoading.compareAndSet(false, true)) {
            ApiRequest apiRequest = new ApiRequest(activity);
            apiRequest.loadMatches(new ResultCallback() {
                @Override
                public void onResult(Object object) {
                    List<Match> data = (List<Match>) object;

                    // Clearing first means the result replaces the contents rather than merging
                    // with them.
                    MatchList.this.clear();

                    // The result is put in Match's natural order before it is stored, so list
                    // order does not follow server order.
                    Collections.sort(data);

                    MatchList.this.addAll(data);
                    setLoaded(true);
                    broadcastChange(activity);

                    // Callbacks run after the list is refilled and the loaded flag is set, so they
                    // see the new contents.
                    if (callbacks != null) {
                        for (Handler.Callback callback : callbacks) {
                            callback.handleMessage(null);
                        }

                        callbacks.clear();
                    }

                    // Cleared last, so a new load can start only after this result has been
                    // applied and every waiter has been told.
                    currentlyLoading.set(false);
                }
            });

            return true;
        }

        return false;
    }

    private static void broadcastChange(Context context) {
        // Without a context there is no broadcast; the list change itself has already happened.
        if (context == null) {
            return;
        }

        Intent intent = new Intent("MATCH_LIST_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
