package com.obvotix.hocknfinder.api;

import android.app.Application;
import android.content.Context;

/**
 * The client's login calls. A login that succeeds stores the session and sets the application's
 * user (ApiRequestCallback); a login that needs a password answers a Login with status 409.
 */
public class ApiClient2 extends ApiClient {

    private static String cref;
    private static String uref;

    public ApiClient2(Context context) {
        super(context);
    }

    /**
     * Referral codes from a deep link; they go with the next login.
     */
    public static void setCref(String cref) {
        ApiClient2.cref = cref;
    }

    public static void setUref(String uref) {
        ApiClient2.uref = uref;
    }

    public static boolean hasStoredLogin(Application application) {
        return application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).contains("token");
    }

    public static void clearLogin(Application application) {
        application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void autoLogin(ResultCallback callback, int desiredScreen) {
        post("login", new ApiRequestCallback(this, referrals(), desiredScreen, callback));
    }

    public void guestLogin(ResultCallback callback, int desiredScreen) {
        post("guest-login", new ApiRequestCallback(this, referrals(), desiredScreen, callback));
    }

    public void requestPassword(String username, ResultCallback<Boolean> callback) {
        send("request-password", new Request(params("username", username), callback, true));
    }

    public void loginWithoutPassword(String username, boolean fromChat, ResultCallback callback) {
        RequestParams params = referrals();
        params.put("username", username);
        post("login", new ApiRequestCallback(this, params, 0, callback));
    }

    public void requestLogin(String account, boolean fromChat, ResultCallback callback) {
        loginWithoutPassword(account, fromChat, callback);
    }

    public void loginWithPassword(String username, String password, ResultCallback callback) {
        RequestParams params = referrals();
        params.put("username", username);
        params.put("password", password);
        post("login", new ApiRequestCallback(this, params, 0, callback));
    }

    private static RequestParams referrals() {
        RequestParams params = new RequestParams();
        if (cref != null) params.put("cref", cref);
        if (uref != null) params.put("uref", uref);
        return params;
    }
}
