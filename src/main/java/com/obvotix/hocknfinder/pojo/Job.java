/*
 * Holds one job offer as it is mapped from JSON by Jackson and passed on as a Parcelable or
 * through Java serialization. Every property is a plain field with a getter and setter, and
 * nothing is computed. Parcelling goes through ParcelFields, which writes all non-static fields
 * and rebuilds them by reflection, so the nested Company, Location, Images, JobInternal and
 * JobQuestionField values must themselves be accepted by Parcel.writeValue. Identity rests on id
 * alone through equals and hashCode, so a Job works as a set or map key only once its id is set
 * and while that id stays unchanged.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvotix.hocknfinder.pojo.field.JobQuestionField;

import java.io.Serializable;
import java.util.List;

/**
 * A job offer. The id comes from "_id"; equality is by id.
 */
public class Job implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Built by ParcelFields.creator, so createFromParcel reads the class name that writeToParcel
     * stored and may return a subclass of Job. It needs a no-arg constructor, which the implicit
     * one provides.
     */
    public static Parcelable.Creator<Job> CREATOR = ParcelFields.creator(Job.class);

    @JsonProperty("_id")
    private String id;
    private int jobNr;
    private String name;
    private String description;
    private Company company;
    private Location location;
    private Images images;
    private JobInternal internal;
    private String webUrl;
    private String deeplinkUrl;
    /**
     * Returned and stored by reference, so a caller editing the list edits this job; after a
     * parcel round trip it is a new list read back by Parcel.readValue.
     */
    private List<String> requiredDocuments;
    private JobQuestionField jobQuestion;
    /**
     * The nine required flags start as false, so any flag that is never set reads as not required;
     * they are parcelled as boxed Booleans through writeValue.
     */
    private boolean emailRequired;
    private boolean phoneRequired;
    private boolean genderRequired;
    private boolean birthdayRequired;
    private boolean nationalityRequired;
    private boolean picRequired;
    private boolean jobRequired;
    private boolean educationRequired;
    private boolean cvRequired;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getJobNr() {
        return jobNr;
    }

    public void setJobNr(int jobNr) {
        this.jobNr = jobNr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public JobInternal getInternal() {
        return internal;
    }

    public void setInternal(JobInternal internal) {
        this.internal = internal;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    public List<String> getRequiredDocuments() {
        return requiredDocuments;
    }

    public void setRequiredDocuments(List<String> requiredDocuments) {
        this.requiredDocuments = requiredDocuments;
    }

    public JobQuestionField getJobQuestion() {
        return jobQuestion;
    }

    public void setJobQuestion(JobQuestionField jobQuestion) {
        this.jobQuestion = jobQuestion;
    }

    public boolean isEmailRequired() {
        return emailRequired;
    }

    public void setEmailRequired(boolean emailRequired) {
        this.emailRequired = emailRequired;
    }

    public boolean isPhoneRequired() {
        return phoneRequired;
    }

    public void setPhoneRequired(boolean phoneRequired) {
        this.phoneRequired = phoneRequired;
    }

    public boolean isGenderRequired() {
        return genderRequired;
    }

    public void setGenderRequired(boolean genderRequired) {
        this.genderRequired = genderRequired;
    }

    public boolean isBirthdayRequired() {
        return birthdayRequired;
    }

    public void setBirthdayRequired(boolean birthdayRequired) {
        this.birthdayRequired = birthdayRequired;
    }

    public boolean isNationalityRequired() {
        return nationalityRequired;
    }

    public void setNationalityRequired(boolean nationalityRequired) {
        this.nationalityRequired = nationalityRequired;
    }

    public boolean isPicRequired() {
        return picRequired;
    }

    public void setPicRequired(boolean picRequired) {
        this.picRequired = picRequired;
    }

    public boolean isJobRequired() {
        return jobRequired;
    }

    public void setJobRequired(boolean jobRequired) {
        this.jobRequired = jobRequired;
    }

    public boolean isEducationRequired() {
        return educationRequired;
    }

    public void setEducationRequired(boolean educationRequired) {
        this.educationRequired = educationRequired;
    }

    public boolean isCVRequired() {
        return cvRequired;
    }

    public void setCVRequired(boolean cvRequired) {
        this.cvRequired = cvRequired;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal to itself even when id is null, which keeps equals reflexive.
        if (this == o) return true;
        // Because of instanceof, a subclass instance with the same id can equal a plain Job.
        if (!(o instanceof Job)) return false;
        // Only id is compared: two jobs with id "a" but different names are equal, while two
        // distinct jobs that both have a null id are not.
        return id != null && id.equals(((Job) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0 without looking
        // at any other field.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the class name and then every instance field in ParcelFields' walk order; the
        // flags argument is not passed on.
        ParcelFields.write(this, dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
