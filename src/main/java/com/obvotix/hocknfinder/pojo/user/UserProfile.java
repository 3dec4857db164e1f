/*
 * Bundles a user's personal details into one object that moves between Android components as a
 * Parcelable via ParcelFields and can also go through Java serialization. All fields start null
 * and are filled by setters, and nothing here validates or formats them.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.ParcelFields;

import java.io.Serializable;
import java.util.Date;

/**
 * The user's general data: name, contact, address and personal details.
 */
public class UserProfile implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Must stay a static field named CREATOR, because that is how Android rebuilds the object from
     * a Parcel.
     */
    public static Parcelable.Creator<UserProfile> CREATOR = ParcelFields.creator(UserProfile.class);

    private String firstName;
    private String email;
    private String phone;
    private String gender;
    /**
     * A mutable Date is passed by reference through the getter and the setter, so a caller that
     * changes the returned Date changes the profile.
     */
    private Date birthday;
    private String nationality;
    /**
     * For Java serialization of a profile with a non-null address to work, Location must be
     * serializable too.
     */
    private Location address;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public Location getAddress() {
        return address;
    }

    public void setAddress(Location address) {
        this.address = address;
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
