/*
 * Connects Match to ParcelFields, so a Match is written as its class name plus its fields and
 * rebuilt by reflection through its no-arg constructor.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class MatchParcels {

    public static final Parcelable.Creator<Match> CREATOR = ParcelFields.creator(Match.class);

    public static void writeToParcel(Match value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
