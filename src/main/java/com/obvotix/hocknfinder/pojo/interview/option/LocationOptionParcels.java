/*
 * Supplies LocationOption's Parcelable creator and write method. Both defer to ParcelFields so
 * that reading mirrors writing, and the flags argument goes unused.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class LocationOptionParcels {

    public static final Parcelable.Creator<LocationOption> CREATOR = ParcelFields.creator(LocationOption.class);

    public static void write(LocationOption value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
