/*
 * Holds User's Parcelable creator and write method. Both delegate to ParcelFields, and the flags
 * argument is not used.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class UserParcels {

    public static final Parcelable.Creator<User> CREATOR = ParcelFields.creator(User.class);

    public static void write(User value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
