package com.obvotix.hocknfinder.api;

import android.content.Context;

import com.obvotix.hocknfinder.pojo.JobFilter;

import java.util.Map;

/**
 * The client's calls for the user's search settings and e-mail verification.
 */
public class ApiClient6 extends ApiClient {

    public ApiClient6(Context context) {
        super(context);
    }

    /**
     * A request whose result is a Boolean: whether it was answered with success.
     */
    public class ParamsRequest extends Request {
        public ParamsRequest(RequestParams params, ResultCallback callback, boolean booleanResult) {
            super(params, callback, booleanResult);
        }
    }

    public void saveJobFilter(JobFilter jobFilter, ResultCallback<JobFilter> callback) {
        send("save-jobfilter", new Request(params("jobfilter", json(jobFilter)), callback, JobFilter.class));
    }

    public void updateSettings(Map<String, Object> settings) {
        send("update-settings", new Request(params("settings", json(settings)), null, false));
    }
}
