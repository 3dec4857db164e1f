/*
 * Lets JobField be rebuilt from a parcel through ParcelFields; the CREATOR builds whatever
 * concrete class name was written, and that class must extend JobField.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class JobFieldParcelHelper {

    public static final Parcelable.Creator<JobField> CREATOR = ParcelFields.creator(JobField.class);

    public static void writeToParcel(JobField value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
