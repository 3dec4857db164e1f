/*
 * Stores one image as URLs for five sizes. A constructor and setImage point all five sizes at one
 * URL. isEmpty is true if any single size is null or empty, while getBiggestImage returns the
 * first non-null size from xlarge down, even an empty one. equals and hashCode use all five
 * fields, and ImagesParcelHelper does the parceling.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Images implements Parcelable, Serializable {

	/**
	 * Fixed so serialized forms stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -6474640374380026840L;
	
	public Images() {
		super();
	}
	
	/**
	 * Same effect as setImage: every size gets the same URL.
	 */
	public Images(String image) {
		super();
		this.xlarge = image;
		this.large = image;
		this.medium = image;
		this.small = image;
		this.thumbnail = image;
	}
	public static Parcelable.Creator<Images> CREATOR = ImagesParcelHelper.CREATOR;

	private String xlarge;

	private String large;

	private String medium;

	private String small;

	private String thumbnail;

	public String getXlarge() {
		return xlarge;
	}

	public void setXlarge(String xlarge) {
		this.xlarge = xlarge;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}

	public String getMedium() {
		return medium;
	}

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public boolean isEmpty() {
		// For example, with only thumbnail null the result is true even though four URLs exist.
		if(xlarge==null||large==null||medium==null||small==null||thumbnail==null){
			return true;
		}
		return xlarge.isEmpty() || large.isEmpty() || medium.isEmpty() || small.isEmpty() || thumbnail.isEmpty();
	}

	/**
	 * Explicitly sets all image size urls.
	 * @param image Resource URL
	 */
	public void setImage(String image) {
		 this.xlarge = image;
		 this.large = image;
		 this.medium = image;
		 this.small = image;
		 this.thumbnail = image;
	}
	
	/**
	 * Returns biggest available image url. 
	 * @return image url
	 */
	public String getBiggestImage() {
		// Only null is skipped: an xlarge of "" is returned before a non-empty large.
		if (xlarge != null) {
			return xlarge;
		}
		if (large != null) {
			return large;
		}
		if (medium != null) {
			return medium;
		}
		if (small != null) {
			return small;
		}
		if (thumbnail != null) {
			return thumbnail;
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Images imagesNew = (Images) o;

		// Each field is compared null-safely: two nulls are equal, and null against a value is
		// not.
		if (xlarge != null ? !xlarge.equals(imagesNew.xlarge) : imagesNew.xlarge != null) return false;
		if (large != null ? !large.equals(imagesNew.large) : imagesNew.large != null) return false;
		if (medium != null ? !medium.equals(imagesNew.medium) : imagesNew.medium != null) return false;
		if (small != null ? !small.equals(imagesNew.small) : imagesNew.small != null) return false;
		return thumbnail != null ? thumbnail.equals(imagesNew.thumbnail) : imagesNew.thumbnail == null;

	}

	@Override
	public int hashCode() {
		// Combines the same five fields as equals with the usual 31 multiplier, so equal objects
		// hash alike.
		int result = xlarge != null ? xlarge.hashCode() : 0;
		result = 31 * result + (large != null ? large.hashCode() : 0);
		result = 31 * result + (medium != null ? medium.hashCode() : 0);
		result = 31 * result + (small != null ? small.hashCode() : 0);
		result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		ImagesParcelHelper.writeToParcel(this, parcel, flags);
	}

}
