package com.obvotix.hocknfinder.api;

import com.obvotix.hocknfinder.pojo.user.UserExtra;

/**
 * Makes the CV built in the app the user's CV ("use-hokify-cv"): the new CV extra.
 */
public class ApiClient$6 extends ApiClient.Request {

    public ApiClient$6(ApiClient client, RequestParams.Body body, ResultCallback<UserExtra> callback) {
        client.super(body, callback, UserExtra.class);
    }
}
