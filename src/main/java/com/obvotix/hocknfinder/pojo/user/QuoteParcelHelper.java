/*
 * Gives Quote its Parcelable creator and a writer without flags. Both delegate to ParcelFields so
 * that reading and writing stay paired.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class QuoteParcelHelper {

    public static final Parcelable.Creator<Quote> CREATOR = ParcelFields.creator(Quote.class);

    public static void writeToParcel(Quote value, Parcel dest) {
        ParcelFields.write(value, dest);
    }
}
