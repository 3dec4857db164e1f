package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class SchoolParcels {

    public static final Parcelable.Creator<School> CREATOR = ParcelFields.creator(School.class);

    public static void writeToParcel(School value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
