/*
 * Routes Skill through ParcelFields, so transient fields whose types a Parcel cannot carry are
 * left at their initial values.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ParcelFields;

/** Parcel helpers named as their pojos call them; ParcelFields does the work. */
class SkillParcel {

    public static final Parcelable.Creator<Skill> CREATOR = ParcelFields.creator(Skill.class);

    public static void write(Skill value, Parcel dest, int flags) {
        ParcelFields.write(value, dest);
    }
}
