/*
 * Value type for how a reference relates to the CV owner; it takes its fields from ValueObject and
 * hands parcel writing and reading to ReferenceRelationParcel, whose CREATOR is exposed below.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ValueObject;

public class ReferenceRelation extends ValueObject {
   /**
    * CREATOR must read the same fields in the order ReferenceRelationParcel.write produces.
    */
   public static Parcelable.Creator<ReferenceRelation> CREATOR = ReferenceRelationParcel.CREATOR;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ReferenceRelationParcel.write(this, parcel, flags);
    }
}
