package com.obvotix.hocknfinder.api;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Claims a job with its claim code ("claim-job"): the claimed job's id, or null when the server
 * rejects the code.
 */
public class ApiClient$2 extends ApiClient.BaseRequest {

    public ApiClient$2(ApiClient client, com.obvotix.hocknfinder.api.params.RequestParams params, ResultCallback callback) {
        super(client, params, callback);
    }

    @Override
    protected Object convert(JsonNode body, int status) {
        return body == null || body.isNull() ? null : body.asText();
    }
}
