/*
 * Holds a match id, a seen date and three flags as plain fields; Match creates one lazily and
 * keeps it out of Java serialisation. Parcel writing and the CREATOR come from
 * MatchInternalParcels.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MatchInternal implements Parcelable {
	private String id;
	private Date seencompany;
	private boolean userRevealed;
	private boolean activeSourced;
	private boolean companyLiked;
	
	/**
	 * Starts with a null id, a null date and all three flags false.
	 */
	public MatchInternal(){}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getSeencompany() {
		return seencompany;
	}

	public void setSeencompany(Date seencompany) {
		this.seencompany = seencompany;
	}

	public boolean isUserRevealed() {
		return userRevealed;
	}

	public void setUserRevealed(boolean userRevealed) {
		this.userRevealed = userRevealed;
	}

	public boolean isActiveSourced() {
		return activeSourced;
	}

	public void setActiveSourced(boolean activeSourced) {
		this.activeSourced = activeSourced;
	}

	/**
	 * This boolean getter uses the get prefix rather than is, unlike the others, so callers must
	 * use this exact name.
	 */
	public boolean getCompanyLiked() {
		return companyLiked;
	}

	public void setCompanyLiked(boolean companyLiked) {
		this.companyLiked = companyLiked;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		MatchInternalParcels.writeToParcel(this,dest,flags);
	}
	@Override
	public int describeContents(){
		return 0;
	}
	public static Parcelable.Creator<MatchInternal> CREATOR = MatchInternalParcels.CREATOR;	
}
