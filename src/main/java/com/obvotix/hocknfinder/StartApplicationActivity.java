/*
 * Runs a job application through four states: INIT, PROFILE_PREVIEW, APPLYING and APPLIED. On
 * creation it copies the shared MatchHolder.match and launches ChatQuestionActivity for result.
 * When that step returns OK, it shows a profile preview fragment for the match. applyForJob sends
 * the application through ApiClient, and matchCallback turns the response into either an error
 * dialog or the success dialog. State, the active fragment tag and the tracking flag go into the
 * instance bundle, so restoreFragmentState can bring back the right screen after recreation. The
 * activity result is RESULT_CANCELED when the flow is abandoned, and RESULT_OK once the question
 * step succeeds or the success dialog closes.
 */
package com.obvotix.hocknfinder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.fragment.profile.base.ProfileRefreshable;
import com.obvotix.hocknfinder.fragment.profile.preview.ProfilePreviewFactory;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.MatchResult;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserExtra;
import com.obvotix.hocknfinder.tracking.FirebaseTracker;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;
import com.obvotix.hocknfinder.viewHelper.list.MatchList;
import com.obvotix.hocknfinder.viewHelper.list.SavedList;

import java.util.ArrayList;
import java.util.List;

public class StartApplicationActivity extends BaseActivity {
    /**
     * Makes sure the application-overview tracking event fires once per flow; it is saved in the
     * bundle so recreation does not send it again.
     */
    private boolean sentOverviewEvent;

