package com.obvotix.hocknfinder;

import static com.obvotix.hocknfinder.ChatQuestionActivityTest.find;
import static com.obvotix.hocknfinder.ChatQuestionActivityTest.matchFor;
import static com.obvotix.hocknfinder.ChatQuestionActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.obvotix.hocknfinder.api.ApiClient2;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;
import com.obvotix.hocknfinder.viewHelper.list.MatchList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Applying from the profile preview against the backend stand-in: the consent, the application,
 * and each refusal code's title and message.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApplicationActivityTest extends BackendTest {

    @Test
    public void afterTheChatThePreviewAsksForConsentAndSendsTheApplication() throws Exception {
        login("anna@example.org", "anna-pw");
        StartApplicationActivity activity = preview("j-4");
        assertEquals("Anna Berger", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        card(activity.findViewById(R.id.name)).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProfileDetailActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1000, edit.requestCode);
        app.user.setDisplayName("Anna Maria Berger");
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("Anna Maria Berger", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        activity.findViewById(R.id.applyNow).performClick();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dsgvo_user_application), text(consent, android.R.id.message));
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(app.user.getPrivacy().isUserApplication());
        AlertDialog applied = awaitDialog(consent);
        assertEquals(activity.getString(R.string.successfullyApplied), text(applied, R.id.title));
        assertEquals("You have applied as Office assistant at Kanzlei Maier.", text(applied, R.id.text));
        applied.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("j-4", MatchHolder.match.getJob().getId());
        assertTrue(MatchList.getInstance().contains(MatchHolder.match));
        // the consent went along with the application and is kept
        assertTrue(login("anna@example.org", "anna-pw").getUser().getPrivacy().isUserApplication());
    }

    /**
     * StartApplicationActivity for the job, past the chat (answered elsewhere): the preview.
     */
    private StartApplicationActivity preview(String jobId) throws Exception {
        MatchHolder.match = match(jobId);
        StartApplicationActivity activity = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
        ShadowActivity.IntentForResult chat = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chat.intent, Activity.RESULT_OK, new Intent());
        idle();
        return activity;
    }

    /**
     * The match with the job as the stand-in holds it.
     */
    private Match match(String jobId) throws Exception {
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
        return view;
    }

    private AlertDialog awaitDialog(Dialog previous) throws Exception {
        until(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
