/*
 * Presents one interview question as a chat row, builds its option buttons and sends the chosen
 * option to the server through InterviewLoader, then tells every registered InterviewListener
 * whether the answer went through. Results from the CV, dialog and file-chooser activities reach
 * onActivityResult, which rebroadcasts them locally. The receiver registered in the constructor
 * then hands a picked file to the pending upload callback, triggers the selected option's answer,
 * or toggles the controls. itemView holds the last bound view, so setControlsState does nothing
 * before bindViewHolder has run. setErrorMessage stores a message and a one-shot shake, and the
 * next bind shows both.
 */
package com.obvotix.hocknfinder.viewHelper.interview;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.BigDialogActivity;
import com.obvotix.hocknfinder.CVActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.tracking.FirebaseTracker;
import com.obvotix.hocknfinder.api.InterviewLoader;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.interview.GeneralInformation;
import com.obvotix.hocknfinder.pojo.interview.InterviewQuestion;
import com.obvotix.hocknfinder.pojo.interview.option.AbstractOption;
import com.obvotix.hocknfinder.pojo.interview.option.ButtonOption;
import com.obvotix.hocknfinder.pojo.interview.option.FileOption;
import com.obvotix.hocknfinder.pojo.user.UserExtra;
import com.obvotix.hocknfinder.util.FileChooserHelper;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;

import java.util.ArrayList;
import java.util.List;

public class InterviewQuestionWrapper implements IChatItem, ChatQuestionHandler {

    /**
     * Transient fields are left out when the item is serialized and are null afterwards; the null
     * check in addListener covers the listener list.
     */
    protected transient Fragment fragment;
    protected transient Activity activity;
    /**
     * Forwarded unchanged to sendAnswer with every answer.
     */
    protected boolean editMode = false;
    public InterviewQuestion interviewQuestion;
    /**
     * String resource id of the error to show; 0 means no error.
     */
    protected int errorMessage = 0;
    protected String jobId;
    /**
     * Set by setErrorMessage for a non-zero message and cleared by the next bind as the shake
     * starts, so the shake plays only once.
     */
    private boolean playShakeAnimation;
    private int themeType;

    private transient List<InterviewListener> listeners;
    private transient View itemView;
    /**
     * Set by requestFileUpload and invoked when a FILE_UPLOAD_FROM_CHAT broadcast delivers the
     * chosen Uri.
     */
    private transient ResultCallback<Uri> fileCallback;

