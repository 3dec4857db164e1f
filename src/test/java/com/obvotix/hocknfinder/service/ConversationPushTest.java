/*
 * Runs the conversation push path end to end under Robolectric against the test backend of
 * BackendTest. GcmIntentService takes a push bundle, loads the conversation, records its checksum
 * in ConversationStore and posts a notification with a reply action. MessageSendService then sends
 * the text typed into that action, and NotificationTrackingService and SplashScreenActivity route
 * a tap on the notification to the match. Every test starts logged in as Anna through logIn, after
 * the ApiRequest and ConversationStore singletons are cleared. The push and
 * tapConversationNotification helpers assume exactly one notification is posted.
 */
package com.obvotix.hocknfinder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.obvotix.hocknfinder.BackendTest;
import com.obvotix.hocknfinder.MainActivity;
import com.obvotix.hocknfinder.MainActivityTest;
import com.obvotix.hocknfinder.MainRecruiterActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.SplashScreenActivity;
import com.obvotix.hocknfinder.fragment.DetailMatchFragment;
import com.obvotix.hocknfinder.start.PlayServicesShadow;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;
import com.obvotix.hocknfinder.viewHelper.list.MyJobsList;
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.pojo.Conversation;
import com.obvotix.hocknfinder.util.ApiConfig;
import com.obvotix.hocknfinder.util.ConversationStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;


