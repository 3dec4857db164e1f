/*
 * Runs the login step of the interview as a question with edit mode off and theme 0. Facebook and
 * Google options sign in through SocialLoginHelper. Typed text is first read as an account: a
 * phone number logs in by sms, an e-mail address by e-mail, and other text fails. When the server
 * reports status 409, a PasswordQuestion for that account follows, and the next typed answer goes
 * to password login. Each successful path marks the question answered, unregisters the receiver,
 * reloads general information, stores its match in MatchHolder and reports a synthesized login
 * answer to the listeners.
 */
package com.obvotix.hocknfinder.viewHelper.interview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.tracking.FirebaseTracker;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.InterviewLoader;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.interview.GeneralInformation;
import com.obvotix.hocknfinder.pojo.interview.InterviewAnswer;
import com.obvotix.hocknfinder.pojo.interview.LoginQuestion;
import com.obvotix.hocknfinder.pojo.interview.PasswordQuestion;
import com.obvotix.hocknfinder.pojo.interview.option.AbstractOption;
import com.obvotix.hocknfinder.pojo.interview.option.FacebookButtonOption;
import com.obvotix.hocknfinder.pojo.interview.option.GoogleButtonOption;
import com.obvotix.hocknfinder.pojo.user.Login;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;
import com.obvotix.hocknfinder.util.SocialLoginHelper;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;

import java.util.regex.Pattern;

public class LoginQuestionWrapper extends InterviewQuestionWrapper {

    /**
     * Display text for the success message: the provider label for a social login, otherwise the
     * typed account.
     */
    String login;
    /**
     * Either sms or e-mail, set by loginWithProvider and reported when a password login succeeds.
     */
    String provider;
    /**
     * null while the account is awaited; once set, the next submitted answer is taken as the
     * password. It is reset to null when the account is rejected.
     */
    private String username;
    private final transient SocialLoginHelper socialLoginHelper;
    /**
     * Shared by the Facebook and Google logins; any Login delivered to onSuccess is treated as
     * signed in.
     */
    private final transient ResultCallback<Login> loginCallback = new ResultCallback<Login>() {

        @Override
        public void onSuccess(Login login) {
            interviewQuestion.setAnswered(true);
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(fragment.getContext());
            broadcastManager.unregisterReceiver(uploadReceiver);
            InterviewLoader interviewLoader = new InterviewLoader(activity);
            interviewLoader.loadGeneralInformation(jobId, new ResultCallback<GeneralInformation>() {
                @Override
                public void onSuccess(GeneralInformation generalInformation) {
                    // The match from the reloaded information replaces the shared one before the
                    // listeners hear about the answer.
                    MatchHolder.match = generalInformation.getMatch();
                    InterviewAnswer answer = new InterviewAnswer();
                    // The answer row gets a fixed id and the success string filled with the login
                    // text; LoginQuestionWrapper.this.login is needed because the callback
                    // parameter login hides the field.
                    answer.setId("com.obvotix.hocknfinder.LOGIN_ANSWER_ID");
                    answer.setCurrentAnswer(activity.getString(R.string.chat_login_success, LoginQuestionWrapper.this.login));
                    generalInformation.setAnswered(answer);
                    onAnswerReceived(generalInformation);
                }
            });
        }

        @Override
        public void onError(JsonNode errorResponse) {
            setControlsState(true, false);
            String errorCode = (errorResponse == null || !errorResponse.has("code") ? null : errorResponse.get("code").asText());
            onAnswerFailed(errorCode);
        }
    };

    public LoginQuestionWrapper(Fragment fragment, Activity activity, String jobId) {
        // The superclass constructor registers the upload receiver, so the fragment must already
        // have a context.
        super(activity, fragment, new LoginQuestion(activity), jobId, false, 0);
        socialLoginHelper = new SocialLoginHelper(fragment);
    }

