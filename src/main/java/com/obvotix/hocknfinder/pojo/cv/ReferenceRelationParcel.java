/*
 * Backs the parcelling of ReferenceRelation with ParcelFields; newArray returns a
 * ReferenceRelation array of the requested size, filled with nulls.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class ReferenceRelationParcel {

    public static final Parcelable.Creator<ReferenceRelation> CREATOR = ParcelFields.creator(ReferenceRelation.class);

    public static void write(ReferenceRelation value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
