/*
 * Reads and writes Education through ParcelFields, so a subclass of Education that is parcelled
 * here is rebuilt as that same subclass.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class EducationParcel {

    public static final Parcelable.Creator<Education> CREATOR = ParcelFields.creator(Education.class);

    public static void write(Education value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
