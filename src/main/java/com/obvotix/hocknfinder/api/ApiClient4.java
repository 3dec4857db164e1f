package com.obvotix.hocknfinder.api;

import android.content.Context;

/**
 * The client under the name that asks for the caller's country (execute("get-country", ...)).
 */
public class ApiClient4 extends ApiClient {

    public ApiClient4(Context context) {
        super(context);
    }
}
