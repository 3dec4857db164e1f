package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ValueObject;

public class ReferenceRelation extends ValueObject {
   /**
    * CREATOR must read the same fields in the order SingleChoiceOptionParcels.write produces.
    */
   public static Parcelable.Creator<ReferenceRelation> CREATOR = SingleChoiceOptionParcels.CREATOR;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SingleChoiceOptionParcels.write(this, parcel, flags);
    }
}
