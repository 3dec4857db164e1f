/*
 * A request for the caller's country that turns a successful answer body into its text.
 */
package com.obvotix.hocknfinder.api;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Asks for the caller's country ("get-country"): its ISO code, or null when the server does not
 * know it.
 */
public class CountryRequest extends ApiClient.BaseRequest {

    public CountryRequest(ApiClient client, RequestParams params, ResultCallback callback) {
        super(client, params, callback);
    }

    @Override
    protected Object convert(JsonNode body, int status) {
        // status / 100 keeps only 200–299: 404 gives 4, so the result is null. asText of a JSON
        // string node is its value.
        return status / 100 != 2 || body == null ? null : body.asText();
    }
}
