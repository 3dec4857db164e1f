/*
 * Provides the creator and writer that parcel DatePickerOption. Both delegate to ParcelFields,
 * keeping the two directions in step, and the flags parameter is never read.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class DatePickerOptionParcels {

    public static final Parcelable.Creator<DatePickerOption> CREATOR = ParcelFields.creator(DatePickerOption.class);

    public static void write(DatePickerOption value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
