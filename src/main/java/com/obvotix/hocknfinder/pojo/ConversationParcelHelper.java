/*
 * Gives Conversation a Parcelable creator and a writeToParcel that both delegate to ParcelFields;
 * the flags argument is ignored.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class ConversationParcelHelper {

    public static final Parcelable.Creator<Conversation> CREATOR = ParcelFields.creator(Conversation.class);

    public static void writeToParcel(Conversation value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
