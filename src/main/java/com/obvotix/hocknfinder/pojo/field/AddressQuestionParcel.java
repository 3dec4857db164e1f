/*
 * Gives AddressQuestionField a CREATOR and writer based on ParcelFields, which loads nested values
 * with the class loader of AddressQuestionField.
 */
package com.obvotix.hocknfinder.pojo.field;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class AddressQuestionParcel {

    public static final Parcelable.Creator<AddressQuestionField> CREATOR = ParcelFields.creator(AddressQuestionField.class);

    public static void write(AddressQuestionField value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
