/*
 * Holds the CREATOR that ParcelFields builds for MatchResult, and a writer that records the
 * runtime class name of the MatchResult followed by each of its instance fields.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class MatchResultParcels {

    public static final Parcelable.Creator<MatchResult> CREATOR = ParcelFields.creator(MatchResult.class);

    public static void writeToParcel(MatchResult value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
