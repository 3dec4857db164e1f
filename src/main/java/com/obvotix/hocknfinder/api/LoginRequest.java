/*
 * Handles login answers. The constructor widens the accepted statuses and adds the app version.
 * convert maps the body to a Login, and deliver records a successful login before the result is
 * passed on to the callback.
 */
package com.obvotix.hocknfinder.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.BuildConfig;
import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.json.JsonConverter;
import com.obvotix.hocknfinder.pojo.user.Login;

import java.io.IOException;

/**
 * A login request: the answer is a Login whose status is the HTTP status when the body has none.
 * 409 (a password is needed) and 401 (a wrong password) are answered as a Login; any other status
 * that the parameters expect (such as the seamless login's 403) as null. A Login that is logged in becomes the application's
 * user, and its user id is stored beside the session.
 */
public class LoginRequest extends ApiClient.BaseRequest {

    private final int desiredScreen;

    public LoginRequest(ApiClient client, RequestParams params, int desiredScreen, ResultCallback callback) {
        super(client, params, callback);
        this.desiredScreen = desiredScreen;
        // Registering these statuses lets 409 and 401 answers reach convert as answers rather than
        // errors.
        this.params.addExpectedStatus(409);
        this.params.addExpectedStatus(401);
        // The server compares the app's version with the oldest one it supports (Login.versionOkay);
        // the version name's number part ("cdv-3.6.19" -> "3.6.19") is sent.
        this.params.put("version", BuildConfig.VERSION_NAME.replaceFirst("^\\D+", ""));
    }

    @Override
    protected Object convert(JsonNode body, int status) throws IOException {
        // A missing body, or a non-2xx status other than 409 or 401, gives null. For example, 403
        // gives 403 / 100 = 4 and is neither 409 nor 401, so the result is null.
        if (body == null || (status / 100 != 2 && status != 409 && status != 401)) {
            return null;
        }
        Login login = JsonConverter.convert(body, Login.class);
        // A "status" field in the body wins. Otherwise the HTTP status is copied, so a 409 answer
        // without "status" gets status 409.
        if (!body.has("status")) {
            login.setStatus(status);
        }
        return login;
    }

    @Override
    protected void deliver(Object result) {
        Login login = (Login) result;
        // Only a logged-in Login that carries a user changes state. A 409 or 401 Login goes
        // straight on to the callback.
        if (login != null && login.isLoggedin() && login.getUser() != null) {
            ((HokifyApplication) client.context.getApplicationContext()).user = login.getUser();
            // AuthClient.getLocalId reads this id back. apply writes it to disk asynchronously.
            client.preferences().edit().putString("userId", login.getUser().getId()).apply();
        }
        super.deliver(result);
    }
}
