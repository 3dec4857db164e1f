/*
 * Gives background code blocking access to the login. getLocalId reads the user id that
 * LoginRequest.deliver stores in the ApiClient preferences. login repeats the "login" call on the
 * calling thread and runs it through the same convert and deliver steps as an asynchronous login,
 * with no callback.
 */
package com.obvotix.hocknfinder.api;

import android.app.Application;
import android.content.Context;

import com.obvotix.hocknfinder.json.JsonConverter;
import com.obvotix.hocknfinder.pojo.user.Login;

import org.json.JSONException;

import java.io.IOException;

/**
 * The stored login, for work on background threads: the user id it belongs to, and a blocking
 * login again with the stored session.
 */
public final class AuthClient {

    private AuthClient() {}

    public static String getLocalId(Application application) {
        return application.getSharedPreferences(ApiClient.PREFERENCES, Context.MODE_PRIVATE).getString("userId", null);
    }

    public static Login login(Application application) throws IOException, JSONException {
        ApiClient client = new ApiClient(application);
        LoginRequest request = new LoginRequest(client, new RequestParams(), 0, null);
        // convert is given 200 because execute yields only the body, so a body without its own
        // "status" produces a Login with status 200.
        Login login = (Login) request.convert(client.execute("login", new RequestParams()), 200);
        // deliver puts a logged-in user on the application and its id in the preferences before
        // the Login is returned.
        request.deliver(login);
        return login;
    }
}
