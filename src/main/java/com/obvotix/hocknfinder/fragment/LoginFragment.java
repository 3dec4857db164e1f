/*
 * Offers four ways to log in and treats every outcome the same way. The phone and e-mail buttons
 * start LoginOtherActivity for a result, and the social buttons go through SocialLoginHelper,
 * whose answer arrives in socialLoginCallback. Both paths end in onLoggedIn, which closes the host
 * with RESULT_OK only when the finishOnLogin argument is true; a failed social login shows a
 * general error toast instead. onActivityResult keeps request code 1 for itself, so the helper's
 * own request codes must differ from it. The fragment must be created through newInstance, because
 * the view and onLoggedIn both read its arguments.
 */
package com.obvotix.hocknfinder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.LoginOtherActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.user.Login;
import com.obvotix.hocknfinder.util.SocialLoginHelper;

/**
 * The ways to log in: by phone or e-mail (LoginOtherActivity) and with Facebook or Google
 * (SocialLoginHelper). With finishOnLogin, a login ends the hosting activity with RESULT_OK.
 */
public class LoginFragment extends Fragment {

    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_FINISH_ON_LOGIN = "finishOnLogin";
    private static final String ARG_TITLE = "title";
    /**
     * Request code for LoginOtherActivity. onActivityResult handles results with this code itself
     * and passes every other code to socialLoginHelper.
     */
    private static final int REQUEST_LOGIN_OTHER = 1;

    private SocialLoginHelper socialLoginHelper;

    /**
     * Both social buttons share this callback. A success with a null Login, or with one not marked
     * as logged in, counts as a failure, the same as an error response.
     */
    private final ResultCallback<Login> socialLoginCallback = new ResultCallback<Login>() {
        @Override
        public void onSuccess(Login login) {
            if (login != null && login.isLoggedin()) {
                onLoggedIn();
            } else {
                showLoginFailed();
            }
        }

        @Override
        public void onError(JsonNode errorResponse) {
            showLoginFailed();
        }
    };

    /**
     * The title and description are string resources that are set into the layout's texts.
     * finishOnLogin decides whether a successful login closes the hosting activity.
     */
    public static LoginFragment newInstance(@StringRes int descriptionRes, boolean finishOnLogin, @StringRes int titleRes) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_DESCRIPTION, descriptionRes);
        arguments.putBoolean(ARG_FINISH_ON_LOGIN, finishOnLogin);
        arguments.putInt(ARG_TITLE, titleRes);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so socialLoginHelper is already set
        // before any click or onActivityResult can use it.
        socialLoginHelper = new SocialLoginHelper(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ((TextView) view.findViewById(R.id.login_title)).setText(getArguments().getInt(ARG_TITLE));
        ((TextView) view.findViewById(R.id.login_description)).setText(getArguments().getInt(ARG_DESCRIPTION));

        view.findViewById(R.id.login_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginOther(1);
            }
        });
        view.findViewById(R.id.login_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginOther(2);
            }
        });
        view.findViewById(R.id.login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialLoginHelper.loginWithFacebook(socialLoginCallback);
            }
        });
        view.findViewById(R.id.login_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialLoginHelper.loginWithGoogle(socialLoginCallback);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A LoginOtherActivity result other than RESULT_OK, such as the user backing out, does
        // nothing. The return keeps that result from reaching the social helper.
        if (requestCode == REQUEST_LOGIN_OTHER) {
            if (resultCode == Activity.RESULT_OK) {
                onLoggedIn();
            }
            return;
        }
        socialLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param loginType 1 by phone, 2 by e-mail
     */
    private void startLoginOther(int loginType) {
        Intent intent = new Intent(getActivity(), LoginOtherActivity.class);
        // The "login" extra carries loginType exactly as given: 1 from the phone button, 2 from
        // the e-mail button.
        intent.putExtra("login", loginType);
        startActivityForResult(intent, REQUEST_LOGIN_OTHER);
    }

    private void onLoggedIn() {
        // getActivity() is null once the fragment is detached, for example when a callback arrives
        // late, and then nothing happens. Without finishOnLogin the host simply stays open.
        if (getActivity() != null && getArguments().getBoolean(ARG_FINISH_ON_LOGIN)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    private void showLoginFailed() {
        // The same guard against a late callback: without a context no toast can be built.
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.generalError, Toast.LENGTH_SHORT).show();
        }
    }
}
