/*
 * Holds a package's available and total contingent counts plus its Price, and is written to and
 * read from an Android Parcel through PackageDetailParcelHelper.
 */
package com.obvotix.hocknfinder.pojo.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageDetail implements Parcelable {

	// Parcel Helpers
	public static Parcelable.Creator<PackageDetail> CREATOR = PackageDetailParcelHelper.CREATOR;

	private int contingentAvailable;
	private int contingentTotal;
	
	private Price price;

	public int getContingentAvailable() {
		return contingentAvailable;
	}

	public void setContingentAvailable(int contingentAvailable) {
		this.contingentAvailable = contingentAvailable;
	}

	public int getContingentTotal() {
		return contingentTotal;
	}

	public void setContingentTotal(int contingentTotal) {
		this.contingentTotal = contingentTotal;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Delegates every field write to the helper, passing flags through, so the helper's writer
		// and its CREATOR must agree on the field order.
		PackageDetailParcelHelper.writeToParcel(this, dest, flags);
	}

}
