/*
 * Signs a user in through Facebook or Google from a fragment, then trades the provider's token for
 * a backend login. Each login method stores the caller's callback and starts the provider's flow.
 * The result comes back through the fragment's onActivityResult, which must be forwarded here. A
 * success posts the token to "login"; a cancel or failure calls onError(null). Both flows share
 * the one callback field, so starting a second login replaces the first caller's callback.
 */
package com.obvotix.hocknfinder.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.LoginRequest;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.user.Login;

import java.util.Arrays;

/**
 * Facebook and Google sign-in for a fragment. The provider's SDK asks the user; the token it hands
 * back logs in at the backend ("login" with "facebookToken" or "googleToken"), and the answer goes
 * to the callback as a Login. A cancelled or failed sign-in goes to onError(null). The fragment
 * passes its activity results to onActivityResult.
 */
public class SocialLoginHelper {

    /**
     * Request code that lets onActivityResult tell the Google result apart from the results
     * Facebook's SDK expects.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 9001;

    private final Fragment fragment;
    /**
     * Receives the Facebook activity results that onActivityResult passes on, and feeds them to
     * the callback that loginWithFacebook registers.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * The callback of the latest login call; login and fail both read it when the provider
     * answers.
     */
    private ResultCallback<Login> callback;

    public SocialLoginHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void loginWithFacebook(ResultCallback<Login> callback) {
        // Stored before the SDK starts, because the FacebookCallback below reaches the caller only
        // through this field.
        this.callback = callback;
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The access token is posted under the "facebookToken" key; the backend's answer
                // arrives at the stored callback.
                login("facebookToken", result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                fail();
            }

            @Override
            public void onError(FacebookException error) {
                fail();
            }
        });
        // Opens Facebook's login for the public profile and e-mail read permissions; the answer
        // returns through onActivityResult.
        loginManager.logInWithReadPermissions(fragment, Arrays.asList("public_profile", "email"));
    }

    public void loginWithGoogle(ResultCallback<Login> callback) {
        this.callback = callback;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(fragment.getString(R.string.default_web_client_id))
                .build();
        try {
            // The sign-in screen is started from the fragment, so its result reaches the
            // fragment's onActivityResult with REQUEST_GOOGLE_SIGN_IN.
            fragment.startActivityForResult(GoogleSignIn.getClient(fragment.getActivity(), options).getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
        } catch (ActivityNotFoundException e) {
            // No Google Play services on this device
            fail();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Google result is handled here and the method returns, so only other request codes
        // reach Facebook's callbackManager.
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // resultCode is not checked; the task is unsuccessful when the user cancels or sign-in
            // fails, and both cases go to fail().
            if (task.isSuccessful()) {
                login("googleToken", task.getResult().getIdToken());
            } else {
                fail();
            }
            return;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a fresh ApiClient from the fragment's activity and posts one parameter, named by
     * tokenName, to "login". LoginRequest then hands the answer to the stored callback.
     */
    private void login(String tokenName, String token) {
        ApiClient apiClient = new ApiClient(fragment.getActivity());
        RequestParams params = new RequestParams();
        params.put(tokenName, token);
        apiClient.post("login", new LoginRequest(apiClient, params, 0, callback));
    }

    /**
     * Reports a cancelled or failed sign-in with a null error. If no login was started, there is
     * no callback and nothing is reported.
     */
    private void fail() {
        if (callback != null) {
            callback.onError(null);
        }
    }
}
