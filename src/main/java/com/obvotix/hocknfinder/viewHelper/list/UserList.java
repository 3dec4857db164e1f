package com.obvotix.hocknfinder.viewHelper.list;

import android.app.Activity;
import android.os.Handler;

import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Per-job list of candidate matches, keyed by job in a static map. processedUsers and
 * currentlyLoading are updated by UserList$1.
 */
public class UserList extends ArrayList<Match> {
    private static Map<Job, UserList> jobLists = new HashMap<>();

    public static UserList forJob(Job job) {
        if (jobLists.get(job) == null) {
            jobLists.put(job, new UserList(job));
        }

        return jobLists.get(job);
    }

    LinkedList<String> processedUsers = new LinkedList<>();
    AtomicBoolean currentlyLoading = new AtomicBoolean();
    public Job myJob;

    private UserList(Job myJob) {
        this.myJob = myJob;
    }

    /**
     * Loads the job's active-sourcing candidates and appends the new ones (UserList$1); one
     * request at a time. Returns whether a request was started.
     */
    public boolean load(Activity activity, Handler.Callback callback) {
        if (!currentlyLoading.compareAndSet(false, true)) {
            return false;
        }
        new ApiRequest(activity).request("job-candidates", myJob, new UserList$1(this, callback));
        return true;
    }
}
