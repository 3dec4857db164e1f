/*
 * Supplies Stats' Parcelable creator and a write method that takes no flags. Both go through
 * ParcelFields in both directions.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class StatsParcels {

    public static final Parcelable.Creator<Stats> CREATOR = ParcelFields.creator(Stats.class);

    public static void write(Stats value, Parcel dest) {
        ParcelFields.write(value, dest);
    }
}
