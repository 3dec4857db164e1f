/*
 * Keeps one lazily created list of the user's own jobs, whose whole content each "my-jobs" result
 * replaces. load starts a request only when none is running. There is no broadcast and no callback
 * queue: only the callback passed by the call that started the request hears of the result.
 */
package com.obvotix.hocknfinder.viewHelper.list;

import android.app.Activity;
import android.os.Handler;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.MyJobsRequest;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyJobsList extends ArrayList<Job> {
    private static MyJobsList instance = null;

    private MyJobsList() {
    }

    public static MyJobsList getInstance() {
        if (instance == null) {
            instance = new MyJobsList();
        }

        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Public flag, true while a request is outstanding; it is reset after the callback has run.
     */
    public AtomicBoolean currentlyLoading = new AtomicBoolean();

    /**
     * Returns false when a request is already running; the callback from that call is then
     * dropped.
     */
    public boolean load(final Activity activity, final Handler.Callback callback) {

        if (this.currentlyLoading.compareAndSet(false, true)) {
            ApiClient apiClient = new ApiClient(activity);

            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onResult(Object object) {
                    List<Job> data = (List<Job>) object;
                    MyJobsList.this.clear();
                    MyJobsList.this.addAll(data);

                    if (callback != null) {
                        callback.handleMessage(null);
                    }

                    currentlyLoading.set(false);
                }
            };

            // The request is handed to the static ApiClient.request under "my-jobs". Its
            // resultCallback clears the list and refills it with the response.
            ApiClient.request("my-jobs", new MyJobsRequest(apiClient, new RequestParams(), resultCallback));

            return true;
        }

        return false;
    }
}
