/*
 * Gives Experience a reflective parcel round trip: class name first, then every non-static field,
 * all rebuilt through the no-arg constructor.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class ExperienceParcel {

    public static final Parcelable.Creator<Experience> CREATOR = ParcelFields.creator(Experience.class);

    public static void write(Experience value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
