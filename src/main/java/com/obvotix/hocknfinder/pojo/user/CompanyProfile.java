/*
 * Holds a company's name, address, position, slogan and a completed flag. It moves between Android
 * components as a Parcelable via ParcelFields and can also go through Java serialization.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.ParcelFields;

import java.io.Serializable;

/**
 * A recruiter's billing profile.
 */
public class CompanyProfile implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Android looks up this static CREATOR field by name when it unparcels, so the field must keep
     * this name.
     */
    public static Parcelable.Creator<CompanyProfile> CREATOR = ParcelFields.creator(CompanyProfile.class);

    private String name;
    /**
     * For Java serialization of a profile with a non-null address to work, Location itself must be
     * serializable.
     */
    private Location address;
    private String position;
    private String slogan;
    /**
     * Defaults to false until set. Nothing here derives it from the other fields.
     */
    private boolean completed;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Location getAddress() {
        return address;
    }

    public void setAddress(Location address) {
        this.address = address;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelFields.write(this, dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
