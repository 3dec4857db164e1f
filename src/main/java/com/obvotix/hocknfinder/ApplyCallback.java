package com.obvotix.hocknfinder;

import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.user.PrivacySettings;

/**
 * Once the user has agreed to applications, marks that in the privacy settings and applies for
 * the current job, with the CV transferred.
 */
public final class ApplyCallback extends ResultCallback {
    /**
     * Holds the activity so it can reach its user and match and apply again.
     */
    final StartApplicationActivity activity;

    public ApplyCallback(StartApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        // The result is unboxed as a Boolean. False does nothing.
        if ((Boolean) result) {
            PrivacySettings ps = this.activity.getCurrentUser().getPrivacy();
            // A user without privacy settings gets new ones, so the flag can be set.
            if (ps == null) {
                ps = new PrivacySettings();
            }
            ps.setUserApplication(true);
            this.activity.getCurrentUser().setPrivacy(ps);
            activity.applyForJob(this.activity.currentMatch.getJob(), Boolean.TRUE);
        }
    }
}
