/*
 * Hands Reference to ParcelFields, which writes its own fields and its superclasses' fields as one
 * flat sequence.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class ReferenceParcel {

    public static final Parcelable.Creator<Reference> CREATOR = ParcelFields.creator(Reference.class);

    public static void write(Reference value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
