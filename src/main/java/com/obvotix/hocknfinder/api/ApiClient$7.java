package com.obvotix.hocknfinder.api;

import com.obvotix.hocknfinder.pojo.user.User;

/**
 * Sends the order of the user's CV skills ("order-cv-skills"); the user's list is already in that
 * order.
 */
public class ApiClient$7 extends ApiClient.Request {

    public ApiClient$7(ApiClient client, RequestParams.Body body, ResultCallback callback, User user) {
        client.super(body, callback, true);
    }
}
