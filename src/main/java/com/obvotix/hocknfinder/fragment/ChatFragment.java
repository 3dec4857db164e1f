/*
 * Shows one match's messages from the local ConversationStore and lets the user add new ones.
 * onCreateView reads the match from the arguments and fills an ArrayAdapter from the store. The
 * adapter is filled again on each start and whenever a local REFRESH_CONVERSATION broadcast
 * carries this match's id. Sending first saves a locally built message and redraws the list. A
 * pool thread then posts the message, saves the answer and broadcasts the refresh that redraws the
 * list again. The receiver is registered only between onStart and onStop, so the redraw in onStart
 * catches up on anything sent while the fragment was stopped.
 */
package com.obvotix.hocknfinder.fragment;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.pojo.Conversation;
import com.obvotix.hocknfinder.pojo.ConversationData;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.util.ConversationStore;

import java.util.Date;

/**
 * The conversation of a match, as ConversationStore holds it; refreshed on REFRESH_CONVERSATION
 * for this match. A typed message is stored as pending, then sent (ApiRequest.sendMessage) and
 * replaced by the server's copy; one that could not be sent stays pending, and the next sync of
 * the match sends it. The caller's side is the company when the match's user is someone else.
 */
public class ChatFragment extends Fragment {

    /**
     * Set from the arguments in onCreateView; protected so that a subclass can read it once
     * super.onCreateView has returned.
     */
    protected Match match;
    private ArrayAdapter<Conversation> adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the broadcast's conversationId extra with this match's id, so a refresh for
            // another chat is ignored; a match without an id never redraws this way.
            if (match != null && match.getId() != null && match.getId().equals(intent.getStringExtra("conversationId"))) {
                showConversation();
            }
        }
    };

    public static Fragment newInstance(Match match) {
        return withMatch(new ChatFragment(), match);
    }

    /**
     * Shared with subclasses so that every variant stores the match under the "match" key that
     * onCreateView reads back.
     */
    static Fragment withMatch(Fragment fragment, Match match) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("match", match);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        match = getArguments().getParcelable("match");
        // Rows use the platform two-line layout: text1 shows the message text, or the message type
        // when the message has no data; text2 shows the chat_you label when the sender equals
        // side(), otherwise the sender's username.
        adapter = new ArrayAdapter<Conversation>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Conversation conversation = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(conversation.getData() != null
                        ? conversation.getData().getText() : conversation.getMsgtype());
                ((TextView) row.findViewById(android.R.id.text2)).setText(side().equals(conversation.getSender())
                        ? getString(R.string.chat_you) : conversation.getUsername());
                return row;
            }
        };
        ((ListView) view.findViewById(R.id.chat_list)).setAdapter(adapter);
        final EditText message = (EditText) view.findViewById(R.id.chat_message);
        view.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces sends nothing; the field is cleared before
                // sending, so a second tap finds it empty.
                String text = message.getText().toString().trim();
                if (!text.isEmpty()) {
                    message.setText("");
                    send(text);
                }
            }
        });
        showConversation();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                new IntentFilter("com.obvotix.hocknfinder.REFRESH_CONVERSATION"));
        // Redraws on every start because broadcasts that arrive while the receiver is unregistered
        // are lost.
        showConversation();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onStop();
    }

    private void showConversation() {
        // The receiver or onStart can run before the view exists or after the fragment is
        // detached; with no adapter or context there is nothing to fill.
        if (adapter == null || getContext() == null) return;
        // Clearing first makes the list mirror the store exactly instead of appending to what was
        // shown.
        adapter.clear();
        adapter.addAll(ConversationStore.getInstance(getContext()).getConversations(match.getId()));
    }

    /**
     * "company" only when the match has a user and that user is not the signed-in one; a match
     * without a user, or with the signed-in user, gives "user". A recruiter viewing an applicant's
     * match therefore writes as "company".
     */
    private String side() {
        User me = ((HokifyApplication) getActivity().getApplication()).user;
        return match.getUser() != null && !match.getUser().equals(me) ? "company" : "user";
    }

    private void send(String text) {
        // The Application, not the fragment, is captured for the background work, because the
        // fragment may be detached by the time the request finishes.
        final Application application = getActivity().getApplication();
        User me = ((HokifyApplication) application).user;
        ConversationData data = new ConversationData();
        data.setText(text);
        final Conversation conversation = new Conversation.Builder(Conversation.TYPE_MSG).data(data).build();
        conversation.setSender(side());
        conversation.setUsername(me != null ? me.getDisplayName() : null);
        conversation.setConversationId(match.getId());
        conversation.setConversationType(0);
        conversation.setTime(new Date());
        conversation.setSeen(true);
        final ConversationStore store = ConversationStore.getInstance(application);
        // Saved and shown before any network call, so the message appears at once.
        store.saveConversation(conversation);
        showConversation();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from sendMessage skips the second save, so the store keeps
                    // only the local copy.
                    store.saveConversation(ApiRequest.getInstance(application).sendMessage(conversation));
                } catch (Exception e) {
                    // stays pending
                }
                // The broadcast goes out after success and after failure alike, so an open chat
                // for this match always redraws; type 0 matches the type set on the message above.
                Intent refresh = new Intent("com.obvotix.hocknfinder.REFRESH_CONVERSATION");
                refresh.putExtra("conversationId", conversation.getConversationId());
                refresh.putExtra("conversationType", 0);
                LocalBroadcastManager.getInstance(application).sendBroadcast(refresh);
            }
        });
    }
}
