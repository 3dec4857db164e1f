/*
 * Parcels JobInternal through ParcelFields: the writer records the runtime class name before the
 * fields, and the CREATOR reads them back in the same order.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class JobInternalParcels {

    public static final Parcelable.Creator<JobInternal> CREATOR = ParcelFields.creator(JobInternal.class);

    public static void writeToParcel(JobInternal value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
