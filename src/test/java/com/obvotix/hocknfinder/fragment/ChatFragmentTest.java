package com.obvotix.hocknfinder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;

import com.obvotix.hocknfinder.BackendTest;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.pojo.Conversation;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.util.ConversationStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The chat of a match: what the store holds, a typed message sent to the stand-in, and the
 * refresh broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest extends BackendTest {

    @Before
    public void logIn() throws Exception {
        // the singletons of an earlier test hold that test's application
        ReflectionHelpers.setStaticField(ApiRequest.class, "instance", null);
        ReflectionHelpers.setStaticField(ConversationStore.class, "instance", null);
        assertTrue(login("anna@example.org", "anna-pw").isLoggedin());
    }

    @Test
    public void aTypedMessageIsSentAndTheListFollowsTheStore() throws Exception {
        Match match = new Match();
        match.setId("m-1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment chat = ChatFragment.newInstance(match);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        ListView list = (ListView) chat.getView().findViewById(R.id.chat_list);
        assertEquals(0, list.getAdapter().getCount());

        ((EditText) chat.getView().findViewById(R.id.chat_message)).setText("Monday works for me");
        chat.getView().findViewById(R.id.chat_send).performClick();
        assertEquals("shown at once, while it is sent", 1, list.getAdapter().getCount());
        List<Conversation> atServer = new ApiRequest(app).loadConversations("m-1", null);
        for (int i = 0; i < 500 && atServer.size() < 3; i++) {
            idle();
            atServer = new ApiRequest(app).loadConversations("m-1", null);
        }
        Conversation sent = atServer.get(2);
        assertEquals("Monday works for me", sent.getData().getText());
        assertEquals("user", sent.getSender());
        for (int i = 0; i < 500 && ConversationStore.getInstance(app).getPendingConversations("m-1").size() > 0; i++) {
            idle();
        }

        // a pushed entry is stored and announced, as GcmIntentService does
        ConversationStore.getInstance(app).save(atServer.get(0));
        Intent refresh = new Intent("com.obvotix.hocknfinder.REFRESH_CONVERSATION").putExtra("conversationId", "m-1");
        LocalBroadcastManager.getInstance(app).sendBroadcast(refresh);
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(atServer.get(0).getId(), ((Conversation) list.getAdapter().getItem(0)).getId());
        assertEquals(sent.getId(), ((Conversation) list.getAdapter().getItem(1)).getId());
    }
}
