package com.obvotix.hocknfinder.api;

/**
 * Reports that an article was read ("articleview"); nothing waits for the answer.
 */
public class ApiClient$1 extends ApiClient.Request {

    public ApiClient$1(ApiClient client, Http.RequestParams params) {
        client.super(params, null, false);
    }
}
