/*
 * Turns the main profile preview into the final apply step for the match held in MatchHolder.
 * bindEditAction first sums up which review criteria the user failed, in up to two paragraphs: one
 * for personal data and one for the CV. It then fills the apply prompt with the job and company
 * names. The later button clears the held match and ends the activity as cancelled. The apply
 * button applies at once when the user's privacy settings already allow applications, and
 * otherwise shows a consent dialog. The hosting activity must be a StartApplicationActivity,
 * because it is cast to that type.
 */
package com.obvotix.hocknfinder.fragment.profile.preview.main;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvotix.hocknfinder.ApplyCallback;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.StartApplicationActivity;
import com.obvotix.hocknfinder.tracking.FirebaseTracker;
import com.obvotix.hocknfinder.fragment.profile.FragmentDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.PreviewPage;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.viewHelper.ConsentDialog;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;

public class PreviewEditDecorator extends FragmentDecorator {

    @Override
    public final void bindEditAction(final Fragment fragment, View view, User user) {

        // The cast throws ClassCastException for any other host type. Without an activity or a
        // held match the method returns before touching any view, so super.bindEditAction is
        // skipped as well.
        final StartApplicationActivity activity = (StartApplicationActivity) fragment.getActivity();
        final Match match = MatchHolder.match;
        if(activity == null || match == null) return;

        final TextView applyReview = (TextView) view.findViewById(R.id.apply_review_information);

        // A null user, review result or failed-criteria list, or an empty list, hides the review
        // notice instead of showing it empty.
        if(user == null || user.getReviewResult() == null || user.getReviewResult().getFailedCvCriteria() == null || user.getReviewResult().getFailedCvCriteria().isEmpty()) {
            applyReview.setVisibility(View.GONE);
        }
        else {
            String failedReview = "";
            if(user.getReviewResult().containsCriterias(new String[]{"generaldata", "contactdata", "photo"})) {
                // The builder starts as " (", so after the closing bracket a length of exactly 3
                // means no hint was added. For example, generaldata plus photo yields " (<name>,
                // <address>, <image>)", each part taken from a string resource.
                StringBuilder personalInfo = new StringBuilder(" (");
                // placeTextHint stays true until the first hint is written, so a comma goes in
                // only before the second and later hints.
                boolean placeTextHint = true;
                if(user.getReviewResult().containsCriteria("generaldata")) {
                    placeTextHint = false;
                    personalInfo.append(activity.getString(R.string.name));
                    personalInfo.append(", ");
                    personalInfo.append(activity.getString(R.string.review_hint_address));
                }
                if(user.getReviewResult().containsCriteria("contactdata")) {
                    if(!placeTextHint) personalInfo.append(", ");
                    placeTextHint = false;
                    personalInfo.append(activity.getString(R.string.review_detail_hint_contact));
                }
                if(user.getReviewResult().containsCriteria("photo")) {
                    if(!placeTextHint) personalInfo.append(", ");
                    personalInfo.append(activity.getString(R.string.review_hint_image));
                }
                personalInfo.append(")");
                // With nothing inside the brackets, an empty string is passed as the format
                // argument, and complete_information shows without a parenthesised list.
                failedReview += activity.getString(R.string.complete_information, personalInfo.length() > 3 ? personalInfo.toString() : "");
            }

            if(user.getReviewResult().containsCriterias(new String[]{"education", "experience", "badformat"})) {
                StringBuilder cvInfo = new StringBuilder(" (");
                boolean placeTextHint = true;
                if(user.getReviewResult().containsCriteria("education")) {
                    placeTextHint = false;
                    cvInfo.append(activity.getString(R.string.review_hint_education));
                }
                if(user.getReviewResult().containsCriteria("experience")) {
                    if(!placeTextHint) cvInfo.append(", ");
                    placeTextHint = false;
                    cvInfo.append(activity.getString(R.string.review_hint_experience));
                }
                if(user.getReviewResult().containsCriteria("badformat")) {
                    if(!placeTextHint) cvInfo.append(", ");
                    cvInfo.append(activity.getString(R.string.review_hint_bad_format));
                }
                cvInfo.append(")");
                // A blank line separates the CV paragraph from the personal-data paragraph, but
                // only when that paragraph was written.
                if(!failedReview.isEmpty()) failedReview += "\n\n";
                failedReview += activity.getString(R.string.review_cv, cvInfo.length() > 3 ? cvInfo.toString() : "");
            }

            applyReview.setVisibility(View.VISIBLE);
            applyReview.setText(failedReview);
        }

        View buttonContainer = view.findViewById(R.id.profileApply);
        buttonContainer.setVisibility(View.VISIBLE);
        TextView textView = (TextView) view.findViewById(R.id.applyNowMessage);
        // The job and its company must be non-null, because they are dereferenced directly; only
        // their names may be null, and a null name shows as "-".
        String title = activity.getString(R.string.applyNowTitle)
                .replace("[position]", match.getJob().getName() != null ? match.getJob().getName() : "-")
                .replace("[company]", match.getJob().getCompany().getName() != null ? match.getJob().getCompany().getName() : "-");
        textView.setText(title);
        View later = view.findViewById(R.id.later);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the shared MatchHolder.match makes any later bindEditAction return
                // early until a new match is set.
                MatchHolder.match = null;
                if(activity != null) {
                    activity.setResult(StartApplicationActivity.RESULT_CANCELED);
                    activity.finish();
                }
            }
        });

        Button applyNow = (Button) view.findViewById(R.id.applyNow);
        applyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity != null) {
                    // The user is read from the activity at click time instead of taken from the
                    // bound parameter, so the consent check sees the activity's current user.
                    User user = activity.getCurrentUser();
                    if(user.getPrivacy() != null && user.getPrivacy().isUserApplication()) {
                        // The job comes from activity.currentMatch, not from the MatchHolder match
                        // captured at bind time.
                        activity.applyForJob(activity.currentMatch.getJob(), null);
                    }
                    else {
                        // Without stored consent, the dialog is built from the activity, the user
                        // and an ApplyCallback instead of applying directly; what follows a
                        // confirmation is left to the callback.
                        ConsentDialog.ConsentDialogBuilder builder = new ConsentDialog.ConsentDialogBuilder();
                        builder.activity = activity;
                        builder.user = user;
                        builder.callback = new ApplyCallback(activity);
                        // setLink returns a builder, and the message is set on that returned
                        // instance before show is called on it.
                        ConsentDialog.ConsentDialogBuilder linkBuilder = builder.setLink(activity.getString(R.string.dsgvo_user_application_link), activity.getString(R.string.dsgvo_linktext));
                        linkBuilder.message = activity.getString(R.string.dsgvo_user_application);
                        linkBuilder.show();

                        // FirebaseTracker is initialised just before this event is tracked.
                        FirebaseTracker.getInstance();
                        // The event is tracked only on the consent path, never when consent
                        // already exists.
                        FirebaseTracker.trackEvent(activity, "GDPR-Verification");
                    }
                }
            }
        });

        // Reached only when both the activity and the match were present.
        super.bindEditAction(fragment, view, user);
    }

    @Override
    public final int getLayout(PreviewPage page) {
        // A wrapped decorator's layout wins; fragment_preview_profile is used only at the end of
        // the chain.
        if(decorator != null) return decorator.getLayout(page);
        return R.layout.fragment_preview_profile;
    }
}
