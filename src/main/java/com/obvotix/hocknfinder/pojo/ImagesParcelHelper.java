/*
 * Gives Images a parcel CREATOR and writer that both defer to ParcelFields, which writes the
 * concrete class name and then every instance field; flags is never read.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class ImagesParcelHelper {

    public static final Parcelable.Creator<Images> CREATOR = ParcelFields.creator(Images.class);

    public static void writeToParcel(Images value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
