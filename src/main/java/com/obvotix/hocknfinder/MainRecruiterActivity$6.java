package com.obvotix.hocknfinder;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;

final class MainRecruiterActivity$6 extends ResultCallback {
    final MainRecruiterActivity activity;
    final ApiClient client;

    MainRecruiterActivity$6(MainRecruiterActivity activity, ApiClient client) {
        this.activity = activity;
        this.client = client;
    }

    @Override
    public final void onResult(Object result) {
        // A null id means the claim code was rejected.
        String jobid = (String) result;
        View v = activity.findViewById(R.id.content_frame);
        // No snackbar once the content view is gone.
        if (v != null) {
            if (jobid != null) {
                Job job = new Job();
                job.setId(jobid);
                // Remembered, so the list refresh selects the claimed job.
                activity.job = job;
                Snackbar.make(v, R.string.jobSuccesfullyClaimed, 0).show();
            } else {
                Snackbar.make(v, R.string.jobCodeError, 0).show();
            }
        }
        // Only a claimed job is loaded; it is then opened through MainRecruiterActivity$6$1.
        if (jobid != null) {
            MainRecruiterActivity$6$1 callback = new MainRecruiterActivity$6$1(this);
            client.loadJob(jobid, callback);
        }
    }
}
