/*
 * Gives ButtonOption its Parcelable creator and write method. Both defer to ParcelFields so that
 * reading mirrors writing, and the flags argument is ignored.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class ButtonOptionParcels {

    public static final Parcelable.Creator<ButtonOption> CREATOR = ParcelFields.creator(ButtonOption.class);

    public static void write(ButtonOption value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
