package com.obvotix.hocknfinder;

import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;

final class MainRecruiterActivity$6$1 extends ResultCallback {
    final MainRecruiterActivity$6 outer;

    MainRecruiterActivity$6$1(MainRecruiterActivity$6 outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(Object result) {
        // The loaded job is opened as a new job, and then the list is reloaded so the drawer
        // contains it.
        Job job = (Job) result;
        MainRecruiterActivity.access$1900(outer.activity, job);
        MainRecruiterActivity.access$1700(outer.activity);
    }
}