/**
 * A conversation push and a reply typed into its notification, for Anna against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationPushTest extends BackendTest {

    @Before
    public void logIn() throws Exception {
        // the singletons of an earlier test hold that test's application
        ReflectionHelpers.setStaticField(ApiRequest.class, "instance", null);
        ReflectionHelpers.setStaticField(ConversationStore.class, "instance", null);
        // Every test depends on this login, so a failed login stops the test here with "no login"
        // rather than as a later, unclear failure.
        assertTrue("no login", login("anna@example.org", "anna-pw").isLoggedin());
    }

    @Test
    public void aConversationPushLoadsTheMessageStoresItAndPostsAReplyableNotification() {
        Notification notification = push("c-2");
        List<NotificationCompat.MessagingStyle.Message> messages =
                NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification).getMessages();
        // The last message of the MessagingStyle is the one the push loaded from the backend.
        assertEquals("Thank you! Can you come in on Monday?", messages.get(messages.size() - 1).getText().toString());
        // The reply action comes first among the notification's actions.
        assertEquals("Reply", notification.actions[0].title.toString());
        // The load triggered by the push wrote checksum 2 for conversation m-1 into the store.
        assertEquals(Long.valueOf(2), ConversationStore.getInstance(app).getChecksum("m-1"));
    }

    @Test
    public void aNotificationReplyIsSentToTheConversation() throws Exception {
        // Builds by hand the intent a reply action would carry: the parent conversation m-1 as a
        // Parcelable, a deeplink, and the typed text as a RemoteInput result under
        // "key_text_reply".
        Conversation parent = new Conversation();
        parent.setConversationId("m-1");
        Intent intent = new Intent(app, MessageSendService.class);
        intent.putExtra("conversation", (android.os.Parcelable) parent);
        intent.putExtra("deeplink", "jobapp://match/m-1");
        Bundle results = new Bundle();
        results.putCharSequence("key_text_reply", "Monday works for me");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_text_reply").build()}, intent, results);

        // Calling onHandleIntent directly runs the send on the test thread, so the backend already
        // holds the reply when the next line reads it.
        Robolectric.buildIntentService(MessageSendService.class, intent).create().get().onHandleIntent(intent);

        // Reloads m-1 from the backend, where the new reply is the last entry.
        List<Conversation> conversation = new ApiRequest(app).loadConversations("m-1", null);
        Conversation reply = conversation.get(conversation.size() - 1);
        assertEquals("Monday works for me", reply.getData().getText());
        // A reply from the notification is stored with sender "user".
        assertEquals("user", reply.getSender());
        // After a successful send the store keeps nothing pending for m-1.
        assertTrue("the reply is no longer pending", ConversationStore.getInstance(app).getPendingConversations("m-1").isEmpty());
    }

    @Test
    public void aNotificationReplyThatCannotBeSentSaysSoInTheNotification() {
        // Uses the intent saved inside the reply action's PendingIntent, so it carries exactly
        // what GcmIntentService put there.
        Intent reply = shadowOf(push("c-2").actions[0].actionIntent).getSavedIntent();
        Bundle results = new Bundle();
        results.putCharSequence("key_text_reply", "Monday works for me");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_text_reply").build()}, reply, results);
        // The base url is switched only after the push has loaded, so only the send fails.
        ApiConfig.baseUrl = "http://127.0.0.1:9/"; // the network is down

        Robolectric.buildIntentService(MessageSendService.class, reply).create().get().onHandleIntent(reply);

        // The failure shows in the first posted notification, whose last message becomes the
        // failure text.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        List<NotificationCompat.MessagingStyle.Message> messages =
                NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification).getMessages();
        assertEquals(app.getString(R.string.notification_reply_failed), messages.get(messages.size() - 1).getText().toString());
    }

    @Test
    @Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
    public void tappingTheNotificationOfTheCompanysMessageOpensTheMatch() throws Exception {
        // Clears the shared state through MainActivityTest.clearShared before the tap is routed.
        MainActivityTest.clearShared(app);
        // For Anna, the company's message routes to MainActivity.
        Intent home = tapConversationNotification("c-2");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Idling lets the match load and the fragment transaction run before the fragment is
        // looked up.
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DetailMatchFragment);
        // MatchHolder.current is static and holds the match that was opened, here m-1.
        assertEquals("m-1", MatchHolder.current.getId());
    }

    @Test
    @Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
    public void tappingTheNotificationOfAnApplicantsEntryOpensTheCandidate() throws Exception {
        // Resets the MyJobsList singleton before Clara logs in.
        MyJobsList.resetInstance();
        // Logs in as Clara, the recruiter, on top of Anna's login from logIn.
        assertTrue(login("clara@gasthaus-post.example.org", "clara-pw").isLoggedin());
        // Entry c-1 is the applicant's entry, so a tap on it routes to the recruiter screen.
        Intent candidate = tapConversationNotification("c-1");
        assertEquals(MainRecruiterActivity.class.getName(), candidate.getComponent().getClassName());
        MainRecruiterActivity activity = Robolectric.buildActivity(MainRecruiterActivity.class, candidate).setup().get();
        DetailMatchFragment fragment = null;
        // The recruiter screen opens the applicant asynchronously, so this polls up to 500 idle
        // rounds for the fragment tagged with its class name.
        for (int i = 0; i < 500 && fragment == null; i++) {
            idle();
            fragment = (DetailMatchFragment) activity.getSupportFragmentManager().findFragmentByTag(DetailMatchFragment.class.getName());
        }
        assertNotNull("the applicant is opened", fragment);
        assertEquals("m-1", MatchHolder.current.getId());
    }

    /** Pushes the conversation entry of m-1 and gives the one notification that it posts. */
    private Notification push(String entry) {
        // The bundle has the fields of a conversation push: the push type, the chat type, the
        // conversation id m-1 and the entry to show.
        Bundle data = new Bundle();
        data.putString("typePush", "conversation");
        data.putString("type", "chat");
        data.putString("conversationId", "m-1");
        data.putString("conversation", entry);
        // Calls onMessageReceived directly with any sender, so the loading and posting run on the
        // test thread.
        Robolectric.buildService(GcmIntentService.class).create().get().onMessageReceived("sender", data);
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // A second notification here would mean the push posted more than one, and the helpers'
        // callers rely on index 0.
        assertEquals(1, notifications.size());
        return notifications.get(0);
    }

    /**
     * Pushes the conversation entry of m-1, taps its notification and gives the screen that the
     * splash screen routes the tap's link to.
     */
    private Intent tapConversationNotification(String entry) throws Exception {
        // The content intent of the notification goes to NotificationTrackingService, which is
        // expected to start SplashScreenActivity with the link.
        Intent tap = shadowOf(push(entry).contentIntent).getSavedIntent();
        Robolectric.buildIntentService(NotificationTrackingService.class, tap).create().get().onHandleIntent(tap);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), link.getComponent().getClassName());
        // nextStarted gives the activity the splash screen starts for the link, which the tests
        // check for the right main screen.
        return nextStarted(Robolectric.buildActivity(SplashScreenActivity.class, link).setup().get());
    }
}
