/*
 * Plain holder for a save reply, with no logic linking its success flag, code and job. It
 * implements neither Parcelable nor Serializable, so only its Job can be passed on through a
 * parcel.
 */
package com.obvotix.hocknfinder.pojo;

/**
 * Answer to saving a job: success flag, error code and the saved job.
 */
public class JobResult {

    private boolean success;
    private String code;
    private Job job;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }
}
