/*
 * Supplies the Parcelable creator and writer for GeneralInformation. Both hand the work to
 * ParcelFields, so the two directions go through one place, and the flags are not used.
 */
package com.obvotix.hocknfinder.pojo.interview;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class GeneralInformationParcel {

    public static final Parcelable.Creator<GeneralInformation> CREATOR = ParcelFields.creator(GeneralInformation.class);

    public static void write(GeneralInformation value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
