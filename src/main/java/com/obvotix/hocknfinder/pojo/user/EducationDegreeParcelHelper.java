/*
 * Gives EducationDegree its Parcelable creator and writeToParcel helper. Both delegate to
 * ParcelFields so that the two directions stay in step, and the flags parameter is not used.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class EducationDegreeParcelHelper {

    public static final Parcelable.Creator<EducationDegree> CREATOR = ParcelFields.creator(EducationDegree.class);

    public static void writeToParcel(EducationDegree value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
