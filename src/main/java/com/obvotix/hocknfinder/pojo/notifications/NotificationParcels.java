/*
 * Holds Notification's creator and writer for parcels. Both delegate to ParcelFields so that
 * reading matches writing, and the flags argument is not used.
 */
package com.obvotix.hocknfinder.pojo.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class NotificationParcels {

    public static final Parcelable.Creator<Notification> CREATOR = ParcelFields.creator(Notification.class);

    public static void write(Notification value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