    @Override
    public final void submitAnswer(final AbstractOption answer) {
        setControlsState(false, false);
        // Social options skip the account and password stages and report through loginCallback.
        if (answer instanceof FacebookButtonOption) {
            socialLoginHelper.loginWithFacebook(loginCallback);
            login = activity.getString(R.string.loginWithFacebook);
        } else if (answer instanceof GoogleButtonOption) {
            socialLoginHelper.loginWithGoogle(loginCallback);
            login = activity.getString(R.string.loginWithGoogle);
        } else if (this.username == null) {
            this.username = (String) answer.getAnswer();
            login = this.username;
            // Digits and spaces with an optional leading plus, for example "+1 555 0100", log in
            // by sms; "0555-0100" contains a dash and falls through to the e-mail check.
            if (username.matches("^\\+?[0-9 ]+$")) {
                loginWithProvider(username, "sms");
                return;
            }

            final String emailRegularExpression = PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.TEST_MODE, activity) ?
                    "^[\\w|+\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$" :
                    "^[\\w+\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
            Pattern emailPattern = Pattern.compile(emailRegularExpression, Pattern.CASE_INSENSITIVE);
            if (emailPattern.matcher(username).matches()) {
                loginWithProvider(username, "e-mail");
                return;
            }
            // Neither a phone number nor an e-mail address: listeners get a failure without a
            // code, and the state resets so the next input is read as an account again.
            this.onAnswerFailed(null);
            this.username = null;
            login = null;
            setControlsState(true, false);
        } else {
            //both username and password are received
            String email = username;
            // email holds whichever account was accepted, including a phone number.
            String password = (String) answer.getAnswer();

            ApiClient apiClient = new ApiClient(activity);
            apiClient.loginWithPassword(email, password, new ResultCallback<Login>() { //login with password
                @Override
                public void onSuccess(Login login) {
                    // A missing activity or Login ends here with the controls still disabled. A
                    // Login that is not logged in only re-enables them and keeps username, so the
                    // next input is again read as the password.
                    if (activity != null && login != null) {
                        if (login.isLoggedin()) {
                            FirebaseTracker.getInstance();
                            // Password logins are tracked under the provider found at the account
                            // stage.
                            FirebaseTracker.trackPasswordLogin(activity, provider);
                            interviewQuestion.setAnswered(true);
                            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(fragment.getContext());
                            broadcastManager.unregisterReceiver(uploadReceiver);
                            InterviewLoader interviewLoader = new InterviewLoader(activity);
                            interviewLoader.loadGeneralInformation(jobId, new ResultCallback<GeneralInformation>() {
                                @Override
                                public void onSuccess(GeneralInformation generalInformation) {
                                    MatchHolder.match = generalInformation.getMatch();
                                    InterviewAnswer answer = new InterviewAnswer();
                                    answer.setId("com.obvotix.hocknfinder.LOGIN_ANSWER_ID");
                                    answer.setCurrentAnswer(activity.getString(R.string.chat_login_success, LoginQuestionWrapper.this.login));
                                    generalInformation.setAnswered(answer);
                                    onAnswerReceived(generalInformation);
                                }
                            });

                        } else {
                            setControlsState(true, false);
                        }
                    }
                }

                @Override
                public void onError(JsonNode errorResponse) {
                    setControlsState(true, false);
                    String errorCode = (errorResponse == null || !errorResponse.has("code") ? null : errorResponse.get("code").asText());
                    onAnswerFailed(errorCode);
                }
            });
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes only to the social login helper; the superclass handling of
        // CV, dialog and file results is not run for this question.
        socialLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void loginWithProvider(final String account, final String provider) {
        // Stored for tracking a later password login.
        this.provider = provider;
        ResultCallback callback = new ResultCallback<Login>() {
            @Override
            public void onSuccess(Login login) {
                // A direct login finishes like the social path but is tracked as a login with this
                // provider.
                if (login.isLoggedin()) {
                    FirebaseTracker.getInstance();
                    FirebaseTracker.trackLogin(activity, provider);
                    interviewQuestion.setAnswered(true);
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(fragment.getContext());
                    broadcastManager.unregisterReceiver(uploadReceiver);
                    InterviewLoader interviewLoader = new InterviewLoader(activity);
                    interviewLoader.loadGeneralInformation(jobId, new ResultCallback<GeneralInformation>() {
                        @Override
                        public void onSuccess(GeneralInformation generalInformation) {
                            MatchHolder.match = generalInformation.getMatch();
                            InterviewAnswer answer = new InterviewAnswer();
                            answer.setId("com.obvotix.hocknfinder.LOGIN_ANSWER_ID");
                            answer.setCurrentAnswer(activity.getString(R.string.chat_login_success, LoginQuestionWrapper.this.login));
                            generalInformation.setAnswered(answer);
                            onAnswerReceived(generalInformation);
                        }
                    });
                    return;
                }
                // Status 409 keeps the question unanswered and its receiver registered, marks it
                // replaceable and passes a PasswordQuestion for the account as the next question.
                // username stays set, so the next answer is read as the password.
                if (login.getStatus() == 409) {//password is needed
                    interviewQuestion.setReplacable(true);

                    GeneralInformation generalInformation = new GeneralInformation();
                    PasswordQuestion passwordQuestion = new PasswordQuestion(account, activity);
                    generalInformation.setNext(passwordQuestion);
                    onAnswerReceived(generalInformation);
                } else {
                    // Refused: handled as an error without a code, so the next input is read as a
                    // username again.
                    onError(null);
                }
            }

            @Override
            public void onError(JsonNode errorResponse) {
                // Clearing username sends the next input back to the account stage.
                username = null;
                setControlsState(true, false);
                String errorCode = (errorResponse == null || !errorResponse.has("code") ? null : errorResponse.get("code").asText());
                onAnswerFailed(errorCode);
            }
        };
        ApiClient apiClient = new ApiClient(activity);
        // Asks the server to log in with this account; the result arrives in the callback above.
        apiClient.requestLogin(account, true, callback);
    }
}
