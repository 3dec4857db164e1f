/*
 * Connects CVInfo to ParcelFields; its writer is named write, takes the value as an explicit
 * argument and ignores flags.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class CVInfoParcel {

    public static final Parcelable.Creator<CVInfo> CREATOR = ParcelFields.creator(CVInfo.class);

    public static void write(CVInfo value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
