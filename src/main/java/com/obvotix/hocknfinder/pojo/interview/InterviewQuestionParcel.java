/*
 * Pairs a Parcelable creator with a write method for InterviewQuestion. Each one calls
 * ParcelFields, so a change there affects both directions, and flags go unused.
 */
package com.obvotix.hocknfinder.pojo.interview;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class InterviewQuestionParcel {

    public static final Parcelable.Creator<InterviewQuestion> CREATOR = ParcelFields.creator(InterviewQuestion.class);

    public static void write(InterviewQuestion value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
