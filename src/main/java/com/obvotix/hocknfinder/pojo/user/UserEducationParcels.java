/*
 * Gives UserEducation its creator and a write method for parcels. Both delegate to ParcelFields so
 * that the two directions agree, and flags are ignored.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class UserEducationParcels {

    public static final Parcelable.Creator<UserEducation> CREATOR = ParcelFields.creator(UserEducation.class);

    public static void write(UserEducation value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
