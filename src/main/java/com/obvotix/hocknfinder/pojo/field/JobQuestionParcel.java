package com.obvotix.hocknfinder.pojo.field;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class JobQuestionParcel {

    public static final Parcelable.Creator<JobQuestionField> CREATOR = ParcelFields.creator(JobQuestionField.class);

    public static void write(JobQuestionField value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
