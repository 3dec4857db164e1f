/*
 * Sends what the user typed as the single field name=value to the caller's endpoint, and reads the
 * answer as an array of String.
 */
package com.obvotix.hocknfinder.api;

import android.content.Context;

/**
 * The client's call for suggestions to what the user types: a List of String.
 */
public class SuggestionApiClient extends ApiClient {

    public SuggestionApiClient(Context context) {
        super(context);
    }

    public void getSuggestions(String endpoint, String name, String value, ResultCallback callback) {
        send(endpoint, new Request(params(name, value), callback, String[].class));
    }
}
