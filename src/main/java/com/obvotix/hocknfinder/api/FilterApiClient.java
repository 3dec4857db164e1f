/*
 * Sends a job filter, written as JSON in the "jobfilter" form field, to "filter-results" and reads
 * the answer as a JobFilterExtended.
 */
package com.obvotix.hocknfinder.api;

import android.content.Context;

import com.obvotix.hocknfinder.pojo.JobFilter;
import com.obvotix.hocknfinder.pojo.JobFilterExtended;

/**
 * The client's call for what a job filter finds.
 */
public class FilterApiClient extends ApiClient {

    public FilterApiClient(Context context) {
        super(context);
    }

    public void loadFilterResults(JobFilter jobFilter, ResultCallback callback) {
        send("filter-results", new Request(params("jobfilter", json(jobFilter)), callback, JobFilterExtended.class));
    }
}
