/*
 * Supplies PackageDetail's Parcelable creator and writeToParcel helper. Both delegate to
 * ParcelFields so that reading and writing agree, and the flags argument is unused.
 */
package com.obvotix.hocknfinder.pojo.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class PackageDetailParcelHelper {

    public static final Parcelable.Creator<PackageDetail> CREATOR = ParcelFields.creator(PackageDetail.class);

    public static void writeToParcel(PackageDetail value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
