/*
 * Holds ReviewResult's creator and write method. Both defer to ParcelFields so that parcels read
 * back as written, and the flags are unused.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class ReviewResultParcels {

    public static final Parcelable.Creator<ReviewResult> CREATOR = ParcelFields.creator(ReviewResult.class);

    public static void write(ReviewResult value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
