/*
 * Supplies ReferencePosition with a ParcelFields CREATOR and writer; fields it inherits from a
 * superclass are parcelled after its own fields.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class ReferencePositionParcel {

    public static final Parcelable.Creator<ReferencePosition> CREATOR = ParcelFields.creator(ReferencePosition.class);

    public static void write(ReferencePosition value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
