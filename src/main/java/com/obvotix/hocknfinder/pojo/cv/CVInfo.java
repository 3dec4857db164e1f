/*
 * Holds a user's CV as four section lists (experiences, educations, skills, references), two flags
 * and a completeness value. It moves between Android components as a Parcelable, and both writing
 * and reading are handed to CVInfoParcel. Changing completeness through the two-argument setter
 * also notifies local receivers that listen for the CHANGED action. The query methods only read
 * the lists: one asks whether any section has entries, and the others ask whether every skill or
 * experience carries a non-empty id.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

public class CVInfo implements Parcelable {
    private List<Experience> experiences;
    private List<Education> educations;
    private List<Skill> skills;
    private List<Reference> references;
    private boolean hasEducation;
    private boolean hasExperience;
    private CVCompleteness completeness;

    /**
     * Action of the in-app broadcast sent by setCompleteness(completeness, context); receivers
     * must register for this exact string.
     */
    public static final String CHANGED = "CVCOMPLETENESS_CHANGED";

    public List<Experience> getExperiences() {
        return experiences;
    }

    public void setExperiences(List<Experience> experiences) {
        this.experiences = experiences;
    }

    public List<Education> getEducations() {
        return educations;
    }

    public void setEducations(List<Education> educations) {
        this.educations = educations;
    }

    public List<Skill> getSkills() {
        return skills;
    }

    public void setSkills(List<Skill> skills) {
        this.skills = skills;
    }

    public List<Reference> getReferences() {
        return references;
    }

    public void setReferences(List<Reference> references) {
        this.references = references;
    }

    public boolean isHasEducation() {
        return hasEducation;
    }

    public void setHasEducation(boolean hasEducation) {
        this.hasEducation = hasEducation;
    }

    public boolean isHasExperience() {
        return hasExperience;
    }

    public void setHasExperience(boolean hasExperience) {
        this.hasExperience = hasExperience;
    }

    public CVCompleteness getCompleteness() {
        return completeness;
    }

    public void setCompleteness(CVCompleteness completeness) {
        this.completeness = completeness;
    }

    /**
     * Stores the value like the one-argument setter, then sends an intent with no extras through
     * LocalBroadcastManager, so only receivers registered in this app process get it. With a null
     * context the value is still stored, but no broadcast goes out.
     */
    public void setCompleteness(CVCompleteness completeness, Context context) {
        this.completeness = completeness;
        if (context != null) {
            Intent intent = new Intent(CHANGED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Returns true only if every skill has a non-null, non-empty id; an empty list gives true
     * because the loop never runs.
     */
    public boolean skillsAreDragable() {
        //check that the skills have id
        for (Skill skill : skills) {
            if (skill.getId() == null || skill.getId().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Treats a null list and an empty list alike and returns true only when all four sections have
     * no entries; the two flags and completeness are not consulted.
     */
    public boolean isEmpty() {
        return (references == null || references.isEmpty()) && (educations == null || educations.isEmpty()) && (experiences == null || experiences.isEmpty()) && (skills == null || skills.isEmpty());
    }

    /**
     * Unlike skillsAreDragable, a null or empty list gives false, so true means at least one
     * experience exists and each has a non-empty id.
     */
    public boolean experiencesHaveId() {
        if (experiences == null) {
            return false;
        }
        if (experiences.size() == 0) {
            return false;
        }
        for (Experience experience : experiences) {
            if (experience.getId() == null || experience.getId().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        CVInfoParcel.write(this, parcel, flags);
    }

    /**
     * Parcels are decoded by CVInfoParcel.CREATOR, the counterpart of the write call in
     * writeToParcel.
     */
    public static Creator<CVInfo> CREATOR = CVInfoParcel.CREATOR;
}
