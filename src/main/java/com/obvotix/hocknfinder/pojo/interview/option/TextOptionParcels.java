/*
 * Supplies the creator and write method for parcelling TextOption. Both delegate to ParcelFields
 * so that reading and writing stay paired, and flags go unused.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class TextOptionParcels {

    public static final Parcelable.Creator<TextOption> CREATOR = ParcelFields.creator(TextOption.class);

    public static void write(TextOption value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
