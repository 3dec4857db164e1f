/*
 * Routes MatchInternal through ParcelFields: the CREATOR returns a new instance filled in field by
 * field, and the writer does not use its flags argument.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class MatchInternalParcels {

    public static final Parcelable.Creator<MatchInternal> CREATOR = ParcelFields.creator(MatchInternal.class);

    public static void writeToParcel(MatchInternal value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
