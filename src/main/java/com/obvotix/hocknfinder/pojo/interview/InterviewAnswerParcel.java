/*
 * Holds the creator and write method that parcel InterviewAnswer. Both delegate to ParcelFields so
 * that writing and reading match, and flags are ignored.
 */
package com.obvotix.hocknfinder.pojo.interview;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class InterviewAnswerParcel {

    public static final Parcelable.Creator<InterviewAnswer> CREATOR = ParcelFields.creator(InterviewAnswer.class);

    public static void write(InterviewAnswer value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
