package com.obvotix.hocknfinder.service;

import static org.junit.Assert.assertEquals;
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
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.pojo.Conversation;
import com.obvotix.hocknfinder.util.ConversationStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        assertTrue("no login", login("anna@example.org", "anna-pw").isLoggedin());
    }

    @Test
    public void aConversationPushLoadsTheMessageStoresItAndPostsAReplyableNotification() {
        Bundle data = new Bundle();
        data.putString("typePush", "conversation");
        data.putString("type", "chat");
        data.putString("conversationId", "m-1");
        data.putString("conversationType", "0");
        data.putString("conversation", "c-2");
        data.putString("username", "Clara Koch");
        Robolectric.buildService(GcmIntentService.class).create().get().onMessageReceived("sender", data);

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        List<NotificationCompat.MessagingStyle.Message> messages =
                NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification).getMessages();
        assertEquals("Thank you! Can you come in on Monday?", messages.get(messages.size() - 1).getText().toString());
        assertEquals("Reply", notification.actions[0].title.toString());
        assertEquals(Long.valueOf(2), ConversationStore.getInstance(app).getChecksum("m-1"));
    }

    @Test
    public void aNotificationReplyIsSentToTheConversation() throws Exception {
        Conversation parent = new Conversation();
        parent.setConversationId("m-1");
        Intent intent = new Intent(app, MessageSendService.class);
        intent.putExtra("conversation", (android.os.Parcelable) parent);
        intent.putExtra("deeplink", "hokify://match/m-1");
        Bundle results = new Bundle();
        results.putCharSequence("key_text_reply", "Monday works for me");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("key_text_reply").build()}, intent, results);

        Robolectric.buildIntentService(MessageSendService.class, intent).create().get().onHandleIntent(intent);

        List<Conversation> conversation = new ApiRequest(app).loadConversations("m-1", null);
        Conversation reply = conversation.get(conversation.size() - 1);
        assertEquals("Monday works for me", reply.getData().getText());
        assertEquals("user", reply.getSender());
        assertTrue("the reply is no longer pending", ConversationStore.getInstance(app).getPendingConversations("m-1").isEmpty());
    }
}
