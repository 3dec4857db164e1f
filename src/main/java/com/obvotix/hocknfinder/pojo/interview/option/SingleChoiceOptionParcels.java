/*
 * Provides SingleChoiceOption's Parcelable creator and write method. Both hand off to ParcelFields
 * so that parcels read back as written, and the flags argument is unused.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class SingleChoiceOptionParcels {

    public static final Parcelable.Creator<SingleChoiceOption> CREATOR = ParcelFields.creator(SingleChoiceOption.class);

    public static void write(SingleChoiceOption value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
