/*
 * Drives a chat-style interview list in a RecyclerView: questions and answers are IChatItem
 * objects held in messages, and each item chooses its own view type and binds its own holder. The
 * starting content depends on the application user: guests get a single local login question,
 * while others get the interview for jobId loaded through InterviewLoader. Every interview update
 * enters through onGeneralInformation, which clears the last error, replaces a matching
 * replaceable question or appends the answered item and the next question, then forwards the
 * update to the external listeners. onError marks the item with the given id with an error string
 * resource. Only messages and jobId are serialized; the fragment, activity, listeners and attached
 * RecyclerView are transient and are null after deserialization.
 */
package com.obvotix.hocknfinder.viewHelper.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.InterviewLoader;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.interview.GeneralInformation;
import com.obvotix.hocknfinder.pojo.interview.option.AbstractOption;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;
import com.obvotix.hocknfinder.viewHelper.interview.IChatItem;
import com.obvotix.hocknfinder.viewHelper.interview.InterviewAnswerWrapper;
import com.obvotix.hocknfinder.viewHelper.interview.InterviewListener;
import com.obvotix.hocknfinder.viewHelper.interview.InterviewQuestionWrapper;
import com.obvotix.hocknfinder.viewHelper.interview.LoginQuestionWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConversationQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements InterviewListener, Serializable {
    private static final long serialVersionUID = 2862008944578028286L;

    /**
     * Chat items in display order; indexes here are adapter positions, so every change must be
     * followed by the matching notify call.
     */
    public ArrayList<IChatItem> messages;
    private transient Fragment fragment;
    private transient Activity activity;
    private transient List<InterviewListener> listeners;
    private String jobId;
    /**
     * Set while attached and used to scroll to new items and to reach the last child view; null
     * when detached.
     */
    private transient RecyclerView recyclerView;

    public ConversationQuestionAdapter(Fragment frg, final Activity act, final String jobId, List<InterviewListener> listeners) {
        fragment = frg;
        activity = act;
        this.listeners = listeners;
        this.jobId = jobId;

        this.messages = new ArrayList<>();

        // The activity's application must be a HokifyApplication, since its user decides which
        // start path runs.
        User user = ((HokifyApplication) activity.getApplication()).user;

        // Guest path: nothing is loaded, one open and one total question describe the lone login
        // step, and because listeners was assigned above they hear about it before the constructor
        // returns.
        if (user == null || user.isGuest()) {

            GeneralInformation generalInfo = new GeneralInformation();
            LoginQuestionWrapper loginQuestionWrapper = new LoginQuestionWrapper(fragment, act, jobId);
            generalInfo.setNext(loginQuestionWrapper.interviewQuestion);
            generalInfo.setCntOpenQuestions(1);
            generalInfo.setTotalQuestions(1);
            addMessage(loginQuestionWrapper);
            notifyListeners(generalInfo);

        } else {

            // The callback result is cast to GeneralInformation, and its match is published to
            // MatchHolder.match before the update is applied like any other.
            new InterviewLoader(act).loadInterview(jobId, new ResultCallback() {
                @Override
                public void onResult(Object object) {
                    GeneralInformation g = (GeneralInformation) object;

                    MatchHolder.match = g.getMatch();
                    ConversationQuestionAdapter.this.onGeneralInformation(g);
                }
            });
        }
    }

    private void notifyListeners(GeneralInformation g) {

        // Null listeners, as after deserialization, make this a no-op.
        if (listeners != null) {
            for (InterviewListener listener : listeners) {
                listener.onGeneralInformation(g);
            }
        }
    }

    private void addMessage(IChatItem message) {

        // The adapter is itself an InterviewListener and is handed to each item it shows.
        message.addListener(this);
        messages.add(message);

        // The new item is always last, e.g. the third message goes in at position 2, and the list
        // scrolls there while attached.
        int position = messages.size() - 1;
        notifyItemRangeInserted(position, 1);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View itemView = null;

        // Type 0 gets the question layout and type 1 the answer layout, as reported by each item's
        // getViewType.
        switch (type) {

            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_item_question, parent, false);
                break;
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.interview_item_answer, parent, false);
                break;
        }


        MessageViewHolder vh;
        vh = new MessageViewHolder(itemView);

        return vh;
    }

    @Override
    public final int getItemViewType(int position) {
        return messages.get(position).getViewType();
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is delegated to the item, which fills the shared holder class for its own
        // layout.
        MessageViewHolder realHolder = (MessageViewHolder) holder;

        messages.get(position).bindViewHolder(realHolder);
    }

    @Override
    public final int getItemCount() {
        return messages.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public final void onGeneralInformation(final GeneralInformation newData) {

        boolean replaced = false;

        // Only the last message has its error cleared here; an empty list skips this step.
        if (messages != null && messages.size() > 0) {
            //reset old errors
            notifyItemChanged(messages.size() - 1);
            messages.get(messages.size() - 1).setErrorMessage(0);

            // Besides the adapter update, the error_message view in the RecyclerView's last child
            // is hidden directly.
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                View v = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                TextView t = ((TextView) v.findViewById(R.id.error_message));
                if (t != null) {
                    t.setVisibility(View.GONE);
                }
            }
        }

        // A null update still clears errors but adds nothing and notifies no listeners.
        if (newData == null) {
            return;
        }

        // Check if there is a interviewQuestion in messages that can be replaced
        if (newData != null && newData.getNext() != null) {

            // Searches from newest to oldest and stops at the first replaceable question whose id
            // matches the next question, updating it in place instead of appending a copy.
            for (int i = messages.size() - 1; i >= 0; i--) {

                IChatItem msg = messages.get(i);
                if (msg instanceof InterviewQuestionWrapper) {

                    InterviewQuestionWrapper question = (InterviewQuestionWrapper) msg;
                    if (question.interviewQuestion.isReplacable() && question.interviewQuestion.getId().equals(newData.getNext().getId())) {

                        question.interviewQuestion = newData.getNext();
                        // The swapped-in question needs its receiver registered again on the
                        // wrapper.
                        question.registerReceiver();
                        notifyItemChanged(i);
                        replaced = true;
                        break;
                    }
                }
            }
        }

        // When nothing was replaced and the interview is not finished, the answered item is
        // appended before the next question, so an update carrying both adds two rows in that
        // order; a finished update appends nothing.
        if (!replaced && !newData.isFinish()) {

            if (newData.getAnswered() != null) {
                addMessage(new InterviewAnswerWrapper(newData.getAnswered(), fragment, activity, jobId));
            }

            if (newData.getNext() != null) {
                addMessage(new InterviewQuestionWrapper(activity, fragment, newData.getNext(), jobId, false, 0));
            }
        }

        // Listeners get every non-null update, whether it replaced, appended or finished.
        notifyListeners(newData);
    }

    @Override
    public final void onError(String id, String apiResponse) {

        // Ids are matched in list order; only the first item with the id is marked, and an unknown
        // id changes nothing.
        for (int i = 0; i < messages.size(); i++) {

            IChatItem msg = messages.get(i);
            if (msg.getId().equals(id)) {
                // Maps the raw API response to a string resource id for the item to show.
                int errorMessageId = AbstractOption.getStringResForError(apiResponse);
                msg.setErrorMessage(errorMessageId);
                notifyItemChanged(i);
                break;
            }
        }
    }

    // Holds the view of one chat message
    final class MessageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Adds nothing to the base holder.
         */
        public MessageViewHolder(View v) {
            super(v);
        }
    }
}
