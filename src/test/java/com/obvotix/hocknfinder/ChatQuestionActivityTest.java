/*
 * Drives ChatQuestionActivity through whole interviews under Robolectric, with BackendTest
 * supplying the app, the login and the server the chat talks to. Each test sets MatchHolder.match
 * before the chat is built, because the chat takes its job from there. The helpers question, click
 * and type find a chat row in the interview_list RecyclerView by its message text and act on the
 * controls inside it. question keeps running the main looper until that row's answer controls
 * exist and the last one is enabled, so each step waits for the chat's asynchronous replies
 * instead of racing them.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.fragment.profile.preview.ProfilePreviewFactory;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.interview.InterviewAnswer;
import com.obvotix.hocknfinder.util.ApiConfig;
import com.obvotix.hocknfinder.viewHelper.adapter.ConversationQuestionAdapter;
import com.obvotix.hocknfinder.viewHelper.interview.IChatItem;
import com.obvotix.hocknfinder.viewHelper.interview.InterviewAnswerWrapper;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The chat interview against the backend stand-in: the job's questions one after another, each
 * answered through its option type, a refused answer's error on its question, the login of a
 * guest inside the chat, and the way back to StartApplicationActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatQuestionActivityTest extends BackendTest {

    @Test
    public void everyQuestionIsAnsweredInTurnAndTheChatEndsWithResultOk() throws Exception {
        // MatchHolder.match must be in place before StartApplicationActivity is built, since
        // building it is what launches the chat for that match.
        login("anna@example.org", "anna-pw");
        MatchHolder.match = matchFor("j-1");
        StartApplicationActivity start = Robolectric.buildActivity(StartApplicationActivity.class).setup().get();
        // The captured intent and request code are kept so that, at the end, the chat's result can
        // be handed back to start exactly as Android would do.
        ShadowActivity.IntentForResult chatStart = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(ChatQuestionActivity.class.getName(), chatStart.intent.getComponent().getClassName());
        assertEquals(1337, chatStart.requestCode);
        // The chat is built from the very intent start sent, so it sees whatever extras start put
        // on it.
        ChatQuestionActivity chat = Robolectric.buildActivity(ChatQuestionActivity.class, chatStart.intent).setup().get();

        // A choice question is answered by clicking the option whose text is the answer.
        click(question(chat, "Do you have a work permit for Austria?"), "Yes");
        View why = question(chat, "Why do you want this job?");
        type(why, "Cooking");
        // "Cooking" is refused as too short, so the same question is asked again.
        click(why, "Continue");
        // Waiting for error_message as well picks the row that shows the refusal, rather than
        // returning as soon as any row with this text is ready.
        View refused = question(chat, "Why do you want this job?", R.id.error_message);
        assertEquals(chat.getString(R.string.error_message_too_short), text(refused, R.id.error_message));
        type(refused, "I love cooking for many people.");
        click(refused, "Continue");

        View languages = question(chat, "Which languages do you speak?");
        ((CheckBox) find(languages, "German")).setChecked(true);
        click(languages, "Continue");
        // Continuing without touching the controls sends the question's preset value.
        click(question(chat, "When can you start?"), "Continue");
        View home = question(chat, "Where do you live?");
        type(home, "Wien");
        click(home, "Continue");

        // The photo option opens a dialog, and its first list item starts an ACTION_GET_CONTENT
        // picker for result.
        click(question(chat, "Please upload a photo of yourself."), "Photo");
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A 2048-byte file in the cache dir is returned as the picked image through a file Uri.
        File photo = new File(app.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2048]);
        }
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        click(question(chat, "Please tell us about your education."), "Add my education");
        // The education editor is started with a plain startActivity, not for result, and its
        // request code travels as an extra. Its completion therefore reaches the chat only through
        // the SYNC_EDUCATION broadcast.
        Intent dialog = shadowOf(chat).getNextStartedActivity();
        assertEquals(BigDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(101, dialog.getIntExtra("requestCode", 0));
        // what BigDialogActivity's editor sends when the education is saved
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.obvotix.hocknfinder.SYNC_EDUCATION"));

        // The CV step is started for result, and RESULT_OK from CVActivity is what ends the chat.
        click(question(chat, "Would you like to create a CV with us?"), "Create my CV");
        ShadowActivity.IntentForResult cv = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(CVActivity.class.getName(), cv.intent.getComponent().getClassName());
        shadowOf(chat).receiveResult(cv.intent, Activity.RESULT_OK, new Intent());

        // The chat finishes on its own after the last answer, so until keeps idling until
        // isFinishing turns true.
        until(chat::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        // The eight answers are permit, motivation, languages, start date, home, photo, education
        // and CV. The refused first motivation adds no ninth entry.
        assertEquals(8, MatchHolder.match.getInterviewAnswers().size());
        // The chat's result is passed back to start through the original request, which is how
        // start learns that the interview is done.
        shadowOf(start).receiveResult(chatStart.intent, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
        idle();
        // The preview fragment is tagged "PREVIEW" followed by the job id, so job j-1 gives
        // "PREVIEWj-1".
        assertTrue(start.getSupportFragmentManager().findFragmentByTag("PREVIEWj-1") instanceof ProfilePreviewFactory);
    }

    @Test
    public void aGuestLogsInInsideTheChatAndThenGetsTheJobsQuestions() throws Exception {
        // The guest has no account yet, so the chat first asks for an address.
        ChatQuestionActivity chat = guestChat();

        View login = question(chat, chat.getString(R.string.chat_question_login));
        type(login, "anna@example.org");
        click(login, "Continue");
        // An address that already has an account leads to a password question, whose text is
        // login_user_exists formatted with that address.
        View password = question(chat, chat.getString(R.string.login_user_exists, "anna@example.org"));
        type(password, "anna-pw");
        click(password, "Continue");

        // Once the login succeeds, the chat goes on to the job's own questions. The user is now
        // u-anna, a success line is shown in the list, and the match still belongs to j-5.
        question(chat, "Why do you want this job?");
        assertEquals("u-anna", app.user.getId());
        assertNotNull(find(chat.findViewById(R.id.interview_list), chat.getString(R.string.chat_login_success, "anna@example.org")));
        assertEquals("j-5", MatchHolder.match.getJob().getId());
    }

    @Test
    public void aGuestsAddressWithAPlusAndALongDomainIsAUsernameAgainAfterAFailedLogin() throws Exception {
        ChatQuestionActivity chat = guestChat();
        // ApiConfig.baseUrl is static and shared by every request, so the real value is kept and
        // written back before the retry.
        String server = ApiConfig.baseUrl;
        // With no server answering, the login request for this address fails.
        ApiConfig.baseUrl = "http://127.0.0.1:9/"; // the network is down
        View login = question(chat, chat.getString(R.string.chat_question_login));
        type(login, "max+jobs@example.travel");
        click(login, "Continue");

        // After the failure, the login question is asked again, with its error shown.
        login = question(chat, chat.getString(R.string.chat_question_login), R.id.error_message);
        ApiConfig.baseUrl = server;
        // Retyping the same address, with its plus and long top-level domain, now gets through to
        // the job's questions.
        type(login, "max+jobs@example.travel");
        click(login, "Continue");
        question(chat, "Why do you want this job?");
    }

    @Test
    public void leavingTheChatUnansweredReleasesTheQuestionsReceiver() throws Exception {
        login("anna@example.org", "anna-pw");
        MatchHolder.match = matchFor("j-5");
        // The ActivityController is kept so the activity can later be taken through pause, stop
        // and destroy.
        ActivityController<ChatQuestionActivity> controller = Robolectric.buildActivity(ChatQuestionActivity.class).setup();
        question(controller.get(), "Why do you want this job?");
        // The last message in the adapter is the open question, which holds a broadcast receiver
        // in its private field uploadReceiver.
        List<IChatItem> items = ((ConversationQuestionAdapter) ((RecyclerView) controller.get().findViewById(R.id.interview_list)).getAdapter()).messages;
        // Both this field and LocalBroadcastManager's mReceivers are read by reflection, so
        // renaming either field breaks the test.
        Object receiver = ReflectionHelpers.getField(items.get(items.size() - 1), "uploadReceiver");
        controller.pause().stop().destroy();
        Map<?, ?> registered = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
        // After destroy, that receiver must no longer be registered, even though the question was
        // never answered.
        assertFalse(registered.containsKey(receiver));
    }

    @Test
    public void aSkippedAnswerRestoredFromSavedStateShowsAsSkipped() throws Exception {
        InterviewAnswer skipped = new InterviewAnswer();
        // An empty current answer is how a skipped answer is stored.
        skipped.setCurrentAnswer("");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Java serialization writes the wrapper and reads it back, the same round trip saved
        // instance state puts it through.
        try (ObjectOutputStream out = new ObjectOutputStream(saved)) {
            out.writeObject(new InterviewAnswerWrapper(skipped, null, null, "j-5"));
        }
        IChatItem restored = (IChatItem) new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
        // The answer bubble layout is inflated under AppTheme and has no parent.
        View bubble = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme)).inflate(R.layout.interview_item_answer, null);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        restored.bindViewHolder(new RecyclerView.ViewHolder(bubble) {
        });
        assertEquals(app.getString(R.string.question_skipped), text(bubble, R.id.message));
    }

    /** The chat for j-5, opened by a guest. */
    private ChatQuestionActivity guestChat() throws Exception {
        // The guest login runs asynchronously, so until waits until app.user is set and marked as
        // a guest.
        new ApiClient(app).guestLogin(null, 0);
        until(() -> app.user != null && app.user.isGuest());
        MatchHolder.match = matchFor("j-5");
        return Robolectric.buildActivity(ChatQuestionActivity.class).setup().get();
    }

    /**
     * The match carries only a Job with the given id; the chat has to load everything else itself.
     */
    static Match matchFor(String jobId) {
        Job job = new Job();
        job.setId(jobId);
        Match match = new Match();
        match.setJob(job);
        return match;
    }

    /**
     * The open question with this text, once its answer controls are shown and enabled.
     */
    static View question(Activity chat, String text) throws Exception {
        // Waiting for layout_placeholder to be visible adds no condition beyond having controls,
        // so this returns as soon as the row is ready.
        return question(chat, text, R.id.layout_placeholder);
    }

    /**
     * The same, once the view with the given id is shown on it too.
     */
    static View question(Activity chat, String text, int shown) throws Exception {
        // Each round runs pending work and then moves the main looper 20 ms on. The 500 rounds
        // therefore give the chat about 10 seconds of simulated time.
        RecyclerView list = chat.findViewById(R.id.interview_list);
        for (int i = 0; i < 500; i++) {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int c = 0; c < list.getChildCount(); c++) {
                View item = list.getChildAt(c);
                ViewGroup controls = item.findViewById(R.id.layout_placeholder);
                // A row qualifies only when its message matches, its placeholder has controls, the
                // last control is enabled and the shown view is visible. The rows are checked in
                // child order, and the first one that qualifies is returned.
                if (text.equals(text(item, R.id.message)) && controls != null && controls.getChildCount() > 0
                        && controls.getChildAt(controls.getChildCount() - 1).isEnabled() && visible(item, shown)) {
                    return item;
                }
            }
        }
        // On a timeout, the message and error text of every row is put into the failure message.
        StringBuilder seen = new StringBuilder();
        for (int c = 0; c < list.getChildCount(); c++) seen.append(text(list.getChildAt(c), R.id.message)).append(" / ").append(text(list.getChildAt(c), R.id.error_message)).append("; ");
        throw new AssertionError("question not shown: " + text + " in " + seen);
    }

    static View find(View view, String label) {
        // This is a depth-first search for the first TextView whose text equals the label. Buttons
        // and CheckBoxes are TextViews, so their labels match too. It returns null when nothing
        // matches.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(View item, String label) {
        View view = find(item, label);
        // The label doubles as the assertion message, so a failure names the missing option.
        assertNotNull(label, view);
        view.performClick();
    }

    static void type(View item, String text) {
        // This takes the first EditText depth-first; if the row has none, setText fails with a
        // NullPointerException.
        EditText field = findEditText(item);
        field.setText(text);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(View view, int id) {
        TextView textView = view.findViewById(id);
        // The result is null when the row has no view with this id, for example an answer row that
        // has no error_message.
        return textView == null ? null : textView.getText().toString();
    }

    static boolean visible(View view, int id) {
        // A view that is absent counts as not visible.
        return view.findViewById(id) != null && view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike the JDK suppliers, met may throw checked exceptions, which lets the conditions call
     * methods that declare them.
     */
    interface Condition {
        boolean met() throws Exception;
    }

    static void until(Condition condition) throws Exception {
        // This runs pending work up to 500 times and stops early once the condition holds.
        for (int i = 0; i < 500 && !condition.met(); i++) {
            idle();
        }
        // The condition is checked one more time, so one that became true during the last round
        // still passes.
        assertTrue(condition.met());
    }
}
