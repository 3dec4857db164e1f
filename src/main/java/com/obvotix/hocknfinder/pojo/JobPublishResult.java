/*
 * Holds the server's reply to publishing a job as a success flag and the job, with no check tying
 * one to the other.
 */
package com.obvotix.hocknfinder.pojo;

/**
 * Answer to publishing a job.
 */
public class JobPublishResult {

    private boolean success;
    private Job job;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }
}
