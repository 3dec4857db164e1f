/*
 * Holds a price calculation result: amounts, tax rate, currency, an action string, country, coupon
 * or coupon error, a chosen price with a list of prices, and contingent values. Jackson fills it
 * from JSON, and it travels between Android components as a Parcel through
 * PriceResultParcelHelper. The class computes nothing; each getter returns what was set.
 */
package com.obvotix.hocknfinder.pojo.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvotix.hocknfinder.pojo.CountryInfo;

import java.util.List;

public class PriceResult implements Parcelable {

	// Parcel Helpers
	public static Parcelable.Creator<PriceResult> CREATOR = PriceResultParcelHelper.CREATOR;

	/**
	 * Amounts and rates are floats, so decimal values such as 0.1 are held only approximately.
	 */
	private float discount;
	private float netto;
	private float preSum;
	private float sum;
	private float tax;
	private float taxRate;

	private String actionString;
	private String currency;

	/**
	 * The JSON key is "country" rather than the field name, so this annotation is what binds it to
	 * countryInfo; without it that key would not fill the field.
	 */
	@JsonProperty("country")
	private CountryInfo countryInfo;

	/**
	 * Both may be set or null independently; nothing in this class enforces a relation between
	 * them.
	 */
	private Coupon coupon;
	private CouponError couponError;
	
	private Price price;
	private List<Price> prices;

	/**
	 * contingent is a whole number, while contingentDiscount and additionalDays are floats and can
	 * hold fractions.
	 */
	private int contingent;
	private float contingentDiscount;
	private float additionalDays;

	public List<Price> getPrices() {
		return prices;
	}

	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}

	public CountryInfo getCountryInfo() {
		return countryInfo;
	}

	public void setCountryInfo(CountryInfo countryInfo) {
		this.countryInfo = countryInfo;
	}

	public float getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(float taxRate) {
		this.taxRate = taxRate;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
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

	public float getPreSum() {
		return preSum;
	}

	public void setPreSum(float preSum) {
		this.preSum = preSum;
	}

	public float getSum() {
		return sum;
	}

	public void setSum(float sum) {
		this.sum = sum;
	}

	public float getTax() {
		return tax;
	}

	public void setTax(float tax) {
		this.tax = tax;
	}

	public String getActionString() {
		return actionString;
	}

	public void setActionString(String actionString) {
		this.actionString = actionString;
	}

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

	public CouponError getCouponError() {
		return couponError;
	}

	public void setCouponError(CouponError couponError) {
		this.couponError = couponError;
	}

	public int getContingent() {
		return contingent;
	}

	public void setContingent(int contingent) {
		this.contingent = contingent;
	}

	public float getContingentDiscount() {
		return contingentDiscount;
	}

	public void setContingentDiscount(float contingentDiscount) {
		this.contingentDiscount = contingentDiscount;
	}

	public float getAdditionalDays() {
		return additionalDays;
	}

	public void setAdditionalDays(float additionalDays) {
		this.additionalDays = additionalDays;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field writing is delegated to the helper with flags passed through, and describeContents
		// reports no special contents such as file descriptors.
		PriceResultParcelHelper.writeToParcel(this, dest, flags);
	}
}
