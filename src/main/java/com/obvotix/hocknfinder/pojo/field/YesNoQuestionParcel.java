/*
 * Gives YesNoQuestionField its Parcelable creator and a write method. Both delegate to
 * ParcelFields so that reading and writing stay paired, and the flags argument is not used.
 */
package com.obvotix.hocknfinder.pojo.field;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class YesNoQuestionParcel {

    public static final Parcelable.Creator<YesNoQuestionField> CREATOR = ParcelFields.creator(YesNoQuestionField.class);

    public static void write(YesNoQuestionField value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
