/*
 * Holds the creator and writer that parcel RangeOption. Both call ParcelFields so that reading
 * matches writing, and the flags are not read.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class RangeParcels {

    public static final Parcelable.Creator<RangeOption> CREATOR = ParcelFields.creator(RangeOption.class);

    public static void write(RangeOption value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
