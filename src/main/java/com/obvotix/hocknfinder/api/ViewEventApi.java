/*
 * Sends the caller's parameters to the given endpoint without a callback. The caller picks both
 * the endpoint and every field.
 */
package com.obvotix.hocknfinder.api;

import android.app.Application;

/**
 * Reports that the user looked at something (such as "applicantview"); nothing waits for the
 * answer.
 */
public class ViewEventApi extends ApiClient {

    public ViewEventApi(Application application) {
        super(application);
    }

    public void sendViewEvent(String endpoint, RequestParams params) {
        send(endpoint, new Request(params, null, false));
    }
}
