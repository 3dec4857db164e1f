/*
 * Parcels Item through ParcelFields; an Item class without a no-arg constructor fails on read with
 * IllegalStateException.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class ItemParcel {

    public static final Parcelable.Creator<Item> CREATOR = ParcelFields.creator(Item.class);

    public static void write(Item value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
