/*
 * Links SkillSuggestion to ParcelFields; reading throws ClassCastException if the stored class
 * name does not extend SkillSuggestion.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class SkillSuggestionParcel {

    public static final Parcelable.Creator<SkillSuggestion> CREATOR = ParcelFields.creator(SkillSuggestion.class);

    public static void write(SkillSuggestion value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
