/*
 * Sends a reply typed inline into a conversation notification and then shows the refreshed
 * notification; nothing happens below API 24. The reply text is read from the RemoteInput results
 * under the key "key_text_reply" and wrapped in a new "msg" Conversation that takes the
 * conversation id of the "conversation" extra. The message is saved locally first, then posted to
 * the server; the server's copy gets the local row id and is saved again. Finally
 * GcmIntentService.postConversationNotification shows either the sent text or a failure text,
 * reusing the deeplink, icon, tracking type and oid extras.
 */
package com.obvotix.hocknfinder.service;

import android.app.IntentService;
import android.app.RemoteInput;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.pojo.Conversation;
import com.obvotix.hocknfinder.pojo.ConversationData;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.util.ConversationStore;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;

/**
 * An {@link IntentService} that sends a reply typed into a notification and
 * shows the updated conversation notification.
 */
public class MessageSendService extends IntentService {


    public MessageSendService() {
        super("MessageSendService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Bundle remoteInput = null;
            Conversation conversationParent = (Conversation) intent.getSerializableExtra("conversation");
            String conversationId = conversationParent.getConversationId();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // getResultsFromIntent returns the bundle of all inline replies attached to the
                // action intent.
                remoteInput = RemoteInput.getResultsFromIntent(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Intent clipIntent = null;

                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    ClipDescription description = clipData.getDescription();
                    if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT) &&
                            description.getLabel().equals(RemoteInput.RESULTS_CLIP_LABEL)) {
                        clipIntent = clipData.getItemAt(0).getIntent();
                    }
                }
                if (clipIntent != null) {
                    remoteInput = (Bundle) clipIntent.getExtras().getParcelable(RemoteInput.EXTRA_RESULTS_DATA);
                }
            }


            // The key must match the one given to the RemoteInput on the notification's reply
            // action.
            CharSequence message = remoteInput.getCharSequence("key_text_reply");
            String deeplink = intent.getStringExtra("deeplink");
            String icon = intent.getStringExtra("icon");
            String trackingType = intent.getStringExtra("trackingType");
            String oid = intent.getStringExtra("oid");

            ConversationData data = new ConversationData();
            data.setText(message.toString());
            // The display name comes from the signed-in user; with no user it is null.
            User user = ((HokifyApplication) getApplication()).user;
            Conversation conversation = new Conversation.Builder("msg")
                    .username(user != null ? user.getDisplayName() : null)
                    .data(data).build();

            conversation.setSender(deeplink.startsWith("jobapp://candidate") ? "company" : "user");
            conversation.setConversationId(conversationId);
            conversation.setConversationType(0);
            conversation.setSeen(true);

            ConversationStore store = ConversationStore.getInstance(this);
            // Storing before the network call keeps the message even if the send fails; the
            // returned row id is the link to this local entry.
            long id = store.saveConversation(conversation);
            Conversation resultConversation;
            try {
                ApiRequest client = new ApiRequest(getApplication());
                resultConversation = client.postConversation(conversation);
                // The server result carries the same row id, so the second save refers to the same
                // local entry.
                resultConversation.setRowid(id);
                store.saveConversation(resultConversation);
            } catch (IOException | JSONException e) {
                // On a network or JSON failure, the local copy stays saved and the notification
                // says that the message was not sent.
                conversation.setTime(new Date());
                resultConversation = conversation;
                message = getString(R.string.notification_reply_failed);
            }

            // The notification is refreshed once the server has answered or the send has failed.
            GcmIntentService.postConversationNotification(
                    trackingType,
                    message.toString(),
                    resultConversation,
                    null,
                    icon,
                    1,
                    deeplink,
                    true,
                    oid,
                    this);
        }
    }
}
