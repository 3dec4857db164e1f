/*
 * Holds a location, a list of job fields and a job count in one shared instance obtained through
 * getInstance; it has no clear method, so values stay until they are overwritten.
 */
package com.obvotix.hocknfinder.pojo.onboarding;

import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.Location;

import java.util.List;

public final class OnboardingInformation {

    private static OnboardingInformation instance = null;

    public static OnboardingInformation getInstance() {
        if (instance == null) {
            instance = new OnboardingInformation();
        }
        return instance;
    }

    private OnboardingInformation() {
    }

    private Location location;
    private List<JobField> fields;
    private int availableJobs;

    public final Location getLocation() {
        return location;
    }

    public final void setLocation(Location location) {
        this.location = location;
    }

    public final List<JobField> getFields() {
        return fields;
    }

    public final void setFields(List<JobField> fields) {
        this.fields = fields;
    }

    /**
     * Clamps negative stored counts to zero, so -3 reads as 0 while 5 reads as 5.
     */
    public final int getAvailableJobs() {
        if(availableJobs < 0)
            return 0;
        else
            return this.availableJobs;
    }

    public final void setAvailableJobs(int availablejobs) {
        this.availableJobs = availablejobs;
    }
}
