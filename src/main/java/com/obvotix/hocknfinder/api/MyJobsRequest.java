/*
 * A request that reads the "my-jobs" body as an array of Job through ApiClient.toList.
 */
package com.obvotix.hocknfinder.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.pojo.Job;

import java.io.IOException;

/**
 * Loads the recruiter's jobs ("my-jobs"): a List of Job.
 */
public class MyJobsRequest extends ApiClient.BaseRequest {

    public MyJobsRequest(ApiClient client, RequestParams params, ResultCallback callback) {
        super(client, params, callback);
    }

    @Override
    protected Object convert(JsonNode body, int status) throws IOException {
        // The status is not looked at, so every body arriving here is converted the same way.
        return ApiClient.toList(body, Job[].class);
    }
}
