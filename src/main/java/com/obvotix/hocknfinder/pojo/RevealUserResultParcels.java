package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class RevealUserResultParcels {

    public static final Parcelable.Creator<RevealUserResult> CREATOR = ParcelFields.creator(RevealUserResult.class);

    public static void writeToParcel(RevealUserResult value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
