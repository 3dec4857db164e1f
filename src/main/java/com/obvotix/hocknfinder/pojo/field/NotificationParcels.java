package com.obvotix.hocknfinder.pojo.field;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class NotificationParcels {

    public static final Parcelable.Creator<AddressQuestionField> ADDRESS_QUESTION_CREATOR = ParcelFields.creator(AddressQuestionField.class);

    public static void write(AddressQuestionField value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
