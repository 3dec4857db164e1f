/*
 * Gives MultipleChoiceOption a creator and a write method for parcels. Both delegate to
 * ParcelFields so that the two directions stay consistent, and the flags parameter is ignored.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class MultipleChoiceOptionParcels {

    public static final Parcelable.Creator<MultipleChoiceOption> CREATOR = ParcelFields.creator(MultipleChoiceOption.class);

    public static void write(MultipleChoiceOption value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
