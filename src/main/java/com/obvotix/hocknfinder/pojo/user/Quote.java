/*
 * Holds a contingent count with its discount and netto amounts, parcelled through
 * QuoteParcelHelper.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

public class Quote implements Parcelable {

	// Parcel Helpers
	public static Parcelable.Creator<Quote> CREATOR = QuoteParcelHelper.CREATOR;

	private int contingent;
	private float discount;
	private float netto;

	/**
	 * Package-private, so code outside this package cannot call new Quote() directly.
	 */
	Quote() {
	}

	public int getContingent() {
		return contingent;
	}

	public void setContingent(int contingent) {
		this.contingent = contingent;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public float getNetto() {
		return netto;
	}

	public void setNetto(float netto) {
		this.netto = netto;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the object and the destination reach the helper; flags are dropped.
		QuoteParcelHelper.writeToParcel(this, dest);
	}

}
