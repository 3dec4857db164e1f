/*
 * Holds a paged stream of suggested jobs, shared through getInstance. loadSuggestions asks for
 * eight jobs after the last one received, appends only ids not among the recent ones and remembers
 * the newest job as the anchor for the next page. Filters come back with a page and are not asked
 * for again while held. reset starts paging over, and clearFilters makes the next request ask for
 * filters again.
 */
package com.obvotix.hocknfinder.viewHelper.list;

import android.app.Activity;
import android.os.Handler;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Filter;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.JobSuggestionInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class JobList extends ArrayList<Job> {

    public List<Filter> possibleFilters;
    /**
     * Ids already added, oldest first, trimmed to the 17 newest; an id pushed out can be added
     * again if a later page brings it back.
     */
    protected LinkedList<String> processedJobs = new LinkedList<>();

    public AtomicBoolean currentlyLoading;
    /**
     * Newest appended job; its job number goes out as lastjobnr, and null means start from the
     * first page.
     */
    protected Job lastJob = null;

    private static JobList jobListInstance;

    public static JobList getInstance(){
        if(jobListInstance == null){
            jobListInstance = new JobList();
        }
        return jobListInstance;
    }

    public JobList() {
        super();
        currentlyLoading = new AtomicBoolean();
    }

    public final void clearFilters() {
        possibleFilters = null;
    }

    /**
     * Paging starts over, but the jobs already in the list stay.
     */
    public final void reset() {
        lastJob = null;
        processedJobs.clear();
    }

    /**
     * Puts the job in front; a later page does not add it again.
     */
    public final void addFirst(Job job) {
        remove(job);
        add(0, job);
        if (!processedJobs.contains(job.getId())) processedJobs.add(job.getId());
    }

    public final boolean loadSuggestions(final String filter, final Activity c, final Handler.Callback callback) {
        // Returns false without sending anything while a request is in flight.
        if (currentlyLoading.compareAndSet(false, true)) {
            boolean borderReached = false;
            // Once filters are held the request sets hideFilter.
            if (possibleFilters != null) borderReached = true;

            ApiClient api = new ApiClient(c);

            // The page anchor is fixed when the request is built, before any result changes
            // lastJob.
            final Job searchJob = lastJob;
            final ResultCallback callbackResult = new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    JobSuggestionInfo info = (JobSuggestionInfo) result;
                    // A page asked without filters keeps the ones received before.
                    if (info.getPossibleFilters() != null) possibleFilters = info.getPossibleFilters();
                    List<Job> jobs = info.getJobList();

                    for(Job job: jobs) {
                        if(!processedJobs.contains(job.getId())) {
                            processedJobs.add(job.getId());
                            add(job);
                            lastJob = job;
                            // only the most recent job ids are remembered
                            if (processedJobs.size() > 17)
                                processedJobs.poll();
                        }
                    }
                    // The callback runs before the flag is released; on error only the flag is
                    // released and the callback is not called.
                    if (callback != null) callback.handleMessage(null);
                    currentlyLoading.set(false);
                }

                @Override
                public void onError(JsonNode node) {
                    currentlyLoading.set(false);
                }
            };
            RequestParams params = new RequestParams();
            if(filter != null && !filter.isEmpty()) params.put("searchterm", filter);
            params.put("limit", "8");
            if (searchJob != null) {
                params.put("lastjobnr", String.valueOf(searchJob.getJobNr()));
            }
            params.put("showInfo", "true");
            if (borderReached)
                params.put("hideFilter", "true");
            ApiClient.send("job-suggestions", api.new Request(params, callbackResult, JobSuggestionInfo.class));
            return true;
        }
        return false;
    }
}
