/*
 * Supplies the creator and writer for parcelling EducationLevel. Both pass through ParcelFields so
 * that reading matches writing, and flags go unused.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class EducationLevelParcelHelper {

    public static final Parcelable.Creator<EducationLevel> CREATOR = ParcelFields.creator(EducationLevel.class);

    public static void writeToParcel(EducationLevel value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
