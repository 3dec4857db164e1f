/*
 * Provides PrivacySettings' creator and writer. writeToParcel takes no flags and passes the value
 * and the parcel straight on to ParcelFields.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class PrivacySettingsParcelHelper {

    public static final Parcelable.Creator<PrivacySettings> CREATOR = ParcelFields.creator(PrivacySettings.class);

    public static void writeToParcel(PrivacySettings value, Parcel dest) {
        ParcelFields.write(value, dest);
    }
}
