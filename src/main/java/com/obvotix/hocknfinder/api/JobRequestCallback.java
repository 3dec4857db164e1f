package com.obvotix.hocknfinder.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.pojo.Job;

import java.io.IOException;

/**
 * Loads the recruiter's jobs ("my-jobs"): a List of Job.
 */
public class JobRequestCallback extends ApiClient.BaseRequest {

    public JobRequestCallback(ApiClient client, RequestParams params, ResultCallback callback) {
        super(client, params, callback);
    }

    @Override
    protected Object convert(JsonNode body, int status) throws IOException {
        return ApiClient.toList(body, Job[].class);
    }
}
