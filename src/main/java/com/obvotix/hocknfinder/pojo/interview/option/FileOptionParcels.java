/*
 * Holds FileOption's Parcelable creator and write method. Both pass straight to ParcelFields so
 * that reading and writing agree, and flags are not used.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class FileOptionParcels {

    public static final Parcelable.Creator<FileOption> CREATOR = ParcelFields.creator(FileOption.class);

    public static void write(FileOption value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
