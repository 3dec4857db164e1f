/*
 * Pairs a list of jobs with the list of Filter choices offered for them; both lists are kept by
 * reference and stay null until they are set.
 */
package com.obvotix.hocknfinder.pojo;

import java.util.List;

/**
 * A page of job suggestions with the filters that apply to it.
 */
public class JobSuggestionInfo {

    private List<Filter> possibleFilters;
    private List<Job> jobList;

    public List<Filter> getPossibleFilters() {
        return possibleFilters;
    }

    public void setPossibleFilters(List<Filter> possibleFilters) {
        this.possibleFilters = possibleFilters;
    }

    public List<Job> getJobList() {
        return jobList;
    }

    public void setJobList(List<Job> jobList) {
        this.jobList = jobList;
    }
}