    @Override
    public final int getMenuId() { return 0; }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_start_application;
    }

    enum State {
        INIT, PROFILE_PREVIEW, APPLYING, APPLIED
    }

    /**
     * Null until onCreate or a restored bundle sets it; restoreFragmentState treats null as INIT.
     */
    State state;
    /**
     * Copied from MatchHolder.match on create and again when the question step returns; the
     * preview and all tracking calls read the job from here.
     */
    public Match currentMatch;
    User user;
    /**
     * Tag of the fragment currently in R.id.main, e.g. "PREVIEW" plus the job id; while set and
     * the fragment still exists, restoreFragmentState reattaches it instead of running the state
     * switch.
     */
    private String activeFragmentTag;
    /**
     * Created for APPLYING; it is dismissed when restoreFragmentState starts and on every callback
     * path that reaches the dialogs.
     */
    ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // set the result to canceled
        // if the current match has not been applied for
        if (state != State.APPLIED) {
            // In APPLIED the result set earlier is left as it is: OK from the question step, or
            // CANCELED from a success response that carried an error.
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 gets a snackbar confirming the save, and every ProfileRefreshable fragment is told
        // to reload so the preview shows the edited profile.
        if (requestCode == 1000) {
            Snackbar.make(findViewById(R.id.save_list_container), R.string.profileSavedMessage, Snackbar.LENGTH_SHORT).show();

            for (Fragment fragment: getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ProfileRefreshable) {
                    ((ProfileRefreshable)fragment).refreshProfile();
                }
            }
        } else if (requestCode == 1337) {
            // 1337 is the question step started in the INIT case; the match is read from the
            // holder again so the preview uses whatever it holds now.
            currentMatch = MatchHolder.match;
            // Cancelling the question step ends the whole activity with RESULT_CANCELED.
            if (resultCode == Activity.RESULT_CANCELED) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else {
                setResult(Activity.RESULT_OK);
                // jump to profile preview
                state = State.PROFILE_PREVIEW;
                // The null bundle keeps the saved state from overriding the PROFILE_PREVIEW just
                // set, but an existing fragment under activeFragmentTag is still reattached first.
                restoreFragmentState(null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before redirectIfNeeded so currentMatch is set even when creation stops early.
        currentMatch = MatchHolder.match;
        if (redirectIfNeeded())
            return;
        // init state
        state = State.INIT;
        // On a fresh start this launches the question step; on recreation the bundle's state and
        // tag replace INIT.
        restoreFragmentState(savedInstanceState);
    }

    /**
     * Chooses what to show. It refreshes the user, hides the main container and clears any old
     * progress dialog, then reads the bundle. It reattaches a surviving fragment if there is one;
     * otherwise it acts on the state.
     */
    private void restoreFragmentState(Bundle savedInstanceState) {
        // Re-read on every call so the message builders and missing-field checks in matchCallback
        // see the current profile.
        user = ((HokifyApplication)getApplication()).user;

        // hide the main layout in beforehand
        findViewById(R.id.main).setVisibility(View.GONE);
        // Without this, the APPLYING case or a later screen could appear while the previous
        // progress dialog is still open.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (savedInstanceState != null) {
            // Read here because this runs inside onCreate, before onRestoreInstanceState would set
            // the same fields.
            activeFragmentTag = savedInstanceState.getString("activeFragmentContainer", null);
            state = (State)savedInstanceState.getSerializable("currentState");
        }
        if (null != activeFragmentTag) {
            // go back to the active fragment if the user already came from there
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(activeFragmentTag);
            if (null != fragment) {
                // The container was hidden above, so it must be shown again whenever a fragment is
                // placed in it.
                findViewById(R.id.main).setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main, fragment, activeFragmentTag)
                        .commit();
                return;
            }
        }

        if (state == null) {
            state = State.INIT;
        }
        switch (state) {
            case INIT:
                Intent intent = new Intent(this, ChatQuestionActivity.class);
                // Passes on the launching intent's "saved" flag, defaulting to false when there is
                // no intent or no extras.
                intent.putExtra("saved", getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("saved", false) : false);
                startActivityForResult(intent, 1337);
                break;
            // After recreation mid-request, only the progress dialog is shown again; no new
            // request is sent from here.
            case APPLYING:
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setTitle(R.string.pleaseWait);
                this.progressDialog.setMessage(getString(R.string.sending_application));
                this.progressDialog.show();
                break;
            case APPLIED:
                // The job-specific success text is not saved, so a recreated APPLIED screen uses
                // the generic detail text.
                showAppliedDialog(getString(R.string.applicationHasBeenSentDetailMatchText));
                break;
            // With no currentMatch nothing is shown and R.id.main stays hidden.
            case PROFILE_PREVIEW:
            default:
                if (null != currentMatch) {
                    if (!sentOverviewEvent) {
                        FirebaseTracker.getInstance();
                        FirebaseTracker.trackApplicationOverview(this, currentMatch.getJob().getJobNr());
                        sentOverviewEvent = true;
                    }

                    findViewById(R.id.main).setVisibility(View.VISIBLE);
                    Fragment fragment = ProfilePreviewFactory.newInstance(currentMatch, true);
                    // For example, a job with id 42 gives the tag "PREVIEW42", which
                    // onSaveInstanceState stores for later reattachment.
                    activeFragmentTag = "PREVIEW" + currentMatch.getJob().getId();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main, fragment, activeFragmentTag)
                            .commit();

                    // update the state
                    state = State.PROFILE_PREVIEW;
                }
                break;
        }
    }

    /**
     * Builds the success dialog from two inflated layouts. Closing it and cancelling it both set
     * RESULT_OK and finish, so any way the user dismisses it ends the activity successfully.
     */
    private void showAppliedDialog(String text) {
        View dialogview = getLayoutInflater().inflate(R.layout.dialog_header_big, null);
        TextView txtTitle = (TextView)dialogview.findViewById(R.id.title);
        txtTitle.setText(R.string.successfullyApplied);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_body, null);
        TextView txtBody = (TextView)contentView.findViewById(R.id.text);
        txtBody.setText(text);

        // Only the TextViews are handed to the builder as title and body, not the roots they were
        // inflated in.
        Button btn = new AlertDialog.Builder(StartApplicationActivity.this)
                .setCustomTitle(txtTitle)
                .setView(txtBody)
                .setNeutralButton(R.string.generalClose, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int n) {
                        StartApplicationActivity.this.setResult(Activity.RESULT_OK);
                        StartApplicationActivity.this.finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        StartApplicationActivity.this.setResult(Activity.RESULT_OK);
                        StartApplicationActivity.this.finish();
                    }
                })
                .show()
                .getButton(DialogInterface.BUTTON_NEUTRAL);
        // The neutral button can only be fetched after show(), so it is stretched to full width
        // afterwards; the cast relies on its parent being a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        btn.setLayoutParams(params);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in restoreFragmentState and onRestoreInstanceState.
        outState.putString("activeFragmentContainer", activeFragmentTag);
        outState.putSerializable("currentState", state);
        outState.putBoolean("sentOverviewEvent", sentOverviewEvent);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        // Runs after onCreate, so these values overwrite what restoreFragmentState already read
        // from the same bundle.
        activeFragmentTag = inState.getString("activeFragmentContainer", null);
        state = (State)inState.getSerializable("currentState");
        sentOverviewEvent = inState.getBoolean("sentOverviewEvent");
        super.onRestoreInstanceState(inState);
    }

    /**
     * Shows the progress dialog and sets APPLYING before sending. A recreation during the request
     * therefore shows the dialog again, and the answer arrives in matchCallback.
     */
    public final void applyForJob(Job job, Boolean transferCV) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(R.string.pleaseWait);
        this.progressDialog.setMessage(getString(R.string.sending_application));
        this.progressDialog.show();

        state = State.APPLYING;
        new ApiClient(this).sendApplication(job, true, transferCV, this.matchCallback);
    }

    /**
     * Joins the entries that are neither null nor made only of spaces, trimmed; tabs are not
     * treated as blank. For example, ["Name", null, " Mail "] with "," gives "Name,Mail".
     */
    private static String joinNonBlank(String delimiter, List<String> stack) {
        StringBuilder stringBuilder = new StringBuilder();
        if (stack.size() > 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i) != null && !stack.get(i).matches(" *")) {
                    String elem = stack.get(i).trim();
                    stringBuilder.append(elem);
                    if (i != stack.size() - 1) {
                        stringBuilder.append(delimiter);
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Collects labels for a missing name, phone number and mail address. With no general section,
     * both phone and mail count as missing. The comma-joined labels replace "[missing]" in the
     * message.
     */
    private static String getIncompleteProfileMessage(StartApplicationActivity context) {
        List<String> missingField = new ArrayList<>();
        if (context.user.getDisplayName() == null || context.user.getDisplayName().isEmpty()) {
            missingField.add(context.getString(R.string.name));
        }
        if (context.user.getGeneral() == null) {
            missingField.add(context.getString(R.string.phonenumber));
            missingField.add(context.getString(R.string.mailaddress));
        } else {
            if (context.user.getGeneral().getPhone() == null || context.user.getGeneral().getPhone().isEmpty()) {
                missingField.add(context.getString(R.string.phonenumber));
            }
            if (context.user.getGeneral().getEmail() == null || context.user.getGeneral().getEmail().isEmpty()) {
                missingField.add(context.getString(R.string.mailaddress));
            }
        }
        return context.getString(R.string.applyFailedUserProfileIncomplete).replace("[missing]", joinNonBlank(",", missingField));
    }

    /**
     * A phone longer than 3 characters selects the SMS text with "[number]" replaced. Otherwise,
     * e.g. "123", the mail text is used with "[email]" replaced by the address.
     */
    private static String getNotVerifiedMessage(StartApplicationActivity context) {
        if (context.user.getGeneral().getPhone() != null && context.user.getGeneral().getPhone().length() > 3) {
            return context.getString(R.string.applyFailedUserNotVerifiedSMS).replace("[number]", context.user.getGeneral().getPhone());
        } else {
            return context.getString(R.string.applyFailedUserNotVerifiedMail).replace("[email]", context.user.getGeneral().getEmail());
        }
    }

    /**
     * Receives the single response of applyForJob; every dialog here is built on this activity.
     */
    private final ResultCallback<MatchResult> matchCallback = new ResultCallback<MatchResult>() {
        @Override
        public final void onResult(MatchResult matchResult) {
            // Stops before touching any views once the activity is going away; isDestroyed is only
            // called on API 18 and up, where it exists.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && StartApplicationActivity.this.isDestroyed()) || StartApplicationActivity.this.isFinishing()) {
                return;
            }

            // On failure the title and message are chosen by result code. Unknown codes fall
            // through to the generic error with the server's error text.
            if (!matchResult.isSuccess()) {
                String title;
                String message;
                if (matchResult.getCode() == MatchResult.CODE.PROFILE_INCOMPLETE) {
                    FirebaseTracker.getInstance();
                    FirebaseTracker.trackApplicationIncomplete(StartApplicationActivity.this, StartApplicationActivity.this.currentMatch.getJob().getJobNr());

                    title = StartApplicationActivity.this.getString(R.string.applyFailedUserProfileIncompleteTitle);
                    // The fix-your-profile text names the exact fields missing.
                    message = getIncompleteProfileMessage(StartApplicationActivity.this);

                } else if (matchResult.getCode() == MatchResult.CODE.USER_LOCKED) {
                    title = StartApplicationActivity.this.getString(R.string.applyFailedProfileLockedTitle);
                    message = StartApplicationActivity.this.getString(R.string.applyFailedProfileLocked);

                } else if (matchResult.getCode() == MatchResult.CODE.PROFILE_JOB_INCOMPLETE) {
                    FirebaseTracker.getInstance();
                    FirebaseTracker.trackApplicationIncomplete(StartApplicationActivity.this, StartApplicationActivity.this.currentMatch.getJob().getJobNr());

                    // Set if any user extra has type CV; the job's CV requirement below is checked
                    // against it.
                    boolean hasCV = false;

                    FirebaseTracker.getInstance();
                    // Logs an apply error as well as the incomplete-profile event for this code.
                    FirebaseTracker.trackApplyError(StartApplicationActivity.this, "Missing-Data");
                    if (StartApplicationActivity.this.user.getExtras() != null) {
                        for (UserExtra extras : StartApplicationActivity.this.user.getExtras()) {
                            if (extras.getTypeAsEnum() == UserExtra.TYPE.CV) {
                                hasCV = true;
                            }
                        }
                    }

                    // The job's requirements are checked in a fixed order: CV, education, job
                    // position, email, phone, picture, birthday, gender. The first one missing
                    // picks the message, so a missing CV hides every later gap.
                    if (StartApplicationActivity.this.currentMatch != null && StartApplicationActivity.this.currentMatch.getJob() != null) {
                        if (StartApplicationActivity.this.currentMatch.getJob().isCVRequired() && !hasCV) {
                            title = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteCVTitle);
                            message = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteCV);
                        } else if (StartApplicationActivity.this.user.isMissingEducation(StartApplicationActivity.this.currentMatch.getJob())) {
                            title = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteEduTitle);
                            message = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteEdu);
                        } else if (StartApplicationActivity.this.user.isMissingJobPosition(StartApplicationActivity.this.currentMatch.getJob())) {
                            title = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteJobTitle);
                            message = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteJob);
                        } else if (StartApplicationActivity.this.user.isMissingEmail(StartApplicationActivity.this.currentMatch.getJob())) {
                            title = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteEmailTitle);
                            message = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteGeneral);
                        } else if (StartApplicationActivity.this.user.isMissingPhone(StartApplicationActivity.this.currentMatch.getJob())) {
                            title = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompletePhoneTitle);
                            message = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteGeneral);
                        } else if (StartApplicationActivity.this.user.isMissingPicture(StartApplicationActivity.this.currentMatch.getJob())) {
                            title = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompletePicTitle);
                            message = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteGeneral);
                        } else if (StartApplicationActivity.this.user.isMissingBirthday(StartApplicationActivity.this.currentMatch.getJob())) {
                            title = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteBirthdayTitle);
                            message = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteGeneral);
                        } else if (StartApplicationActivity.this.user.isMissingGender(StartApplicationActivity.this.currentMatch.getJob())) {
                            title = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteGenderTitle);
                            message = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteGeneral);
                        } else {
                            title = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteTitle);
                            message = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncomplete);
                        }
                    } else {
                        // Without a job to compare against, only the generic incomplete text can
                        // be shown.
                        title = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteGenericTitle);
                        message = StartApplicationActivity.this.getString(R.string.applyFailedProfileIncompleteGeneric);
                    }
                } else if (matchResult.getCode() == MatchResult.CODE.USER_NOT_VERIFIED) {
                    FirebaseTracker.getInstance();
                    FirebaseTracker.trackUserNotVerified(StartApplicationActivity.this);
                    title = StartApplicationActivity.this.getString(R.string.applyFailedUserNotVerifiedTitle);
                    message = getNotVerifiedMessage(StartApplicationActivity.this);

                } else if (matchResult.getCode() == MatchResult.CODE.JOB_OFFLINE) {
                    title = StartApplicationActivity.this.getString(R.string.applyFailedJobOfflineTitle);
                    message = StartApplicationActivity.this.getString(R.string.applyFailedJobOffline);

                } else if (matchResult.getCode() != null && matchResult.getCode() == MatchResult.CODE.ALREADY_APPLIED) {
                    title = StartApplicationActivity.this.getString(R.string.applyFailedJobAlreadyAppliedTitle);
                    message = StartApplicationActivity.this.getString(R.string.applyFailedJobAlreadyApplied);
                } else {
                    title = StartApplicationActivity.this.getString(R.string.generalErrorTitle);
                    message = matchResult.getError();
                }

                // After the error dialog the finalPreview view is shown again so the user can
                // retry; state is left unchanged here.
                if (!StartApplicationActivity.this.isFinishing()) {
                    new AlertDialog.Builder(StartApplicationActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(R.string.generalOkButton,null)
                        .show();

                    findViewById(R.id.finalPreview).setVisibility(View.VISIBLE);
                    if (StartApplicationActivity.this.progressDialog != null) {
                        StartApplicationActivity.this.progressDialog.dismiss();
                    }
                }
            } else {
                // A successful response stores the returned match in the shared holder and marks
                // APPLIED before checking for an error text.
                final Match match = matchResult.getMatchObj();
                MatchHolder.match = match;

                state = State.APPLIED;

                // A success response that still carries an error is shown as a failed application;
                // OK cancels and finishes.
                if (matchResult.getError() != null) {
                    setResult(RESULT_CANCELED);
                    if (StartApplicationActivity.this.progressDialog != null) {
                        StartApplicationActivity.this.progressDialog.dismiss();
                    }
                    new AlertDialog.Builder(StartApplicationActivity.this)
                            .setTitle(R.string.generalErrorTitle)
                            .setMessage("Can't apply for this job. Maybe this job is not available anymore: "+matchResult.getError())
                            .setPositiveButton(R.string.generalOkButton, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            })
                            .show();
                } else {
                    if (StartApplicationActivity.this.progressDialog != null) {
                        StartApplicationActivity.this.progressDialog.dismiss();
                    }

                    // The preview is hidden so only the success dialog stays on screen.
                    findViewById(R.id.main).setVisibility(View.GONE);

                    String detailMatchText;
                    if (match != null && match.getJob() != null) {
                        FirebaseTracker.getInstance();
                        FirebaseTracker.trackApplied(StartApplicationActivity.this, match.getJob());

                        // update the local saved and match lists with the applied match
                        SavedList.getInstance().update(match, getApplicationContext());
                        MatchList.getInstance().addOrUpdate(match, getApplicationContext());

                        String jobTitle = StartApplicationActivity.this.getString(R.string.jobApplied);
                        // Null position or company names become "-". For example, a job named null
                        // at company "Acme" fills "[position]" with "-" and "[company]" with
                        // "Acme".
                        detailMatchText = jobTitle.replace("[position]", match.getJob().getName() != null ? match.getJob().getName() : "-").replace("[company]", match.getJob().getCompany().getName() != null ? match.getJob().getCompany().getName() : "-");
                    } else {
                        detailMatchText = getString(R.string.jobAppliedGeneric);
                    }
                    showAppliedDialog(detailMatchText);
                }
            }
        }
    };
}
