/*
 * Collects one education entry, field by field, in a single shared instance and then turns it into
 * an Education record. Screens fetch the same object through getInstance, fill it with setters and
 * call createEducation to build the result. clear drops the instance, so the next getInstance
 * starts with every field empty. toString lists only the fields that have been set.
 */
package com.obvotix.hocknfinder.pojo.onboarding;

import com.obvotix.hocknfinder.pojo.School;
import com.obvotix.hocknfinder.pojo.cv.Education;
import com.obvotix.hocknfinder.pojo.user.EducationLevel;
import com.obvotix.hocknfinder.util.DateUtils;

public class OnboardingEducation {

    /**
     * Shared draft that stays alive across calls until clear() sets it back to null.
     */
    private static OnboardingEducation instance = null;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call until clear() runs; there is no locking around the null check.
     */
    public static OnboardingEducation getInstance() {
        if (instance == null) {
            instance = new OnboardingEducation();
        }
        return instance;
    }

    /**
     * Objects already handed out keep their values, but the next getInstance returns a new, empty
     * one.
     */
    public static void clear() {
        instance = null;
    }

    private OnboardingEducation() {
    }

    private EducationLevel educationLevel;
    private EducationLevel subEducationLevel;
    private String schoolName;
    private String specialization;
    /**
     * Years stay raw strings here and are parsed only inside createEducation.
     */
    private String startYear;
    private String endYear;
    private boolean currentEducation;

    public EducationLevel getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(EducationLevel educationLevel) {
        this.educationLevel = educationLevel;
    }

    public EducationLevel getSubEducationLevel() {
        return subEducationLevel;
    }

    public void setSubEducationLevel(EducationLevel subEducationLevel) {
        this.subEducationLevel = subEducationLevel;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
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

    public boolean isCurrentEducation() {
        return currentEducation;
    }

    public void setCurrentEducation(boolean currentEducation) {
        this.currentEducation = currentEducation;
    }

    public String getSpecialization() {
        return specialization;
    }

    public void setSpecialization(String specialization) {
        this.specialization = specialization;
    }

    @Override
    public String toString() {
        // Each non-null field adds a newline, a tab and a label; with only school "Uni" and start
        // "2010" set the result is "\n\tSchool:Uni\n\tStart:2010", with nothing set it is empty,
        // and the current-education flag never appears.
        StringBuilder value = new StringBuilder();
        if (getEducationLevel() != null) {
            value.append("\n\tLevel:");
            value.append(getEducationLevel().getValue());
        }
        if (getSubEducationLevel() != null) {
            value.append("\n\tSub-Level:");
            value.append(getSubEducationLevel().getValue());
        }
        if (getSchoolName() != null) {
            value.append("\n\tSchool:");
            value.append(getSchoolName());
        }
        if (getSpecialization() != null) {
            value.append("\n\tSpecialization:");
            value.append(getSpecialization());
        }
        if (getStartYear() != null) {
            value.append("\n\tStart:");
            value.append(getStartYear());
        }
        if (getEndYear() != null) {
            value.append("\n\tEnd:");
            value.append(getEndYear());
        }
        return value.toString();
    }

    /**
     * Builds a new Education and School on each call, so repeated calls give separate objects;
     * specialization becomes the description, and both year strings go through DateUtils.parseDate
     * with a null second argument.
     */
    public Education createEducation() {
        Education education = new Education();
        School school = new School();
        school.setName(schoolName);
        education.setSchool(school);
        education.setLevel(educationLevel);
        education.setSublevel(subEducationLevel);
        education.setDescription(specialization);
        education.setStartDate(DateUtils.parseDate(startYear, null));
        education.setEndDate(DateUtils.parseDate(endYear, null));
        education.setIsCurrent(currentEducation);
        return education;
    }
}