    public InterviewQuestionWrapper(Activity activity, Fragment fragment, InterviewQuestion question, String jobId, boolean editMode, int themeType) {
        this.fragment = fragment;
        this.activity = activity;
        this.interviewQuestion = question;
        this.jobId = jobId;
        this.themeType = themeType;
        this.editMode = editMode;
        this.listeners = new ArrayList<InterviewListener>();
        // Registering here needs the fragment to have a context already. The receiver is
        // unregistered after an answer succeeds, or when the fragment is destroyed.
        registerReceiver();
        fragment.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void release() {
                LocalBroadcastManager.getInstance(fragment.getContext()).unregisterReceiver(uploadReceiver);
            }
        });
    }

    /**
     * Subscribes uploadReceiver to the file, CV, education and experience actions on the fragment
     * context's LocalBroadcastManager. Each wrapper registers its own receiver, so one broadcast
     * reaches every wrapper that is still registered.
     */
    public final void registerReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(fragment.getContext());

        IntentFilter fileIntentFilter = new IntentFilter();
        fileIntentFilter.addAction("FILE_UPLOAD_FROM_CHAT");
        fileIntentFilter.addAction("CV_CREATED_FROM_CHAT");
        fileIntentFilter.addAction("com.obvotix.hocknfinder.UPDATE_EDUCATION_ADAPTER");
        fileIntentFilter.addAction("com.obvotix.hocknfinder.SYNC_EDUCATION");
        fileIntentFilter.addAction("com.obvotix.hocknfinder.UPDATE_EXPERIENCE_ADAPTER");
        fileIntentFilter.addAction("com.obvotix.hocknfinder.SYNC_EXPERIENCE");
        fileIntentFilter.addAction("com.obvotix.hocknfinder.UPDATE_EXPERIENCE_FAILED");
        fileIntentFilter.addAction("com.obvotix.hocknfinder.UPDATE_EDUCATION_FAILED");
        broadcastManager.registerReceiver(uploadReceiver, fileIntentFilter);
    }

    transient BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Intents without an action are dropped before the string switch, which would throw a
            // NullPointerException on null.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "FILE_UPLOAD_FROM_CHAT":
                    // The Uri was put in by onActivityResult; if no upload callback is pending,
                    // the Uri is dropped.
                    Uri fileUri = (Uri) intent.getExtras().getParcelable("uri");
                    if (fileCallback != null) {
                        fileCallback.onSuccess(fileUri);
                    }
                    break;
                case "com.obvotix.hocknfinder.SYNC_EXPERIENCE":
                case "com.obvotix.hocknfinder.SYNC_EDUCATION":
                case "CV_CREATED_FROM_CHAT":
                    // Sync and CV-created events complete the answer of the option the user last
                    // clicked, which onButtonClicked stored.
                    if (interviewQuestion != null && interviewQuestion.getSelectedOption() != null) {
                        interviewQuestion.getSelectedOption().triggerAnswer();
                    }
                    break;
                case "com.obvotix.hocknfinder.UPDATE_EDUCATION_FAILED":
                case "com.obvotix.hocknfinder.UPDATE_EXPERIENCE_FAILED":
                    // A failed education or experience update re-enables the controls.
                    setControlsState(true, false);
                    break;
                case "com.obvotix.hocknfinder.UPDATE_EDUCATION_ADAPTER":
                case "com.obvotix.hocknfinder.UPDATE_EXPERIENCE_ADAPTER":
                    // Adapter updates disable the controls without showing a progress bar.
                    setControlsState(false, false);
                    break;
            }
        }
    };

    @Override
    public final String getId() {
        return interviewQuestion.getId();
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder) {
        // Kept so that setControlsState, called later from callbacks and the receiver, can reach
        // the current row view; every bind first re-enables the controls.
        itemView = holder.itemView;
        setControlsState(true, false);
        // The tag caches the question id. Rebinding the same question skips rebuilding the
        // buttons, while a recycled view that showed another question is rebuilt.
        if (itemView.getTag() == null || !itemView.getTag().equals(interviewQuestion.getId())) {
            View convertView = holder.itemView;

            TextView messageView = (TextView) convertView.findViewById(R.id.message);
            messageView.setText(interviewQuestion.getQuestion());
            ViewGroup placeholder = (ViewGroup) convertView.findViewById(R.id.layout_placeholder);
            if (interviewQuestion.isAnswered()) {
                placeholder.setVisibility(View.GONE);
            } else {
                placeholder.removeAllViews();
                placeholder.setVisibility(View.VISIBLE);
                Button defaultView = null;
                // Every option gets this wrapper as its handler and is asked for a Button using
                // themeType and the current answer; of the Buttons returned, only the first
                // non-null one is added to the placeholder here.
                for (AbstractOption answerOption : interviewQuestion.getAnswerOptions()) {
                    answerOption.setHandler(this);
                    Button view = answerOption.getView(placeholder, themeType, interviewQuestion.getCurrentAnswer());
                    if (defaultView == null) {
                        defaultView = view;
                    }
                }
                if (defaultView != null) {
                    placeholder.addView(defaultView);
                }
            }

            itemView.setTag(interviewQuestion.getId());
        }

        // The error area is refreshed on every bind, outside the tag check, so a changed
        // errorMessage shows even when the buttons are reused.
        TextView errorMessageView = (TextView) itemView.findViewById(R.id.error_message);
        if (errorMessageView != null) {
            if (errorMessage == 0) {
                errorMessageView.setVisibility(View.GONE);
            } else {
                errorMessageView.setText(errorMessage);
                errorMessageView.setVisibility(View.VISIBLE);
            }
        }
        // The flag is cleared before animating, so a later rebind of the same state does not shake
        // again.
        if (playShakeAnimation) {
            playShakeAnimation = false;
            itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
        }

    }

    @Override
    public final void requestFileUpload(String title, String type, ResultCallback<Uri> callback) {
        fileCallback = callback;
        UserExtra extra = new UserExtra();
        extra.setType(type);
        extra.setTitle(title);
        FileChooserHelper.openFileChooser(fragment, extra, true, false, null);
    }

    @Override
    public void submitAnswer(AbstractOption answer) {
        // Controls are disabled while the answer is sent; the progress bar shows only for file
        // answers.
        setControlsState(false, (answer instanceof FileOption));
        InterviewLoader questionLoader = new InterviewLoader(activity);
        questionLoader.sendAnswer(jobId, interviewQuestion.getId(), editMode, answer, new ResultCallback<GeneralInformation>() {
            @Override
            public void onSuccess(GeneralInformation generalInformation) {
                // On success the question is marked answered and stops receiving broadcasts, so
                // later sync or upload events no longer reach it.
                interviewQuestion.setAnswered(true);
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(fragment.getContext());
                broadcastManager.unregisterReceiver(uploadReceiver);
                // When the next question names a module, it is tracked as a screen named after
                // that module with the suffix Question.
                if (generalInformation != null && generalInformation.getNext() != null && generalInformation.getNext().getModule() != null) {
                    FirebaseTracker.getInstance();
                    FirebaseTracker.trackScreen(activity, FirebaseTracker.formatModuleName(generalInformation.getNext().getModule()) + "Question");
                }
                onAnswerReceived(generalInformation);
            }

            @Override
            public void onError(JsonNode errorResponse) {
                setControlsState(true, false);
                // Takes the text of the response's code field, so {"code":"X"} gives X; a null
                // response, or one without code, gives null.
                String errorCode = (errorResponse == null || !errorResponse.has("code") ? null : errorResponse.get("code").asText());
                onAnswerFailed(errorCode);
            }
        });
    }

    @Override
    public final void onButtonClicked(String clickAction, ButtonOption option) {
        // The option is stored before the null check, so even a button without a click action
        // becomes the one that a later sync or CV broadcast answers.
        interviewQuestion.setSelectedOption(option);
        if (clickAction == null || option == null) {
            return;
        }

        switch (clickAction) {
            // Education and position dialogs use request codes 101 and 102; the controls stay
            // disabled until a result or a broadcast re-enables them.
            case "addeducation":
                startDialogActivity(101);
                setControlsState(false, false);
                return;
            case "addposition":
                startDialogActivity(102);
                setControlsState(false, false);
                return;
            // The CV screen uses request code 100; a successful result becomes a
            // CV_CREATED_FROM_CHAT broadcast in onActivityResult.
            case "createcv":
                Intent cvIntent = new Intent(fragment.getContext(), CVActivity.class);
                fragment.startActivityForResult(cvIntent, 100);
            default:
        }
    }

    private void startDialogActivity(int requestCode) {
        // Marks the question replaceable before the dialog opens and also passes the request code
        // as the requestCode extra.
        interviewQuestion.setReplacable(true);
        final Intent intent = new Intent(fragment.getContext(), BigDialogActivity.class);
        intent.putExtra("requestCode", requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    final void setControlsState(boolean enabled, boolean showProgressBar) {
        // Does nothing before the first bind, or for a row without an option placeholder.
        if (itemView == null || itemView.findViewById(R.id.layout_placeholder) == null) {
            return;
        }
        setViewEnabled(itemView.findViewById(R.id.layout_placeholder), enabled);
        if (itemView.findViewById(R.id.file_progressbar) != null) {
            View progressBar = itemView.findViewById(R.id.file_progressbar);
            progressBar.setEnabled(true);
            if (showProgressBar) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    private void setViewEnabled(View view, boolean enabled) {
        // Recurses into groups and sets the enabled state only on leaf views; the groups
        // themselves keep their own state.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setViewEnabled(viewGroup.getChildAt(i), enabled);
            }
        } else {
            view.setEnabled(enabled);
        }
    }

    protected final void onAnswerReceived(GeneralInformation generalInformation) {
        // Clears the error without a shake, because setErrorMessage(0) sets playShakeAnimation to
        // false.
        setErrorMessage(0);
        if (generalInformation != null && generalInformation.isUpdateInterviewQuestion()) {
            // The shared match is updated with the answered value only when the server asks for it
            // and a match is held.
            boolean isMatchDefined = (MatchHolder.match != null);
            if (isMatchDefined) {
                MatchHolder.match.updateAnswer(generalInformation.getAnswered());
            }
        }
        // Listeners are told even when generalInformation is null.
        if (listeners != null) {
            for (InterviewListener listener : listeners) {
                listener.onQuestionAnswered(generalInformation);
            }
        }
    }

    protected final void onAnswerFailed(String errorCode) {
        if (listeners != null) {
            for (InterviewListener listener : listeners) {
                // Every listener gets the question id with the error code, which may be null.
                listener.onQuestionFailed(interviewQuestion.getId(), errorCode);
            }
        }
    }

    @Override
    public final void addListener(InterviewListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<InterviewListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result other than 101 or 102 re-enables the controls.
        if (resultCode != Activity.RESULT_OK) {
            // result codes 101 and 102 keep the controls disabled
            if (resultCode == 101 ||
                    resultCode == 102) {

                return;
            }
            this.setControlsState(true, false);
            return;
        }
        // A successful CV result is rebroadcast; the receiver then triggers the selected option's
        // answer.
        if (requestCode == 100) {
            Intent intent = new Intent("CV_CREATED_FROM_CHAT");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            return;
        }

        // file chooser request codes
        if (requestCode == FileChooserHelper.REQUEST_DOCUMENT ||
                requestCode == FileChooserHelper.REQUEST_CAMERA ||
                requestCode == FileChooserHelper.REQUEST_IMAGE) {
            // For each of the three file-chooser codes, the picked Uri is broadcast, and the
            // receiver delivers it to fileCallback.
            Uri fileUri = FileChooserHelper.getFileUri(activity, requestCode, resultCode, data);
            Intent intent = new Intent("FILE_UPLOAD_FROM_CHAT");
            intent.putExtra("uri", fileUri);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    @Override
    public final void setErrorMessage(int errorMessage) {
        this.errorMessage = errorMessage;
        // A non-zero message arms a one-time shake; the message and the shake appear only when the
        // row is bound again.
        this.playShakeAnimation = (errorMessage != 0);
    }

    @Override
    public final int getViewType() {
        // 0 marks question rows; answer rows use 1.
        return 0;
    }

}
