/*
 * Builds up, for each job, a growing list of candidate matches from repeated "job-candidates"
 * requests, appending each response instead of replacing. A short memory of recently added user
 * ids keeps a candidate that comes back in a later response from being added twice, while its id
 * is still remembered. Only one request per list may be outstanding. The flag clears only after
 * the new matches are appended and the caller's callback has run.
 */
package com.obvotix.hocknfinder.viewHelper.list;

import android.app.Activity;
import android.os.Handler;

import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Per-job list of candidate matches, keyed by job in a static map. processedUsers and
 * currentlyLoading are updated by AppendCandidatesCallback.
 */
public class UserList extends ArrayList<Match> {
    /**
     * Keys are matched by Job's equals and hashCode; nothing here removes a list once it is
     * created.
     */
    private static Map<Job, UserList> jobLists = new HashMap<>();

    public static UserList forJob(Job job) {
        if (jobLists.get(job) == null) {
            jobLists.put(job, new UserList(job));
        }

        return jobLists.get(job);
    }

    /**
     * User ids in the order they were added, oldest first; the callback keeps at most 17.
     */
    LinkedList<String> processedUsers = new LinkedList<>();
    AtomicBoolean currentlyLoading = new AtomicBoolean();
    public Job myJob;

    private UserList(Job myJob) {
        this.myJob = myJob;
    }

    /**
     * Loads the job's active-sourcing candidates and appends the new ones
     * (AppendCandidatesCallback); one request at a time. Returns whether a request was started.
     */
    public boolean load(Activity activity, Handler.Callback callback) {
        // While a request for this list is in flight, the call returns false, and its callback is
        // neither stored nor called.
        if (!currentlyLoading.compareAndSet(false, true)) {
            return false;
        }
        new ApiRequest(activity).request("job-candidates", myJob, new AppendCandidatesCallback(this, callback));
        return true;
    }

    /**
     * Appends the new matches from one response to its list, then signals the caller and releases
     * the loading flag.
     */
    static final class AppendCandidatesCallback extends ResultCallback {
        final UserList list;
        final Handler.Callback callback;

        AppendCandidatesCallback(UserList list, Handler.Callback callback) {
            this.list = list;
            this.callback = callback;
        }

        @Override
        public final void onResult(Object object) {
            List<Match> data = (List<Match>) object;
            for (Match match : data) {
                // The id test uses equals on each remembered id. Each accepted match gets this
                // list's job set on it before it is stored.
                if (!list.processedUsers.contains(match.getUser().getId())) {
                    match.setJob(list.myJob);
                    list.processedUsers.add(match.getUser().getId());
                    list.add(match);

                    // only remember the most recently processed user ids
                    if (list.processedUsers.size() > 17) {
                        // Example: with 17 ids stored, adding an 18th makes the size 18 > 17, so
                        // the oldest is dropped and 17 remain. A dropped id can be appended again
                        // if it shows up later.
                        list.processedUsers.poll();
                    }
                }
            }

            if (this.callback != null) {
                this.callback.handleMessage(null);
            }

            // Cleared after the callback, so a load started from inside the callback returns
            // false.
            this.list.currentlyLoading.set(false);
        }
    }
}
