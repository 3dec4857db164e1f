package com.obvotix.hocknfinder.pojo.field;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class EducationQuestionParcel {

    public static final Parcelable.Creator<EducationQuestionField> CREATOR = ParcelFields.creator(EducationQuestionField.class);

    public static void write(EducationQuestionField value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
