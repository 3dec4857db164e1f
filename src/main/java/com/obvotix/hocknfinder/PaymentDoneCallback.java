/*
 * Runs once a payment has gone through. It first records the purchase with the tracking session.
 * It then checks that the activity's job carries the auto-extend choice made at payment, and
 * finally hands control back to the activity to submit the job. When the job has no internal
 * settings yet, or its flag differs, the job is saved again through the API client, and submission
 * waits for that answer; otherwise submission happens at once. The callback reads and may replace
 * the activity's job, so those activity fields must be set before onResult runs.
 */
package com.obvotix.hocknfinder;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.JobInternal;
import com.obvotix.hocknfinder.pojo.JobResult;
import com.obvotix.hocknfinder.pojo.user.Quote;
import com.obvotix.hocknfinder.tracking.TrackingSession;

/**
 * Callback run after a payment; tracks it, updates the auto-extend setting if required and submits the job.
 */
public final class PaymentDoneCallback extends ResultCallback {
    
    /**
     * The parent activity
     */
    final PaymentActivity activity;
    
    /**
     * An additional reference passed to the purchase tracking
     */
    final String reference;
    
    /**
     * The payment category passed to the purchase tracking
     */
    final String category;
    
    /**
     * The quote which was used for charging
     */
    final Quote quote;
    
    /**
     * Whether the job is set to be extended automatically
     */
    final boolean autoExtend;

    /**
     * @param activity the parent activity
     * @param category the payment category passed to the purchase tracking
     * @param quote the quote which was used for charging
     * @param reference an additional reference passed to the purchase tracking
     * @param autoExtend whether the job is set to be extended automatically
     */
    public PaymentDoneCallback(PaymentActivity activity, String category, Quote quote, String reference, boolean autoExtend) {
        super();
        this.activity = activity;
        this.category = category;
        this.quote = quote;
        this.reference = reference;
        this.autoExtend = autoExtend;
    }

    /**
     * reserved is not read; the work depends only on the values captured at construction and the
     * activity's current job.
     */
    @Override
    public final void onResult(final Object reserved) {
        // The purchase is tracked before any job update, so it is recorded even if that later save
        // fails.
        TrackingSession.getInstance().trackPurchase(activity, category, activity.selectedPrice, quote, reference);

        // Update auto-renewal setting if required
        if(activity.job.getInternal() == null || autoExtend != activity.job.getInternal().isAutoExtend()) {
            // A missing internal object counts as a change, so one is created before the flag is
            // written, and the setter below can then call getInternal() without a null check.
            JobInternal jobInternal = activity.job.getInternal();
            if(jobInternal == null)
                activity.job.setInternal(new JobInternal());
            activity.job.getInternal().setAutoExtend(autoExtend);

            // The job and its upload URI are sent again to persist the changed auto-extend flag.
            new ApiClient(activity).saveJob(activity.job, activity.uploadUri, null, false, null, new ResultCallback() {
                @Override
                public final void onResult(Object response) {
                    // A null result skips replacing the job, the same as an answer without
                    // success.
                    JobResult result = (JobResult) response;
                    // Set the returned job as the main job
                    if(result != null && result.getSuccess())
                        activity.job = result.getJob();
                    // Submitted whether or not the save succeeded; on failure the previous job
                    // object is kept.
                    activity.submitJob();
                }
            }, null);
        } else
            activity.submitJob();
    }
}
