/*
 * Drives StartApplicationActivity's preview under Robolectric against the local backend. Each case
 * loads a job through ApiClient into a Match, stores it in the static MatchHolder.match, builds
 * the activity and answers its first for-result launch with RESULT_OK so the preview shows.
 * Applying goes through the consent dialog or straight to the server, and the resulting
 * AlertDialog is found by waiting until the latest dialog differs from the one captured before the
 * action. refusal calls applyForJob directly and checks each refusal's title and message, while
 * different logins and a backend restarted with a locked user change the server's answer.
 */
package com.obvotix.hocknfinder;

import static com.obvotix.hocknfinder.ChatQuestionActivityTest.matchFor;
import static com.obvotix.hocknfinder.ChatQuestionActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvotix.hocknfinder.pojo.Company;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.user.PrivacySettings;
import com.obvotix.hocknfinder.pojo.user.ReviewResult;
import com.obvotix.hocknfinder.util.ApiConfig;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;
import com.obvotix.hocknfinder.viewHelper.list.MatchList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import stubs.backend.BackendServer;

/**
 * Applying from the profile preview against the backend stand-in: the consent, the application,
 * and each refusal code's title and message.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApplicationActivityTest extends BackendTest {

    @Test
    public void afterTheChatThePreviewAsksForConsentAndSendsTheApplication() throws Exception {
        login("anna@example.org", "anna-pw");
        // The preview shows the logged-in user's display name, which the edit round-trip below
        // changes.
        StartApplicationActivity activity = preview(match("j-4"));
        assertEquals("Anna Berger", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        // card walks up from the name view to the page inside previewPages; clicking that page is
        // expected to open ProfileDetailActivity for result with request code 1000.
        card(activity.findViewById(R.id.name)).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProfileDetailActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1000, edit.requestCode);
        // Changing app.user before delivering RESULT_OK shows the preview re-reads the user when
        // the result comes back instead of keeping its first text.
        app.user.setDisplayName("Anna Maria Berger");
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("Anna Maria Berger", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        // This user has not yet given application consent, so applyNow shows the consent dialog
        // first.
        activity.findViewById(R.id.applyNow).performClick();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dsgvo_user_application), text(consent, android.R.id.message));
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting consent sets the flag on the in-memory user before the application is sent.
        assertTrue(app.user.getPrivacy().isUserApplication());
        // Passing the consent dialog as the previous one makes the wait skip it and return the
        // next AlertDialog, the success dialog.
        AlertDialog applied = awaitDialog(consent);
        assertEquals(activity.getString(R.string.successfullyApplied), text(applied, R.id.title));
        assertEquals("You have applied as Office assistant at Kanzlei Maier.", text(applied, R.id.text));
        // The neutral button closes the activity with RESULT_OK, leaving MatchHolder.match on the
        // applied job and that match in the MatchList singleton.
        applied.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("j-4", MatchHolder.match.getJob().getId());
        assertTrue(MatchList.getInstance().contains(MatchHolder.match));
        // the consent went along with the application and is kept
        assertTrue(login("anna@example.org", "anna-pw").getUser().getPrivacy().isUserApplication());
    }

    @Test
    public void withTheConsentGivenApplyNowSendsAtOnceAndLaterCancels() throws Exception {
        login("anna@example.org", "anna-pw");
        // Setting consent up front skips the dialog, so one click sends the application; the
        // dialog captured before it keeps the wait from returning an older dialog.
        PrivacySettings consent = new PrivacySettings();
        consent.setUserApplication(true);
        app.user.setPrivacy(consent);
        StartApplicationActivity activity = preview(match("j-4"));
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.applyNow).performClick();
        assertEquals(activity.getString(R.string.successfullyApplied), text(awaitDialog(before), R.id.title));

        // With two failed criteria, the review line lists each criterion's message in that order,
        // comma-separated inside parentheses.
        ReviewResult review = new ReviewResult();
        review.setFailedCvCriteria(Arrays.asList(ReviewResult.EDUCATION, ReviewResult.EXPERIENCE));
        app.user.setReviewResult(review);
        activity = preview(match("j-3"));
        assertEquals("Please improve your CV (Please describe your education., Please describe your work experience.).",
                ((TextView) activity.findViewById(R.id.apply_review_information)).getText().toString());
        // Later finishes with RESULT_CANCELED and clears MatchHolder.match.
        activity.findViewById(R.id.later).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(MatchHolder.match);
    }

    @Test
    public void eachRefusalCodeShowsItsTitleAndMessage() throws Exception {
        Match offline = matchFor("j-6"); // as a card showed it before it went offline
        offline.getJob().setCompany(new Company());
        login("anna@example.org", "anna-pw");
        // Each call builds a fresh preview, so the cases share only the logged-in user, which
        // changes only at the login lines.
        refusal("j-2", R.string.applyFailedJobAlreadyAppliedTitle, R.string.applyFailedJobAlreadyApplied);
        refusal(offline, R.string.applyFailedJobOfflineTitle, R.string.applyFailedJobOffline);
        // A message of 0 skips the message check; only the title is compared.
        refusal("j-5", R.string.generalErrorTitle, 0); // OPEN_QUESTIONS: any other code
        // A phone login with a null password; the returned message is compared in full because it
        // contains the number.
        login("+436604445566", null);
        assertEquals("We have sent a code to +436604445566. Please confirm your number first.",
                refusal("j-5", R.string.applyFailedUserNotVerifiedTitle, 0));
        login("+436601230000", null); // signs up: a phone number and nothing else
        refusal("j-1", R.string.applyFailedProfileIncompleteCVTitle, R.string.applyFailedProfileIncompleteCV);
        refusal("j-3", R.string.applyFailedProfileIncompleteEmailTitle, R.string.applyFailedProfileIncompleteGeneral);
        refusal("j-4", R.string.applyFailedProfileIncompleteEduTitle, R.string.applyFailedProfileIncompleteEdu);
        app.user = null;
        // The guest login gets a null callback, so the test polls until app.user is set instead of
        // waiting for an answer.
        new ApiClient(app).guestLogin(null, 0);
        until(() -> app.user != null);
        assertEquals("Please add: Name,phone number,e-mail address",
                refusal("j-5", R.string.applyFailedUserProfileIncompleteTitle, 0));

        backend.stop();
        // Only the first entry of users is marked locked; the locked refusal after the next login
        // expects that entry to be the account logged in.
        ObjectNode seed = (ObjectNode) new ObjectMapper().readTree(BackendServer.class.getResourceAsStream("/stubs/backend/seed.json"));
        ((ObjectNode) seed.get("users").get(0)).put("locked", true);
        File seedFile = File.createTempFile("seed", ".json");
        new ObjectMapper().writeValue(seedFile, seed);
        backend = BackendServer.start(0, seedFile.toPath());
        ApiConfig.baseUrl = backend.baseUrl();
        login("anna@example.org", "anna-pw");
        refusal("j-5", R.string.applyFailedProfileLockedTitle, R.string.applyFailedProfileLocked);
    }

    /**
     * Applies for the job and returns the message of the dialog that the refusal shows, after
     * checking its title (and its message, when given).
     */
    private String refusal(String jobId, int title, int message) throws Exception {
        // Loads the job from the server into a Match and delegates to the overload that takes a
        // Match.
        return refusal(match(jobId), title, message);
    }

    private String refusal(Match match, int title, int message) throws Exception {
        String jobId = match.getJob().getId();
        StartApplicationActivity activity = preview(match);
        Dialog before = ShadowDialog.getLatestDialog();
        // applyForJob is called directly with null as its second argument, skipping the button and
        // the consent step; it applies for the job in MatchHolder.match, which preview set.
        activity.applyForJob(MatchHolder.match.getJob(), null);
        AlertDialog dialog = awaitDialog(before);
        // The job id is the assertion message, so a failure names the case; the title is read
        // through appcompat's alertTitle id because the dialog is a support AlertDialog.
        assertEquals(jobId, activity.getString(title), text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        if (message != 0) assertEquals(jobId, activity.getString(message), text(dialog, android.R.id.message));
        // Returns null when the dialog has no message view.
        return text(dialog, android.R.id.message);
    }

    /**
     * StartApplicationActivity for the job, past the chat (answered elsewhere): the preview.
     */
    private StartApplicationActivity preview(Match match) throws Exception {
        MatchHolder.match = match;
        // The activity reads MatchHolder.match when it is built, so the match must be in place
        // first.
        StartApplicationActivity activity = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
        // The activity starts the chat for result first; answering it with RESULT_OK and an empty
        // intent moves it on to the preview, and idling lets that render.
        ShadowActivity.IntentForResult chat = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chat.intent, Activity.RESULT_OK, new Intent());
        idle();
        return activity;
    }

    /**
     * The match with the job as the stand-in holds it.
     */
    private Match match(String jobId) throws Exception {
        // A one-element array lets the anonymous callback hand back the job, since a captured
        // local variable must be effectively final.
        final Job[] job = new Job[1];
        new ApiClient(app).loadJob(jobId, new ResultCallback<Job>() {
            @Override
            public void onResult(Job loaded) {
                job[0] = loaded;
            }
        });
        until(() -> job[0] != null);
        Match match = new Match();
        match.setJob(job[0]);
        return match;
    }

    /**
     * The preview's card that holds the view.
     */
    static View card(View view) {
        while (((View) view.getParent()).getId() != R.id.previewPages) view = (View) view.getParent();
        // The loop stops at the view whose parent has the previewPages id, so the given view must
        // lie inside that container.
        return view;
    }

    private AlertDialog awaitDialog(Dialog previous) throws Exception {
        // Both conditions are needed: a newer dialog that is not an AlertDialog, such as a
        // progress dialog, is not taken.
        until(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Returns null when no view with that id exists in the dialog.
        return view == null ? null : view.getText().toString();
    }
}
