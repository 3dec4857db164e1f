/*
 * Holds JobPosition's Parcelable creator and writeToParcel helper. Both delegate to ParcelFields
 * so that reading mirrors writing, and the flags argument is ignored.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class JobPositionParcelHelper {

    public static final Parcelable.Creator<JobPosition> CREATOR = ParcelFields.creator(JobPosition.class);

    public static void writeToParcel(JobPosition value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
