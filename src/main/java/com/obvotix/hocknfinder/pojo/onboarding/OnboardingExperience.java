/*
 * Collects one work-experience entry in a single shared instance, which screens fill through
 * setters and then turn into an Experience with createExperience; clear discards it so the next
 * getInstance starts empty.
 */
package com.obvotix.hocknfinder.pojo.onboarding;

import com.obvotix.hocknfinder.pojo.Company;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.cv.Experience;
import com.obvotix.hocknfinder.util.DateUtils;

public class OnboardingExperience {

    private static OnboardingExperience instance = null;

    /**
     * Creates the object on first use and returns the same one until clear() resets it.
     */
    public static OnboardingExperience getInstance() {
        if (instance == null) {
            instance = new OnboardingExperience();
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    private OnboardingExperience() {
    }

    private JobField jobField;
    /**
     * Same type as jobField, but this one, not jobField, is what createExperience stores as the
     * experience's field.
     */
    private JobField jobPosition;
    private String companyName;
    /**
     * Has no getter here and reaches the result only as the experience title.
     */
    private String positionName;
    private String startYear;
    private String endYear;
    private boolean currentJob;

    public JobField getJobField() {
        return jobField;
    }

    public void setJobField(JobField jobField) {
        this.jobField = jobField;
    }

    public JobField getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(JobField jobPosition) {
        this.jobPosition = jobPosition;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getEndYear() {
        return endYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }

    public boolean isCurrentJob() {
        return currentJob;
    }

    public void setCurrentJob(boolean currentJob) {
        this.currentJob = currentJob;
    }

    /**
     * Each call builds a fresh Experience and Company; the company name names the company,
     * positionName becomes the title, and the year strings are parsed by DateUtils.parseDate with
     * a null second argument.
     */
    public Experience createExperience() {
        Experience experience = new Experience();
        Company company = new Company();
        company.setName(companyName);
        experience.setCompany(company);
        experience.setTitle(positionName);
        experience.setField(jobPosition);
        experience.setStartDate(DateUtils.parseDate(startYear, null));
        experience.setEndDate(DateUtils.parseDate(endYear, null));
        experience.setIsCurrent(currentJob);
        return experience;
    }

    @Override
    public String toString() {
        // Calls getName on jobField and jobPosition directly, so both must be set first; null
        // company or years print as "null" through string concatenation.
        return "\n\tField:" + getJobField().getName() +
                "\n\tPosition:" + getJobPosition().getName() +
                "\n\tCompany:" + getCompanyName() +
                "\n\tStart: " + getStartYear() +
                "\n\tEnd: " + getEndYear();
    }
}
