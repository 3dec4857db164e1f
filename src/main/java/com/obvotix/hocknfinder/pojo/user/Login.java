/*
 * Holds a login response: the version check, the login flag, a numeric status and the user. It is
 * passed between components as a Parcelable via ParcelFields, and unlike the profile pojos it is
 * not Serializable.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/**
 * Result of a login: whether it worked, the HTTP-like status (409 = password needed) and the user.
 */
public class Login implements Parcelable {

    public static Parcelable.Creator<Login> CREATOR = ParcelFields.creator(Login.class);

    /**
     * versionOkay and loggedin are separate flags, so a response can report an acceptable version
     * while the user is not logged in.
     */
    private boolean versionOkay;
    private boolean loggedin;
    private int status;
    /**
     * Stays null when no user has been set.
     */
    private User user;

    public boolean isVersionOkay() {
        return versionOkay;
    }

    public void setVersionOkay(boolean versionOkay) {
        this.versionOkay = versionOkay;
    }

    public boolean isLoggedin() {
        return loggedin;
    }

    public void setLoggedin(boolean loggedin) {
        this.loggedin = loggedin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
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
