package com.obvotix.hocknfinder;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.JobInternal;
import com.obvotix.hocknfinder.pojo.JobResult;
import com.obvotix.hocknfinder.pojo.user.Quote;
import com.obvotix.hocknfinder.tracking.TrackingSession;

/**
 * Callback run after an invoice payment; tracks it, updates the auto-extend setting if required and submits the job.
 */
public final class InvoiceDoneCallback extends ResultCallback {

    /**
     * The parent activity
     */
    final PaymentActivity activity;
    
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
     * @param quote the quote which was used for charging
     * @param autoExtend whether the job is set to be extended automatically
     */
    public InvoiceDoneCallback(PaymentActivity activity, Quote quote, boolean autoExtend) {
        super();
        this.activity = activity;
        this.quote = quote;
        this.autoExtend = autoExtend;
    }

    @Override
    public final void onResult(final Object reserved) {
        // The purchase is tracked as "invoice" with no reference before any job update.
        TrackingSession.getInstance().trackPurchase(activity, "invoice", activity.selectedPrice, quote, null);

        // Update auto-renewal setting if required
        if(activity.job.getInternal() == null || autoExtend != activity.job.getInternal().isAutoExtend()) {
            JobInternal jobInternal = activity.job.getInternal();
            if(jobInternal == null)
                activity.job.setInternal(new JobInternal());
            activity.job.getInternal().setAutoExtend(autoExtend);

            new ApiClient(activity).saveJob(activity.job, activity.uploadUri, null, false, null, new ResultCallback() {
                @Override
                public final void onResult(Object response) {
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
