/*
 * Handles the server's answer to saving a job in the payment wizard. On failure it maps the
 * result's error code to a localized message and shows it in an alert. On success it copies any
 * privacy opt-ins into the current user, replaces the activity's job with the saved one and logs
 * tracking events. It then either finishes the activity with the job as its result or moves the
 * wizard one step forward. The progress dialog passed in is dismissed at the end of both paths,
 * and onError reuses the failure path by passing null.
 */
package com.obvotix.hocknfinder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.JobResult;
import com.obvotix.hocknfinder.pojo.user.PrivacySettings;
import com.obvotix.hocknfinder.tracking.EventLogger;
import com.obvotix.hocknfinder.tracking.TrackingSession;
import com.obvotix.hocknfinder.viewHelper.list.MyJobsList;

/**
 * Callback handling the result of saving a job.
 */
public final class JobSaveCallback extends ResultCallback {

    /**
     * The parent activity
     */
    final PaymentActivity owner;
    
    /**
     * The top-level dialog displayed while the request is running
     */
    final ProgressDialog dialog;
    
    /**
     * @param owner the parent activity
     * @param dialog the top-level dialog displayed while the request is running
     */
    public JobSaveCallback(PaymentActivity owner, ProgressDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(Object response) {
        // A null response is handled like a failed one and takes the error branch.
        JobResult result = (JobResult) response;
        // -1 stays when the result is null, has no code or has a code not listed below; the second
        // switch sends -1 to the general error message.
        int statusCode = -1;
        if(result == null || !result.getSuccess()) {
            // Codes are first mapped to small integers. GENERIC_ERROR gets 8, which has no case in
            // the next switch, so it also ends in the general message.
            if(result != null && result.getCode() != null) {
                switch(result.getCode()) {
                    case "GENERIC_ERROR":
                        statusCode = 8;
                        break;
                    case "EMPTY_FIELDS":
                        statusCode = 4;
                        break;
                    case "NO_CREDIT":
                        statusCode = 6;
                        break;
                    case "FILE_TOO_LARGE":
                        statusCode = 7;
                        break;
                    case "NO_USEABLE_PACKAGE":
                        statusCode = 5;
                        break;
                    case "MISSING_JOB_FIELD":
                        statusCode = 3;
                        break;
                    case "WAGE_MISSING":
                        statusCode = 2;
                        break;
                    case "MISSING_LOCATION":
                        statusCode = 1;
                        break;
                    case "INVALID_LOCATION":
                        statusCode = 0;
                        break;
                }
            }
            // Turns the integer into a string resource. Example: "WAGE_MISSING" gives 2 and so the
            // missing-wage text. 5 and 6 (NO_USEABLE_PACKAGE and NO_CREDIT) share the
            // missing-credits text.
            String statusDescription;
            switch(statusCode) {
                case 3:
                    statusDescription = owner.getString(R.string.missing_job_field);
                    break;
                case 2:
                    statusDescription = owner.getString(R.string.missing_wage);
                    break;
                case 1:
                    statusDescription = owner.getString(R.string.missing_location);
                    break;
                case 5:
                case 6:
                    statusDescription = owner.getString(R.string.missing_credits);
                    break;
                case 4:
                    statusDescription = owner.getString(R.string.empty_fields);
                    break;
                case 7:
                    statusDescription = owner.getString(R.string.file_too_large);
                    break;
                case 0:
                    statusDescription = owner.getString(R.string.invalid_location);
                    break;
                default:
                    statusDescription = owner.getString(R.string.general_error_message);
            }
            // The message resource is a template whose "[error]" token is replaced by the chosen
            // description. The OK button has no listener and only closes the alert.
            new AlertDialog.Builder(owner)
                    .setTitle(owner.getString(R.string.generalErrorTitle))
                    .setMessage(owner.getString(R.string.error_placeholder).replace("[error]", statusDescription))
                    .setPositiveButton(R.string.generalOkButton, null)
                    .show();
        } else {
            // Only opt-ins are copied. A true flag in the activity's settings sets the user's
            // flag; a false one leaves the user's existing value untouched.
            if(owner.privacySettings != null) {
                // The user may have no privacy object yet, so a new one is created before any flag
                // is set.
                PrivacySettings privacySettings = owner.getCurrentUser().getPrivacy();
                if(privacySettings == null)
                    privacySettings = new PrivacySettings();

                if(owner.privacySettings.isCompanyApplication())
                    privacySettings.setCompanyApplication(true);
                if(owner.privacySettings.isCompanyPosting())
                    privacySettings.setCompanyPosting(true);

                // Written back so that a newly created settings object is attached to the user.
                owner.getCurrentUser().setPrivacy(privacySettings);
            }
            // The job returned by the server replaces the local one, so the steps that follow and
            // the returned intent see the saved state.
            owner.job = result.getJob();
            TrackingSession tracker = TrackingSession.getInstance();
            boolean sponsored = owner.hasMatchingContingent();
            boolean billingProfileComplete = owner.isBillingProfileComplete();
            // The label is empty when no feature set has been chosen.
            String label = owner.featureSet == null ? "" : owner.featureSet.getDescription();
            EventLogger.trackEvent(owner, tracker.category, "save-job", label);
            EventLogger.logEvent(owner, "job-posting-saved");
            EventLogger.logAppEvent(owner, "job_posting_saved", null);
            EventLogger.logAppEvent(owner, "save_job", null);
            EventLogger.trackToken("5qyv4h");
            // Checkout events are logged only in the new-job flow (flowType 0, set in
            // PaymentActivity.onCreate for mode 0). The payment or checkout event is skipped when
            // a booked package with free contingent covers the job.
            if(tracker.flowType == 0){
                EventLogger.logFacebookEvent(owner,  "fb_mobile_initiated_checkout", null,  "FACEBOOK_APP_ID");
                if(!sponsored)
                EventLogger.trackEvent(owner, tracker.category,billingProfileComplete ?"continue-to-payment" : "continue-to-checkout", label);
            }

            // Job interaction (mode 1), or a booked package with free contingent, ends the wizard
            // here and returns the saved job to the caller. An equal entry in the shared
            // MyJobsList is replaced at its position; otherwise the job is inserted at the top.
            if(owner.mode == 1 || owner.hasMatchingContingent()) {
                MyJobsList myJobsList = MyJobsList.getInstance();
                Job originJob = owner.job;
                if(myJobsList.contains(originJob)) {
                    int index = myJobsList.indexOf(originJob);
                    myJobsList.remove(index);
                    myJobsList.add(index, originJob);
                } else
                    myJobsList.add(0, originJob);
                // Job is cast to Parcelable for the intent extra, so the saved job type must
                // implement it.
                Intent intent = new Intent().putExtra("job", (Parcelable) owner.job);
                owner.setResult(Activity.RESULT_OK, intent);
                owner.finish();
            } else {
                // Otherwise the wizard goes to the next step. The package label is hidden after
                // showCurrentStep, because that call may have made it visible.
                owner.advanceStep();
                owner.showCurrentStep(false);
                owner.packageTagView.setVisibility(View.GONE);
            }
        }
        // Runs on both the failure path and the success path, including after finish().
        dialog.dismiss();
    }

    @Override
    public final void onError(JsonNode errors) {
        // A request error shows the general error message, as a missing result does, and closes
        // the dialog.
        onResult(null);
    }
}
