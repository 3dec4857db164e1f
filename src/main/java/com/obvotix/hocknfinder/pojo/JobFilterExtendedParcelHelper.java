/*
 * Supplies JobFilterExtended with a CREATOR and writer backed by ParcelFields; on reading, the
 * written class name must extend JobFilterExtended and have a no-arg constructor.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class JobFilterExtendedParcelHelper {

    public static final Parcelable.Creator<JobFilterExtended> CREATOR = ParcelFields.creator(JobFilterExtended.class);

    public static void writeToParcel(JobFilterExtended value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
