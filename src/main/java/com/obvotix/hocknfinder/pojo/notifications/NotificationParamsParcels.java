/*
 * Gives NotificationParams its Parcelable creator and a write method. Both defer to ParcelFields
 * so that the two directions agree, and the flags parameter is ignored.
 */
package com.obvotix.hocknfinder.pojo.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class NotificationParamsParcels {

    public static final Parcelable.Creator<NotificationParams> CREATOR = ParcelFields.creator(NotificationParams.class);

    public static void write(NotificationParams value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
