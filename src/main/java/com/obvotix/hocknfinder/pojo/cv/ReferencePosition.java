/*
 * Value type for a reference's position; it inherits its data from ValueObject and hands parcel
 * writing and reading to ReferencePositionParcel.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ValueObject;

public class ReferencePosition extends ValueObject {
    public static Parcelable.Creator<ReferencePosition> CREATOR = ReferencePositionParcel.CREATOR;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ReferencePositionParcel.write(this, parcel, flags);
    }
}
