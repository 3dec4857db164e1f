/*
 * Holds the creator and writeToParcel helper for PriceResult. Both defer to ParcelFields so that
 * parcels read back as written, and flags are ignored.
 */
package com.obvotix.hocknfinder.pojo.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class PriceResultParcelHelper {

    public static final Parcelable.Creator<PriceResult> CREATOR = ParcelFields.creator(PriceResult.class);

    public static void writeToParcel(PriceResult value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
