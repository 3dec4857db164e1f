/*
 * Reports the outcome of revealing a user: whether it succeeded, whether a new package was used,
 * the resulting match and swipe hash, the remaining active sourcings and a string code. The
 * constants name known code values, but setCode accepts any string, so compare codes with equals
 * rather than ==. Parcel support is delegated to RevealUserResultParcels.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class RevealUserResult implements Parcelable {

	public static final String NO_USEABLE_PACKAGE = "NO_USEABLE_PACKAGE";
	public static final String NO_SWIPES_LEFT = "NO_SWIPES_LEFT";
	public static final String NO_VALID_USER_FOUND = "NO_VALID_USER_FOUND";
	public static final String JOB_OFFLINE="JOB_OFFLINE";
	public static final String ACCESS_DENIED="ACCESS_DENIED";
	public static final String NO_JOB="NO_JOB";
	private boolean success;
	private boolean usedNewPackage;
	private String rightSwipeHash;
	private Match match;
	/**
	 * Zero until set, so a fresh object looks the same as one that reports no sourcings left.
	 */
	private int availableActiveSourcings;
	/**
	 * Kept as a plain string rather than an enum, so values outside the constants above are stored
	 * as they are.
	 */
	private String code;
	
	public RevealUserResult(){}

	
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isUsedNewPackage() {
		return usedNewPackage;
	}

	
	public void setUsedNewPackage(boolean usedNewPackage) {
		this.usedNewPackage = usedNewPackage;
	}

	
	public String getRightSwipeHash() {
		return rightSwipeHash;
	}

	
	public void setRightSwipeHash(String rightSwipeHash) {
		this.rightSwipeHash = rightSwipeHash;
	}

	
	public Match getMatch() {
		return match;
	}

	
	public void setMatch(Match match) {
		this.match = match;
	}

	
	public int getAvailableActiveSourcings() {
		return availableActiveSourcings;
	}

	
	public void setAvailableActiveSourcings(int availableActiveSourcings) {
		this.availableActiveSourcings = availableActiveSourcings;
	}

	
	public String getCode() {
		return code;
	}

	
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		RevealUserResultParcels.writeToParcel(this,dest,flags);
	}
	@Override
	public int describeContents(){
		return 0;
	}
	public static Parcelable.Creator<RevealUserResult> CREATOR = RevealUserResultParcels.CREATOR;	
}
