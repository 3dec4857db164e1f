/*
 * Holds a job's internal data as plain fields behind getters and setters: publishing state, code,
 * costs, region, package validity, feature set, remaining active sourcings and auto-extend. None
 * of the setters check their input. Parcel writing and the CREATOR are both delegated to
 * JobInternalParcels.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.payment.FeatureSet;

import java.util.Date;

public class JobInternal implements Parcelable{
	private String id;
	private Date publishedDate;
	private boolean isPublished;
	private String jobCode;
	private int costs;
	private String region;
	private boolean isService;
	private boolean isPending;

	private Date packageValidTill;
	private FeatureSet featureSet; 
	private int availableActiveSourcings;
	private boolean autoExtend;

	
	/**
	 * The no-argument constructor leaves every reference null, every count zero and every flag
	 * false.
	 */
	public JobInternal() {}
	
	
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public Date getPublishedDate() {
		return publishedDate;
	}


	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;
	}


	public boolean isPublished() {
		return isPublished;
	}


	/**
	 * Writes the same field as setPublished below, so the two setters can be used interchangeably.
	 */
	public void setIsPublished(boolean isPublished) {
		this.isPublished = isPublished;
	}


	public String getJobCode() {
		return jobCode;
	}


	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}


	public int getCosts() {
		return costs;
	}


	public void setCosts(int costs) {
		this.costs = costs;
	}


	public String getRegion() {
		return region;
	}


	public void setRegion(String region) {
		this.region = region;
	}


	public void setPublished(boolean isPublished) {
		this.isPublished = isPublished;
	}


	public boolean isService() {
		return isService;
	}


	public void setIsService(boolean isService) {
		this.isService = isService;
	}


	public boolean isPending() {
		return isPending;
	}


	public void setIsPending(boolean isPending) {
		this.isPending = isPending;
	}


	public Date getPackageValidTill() {
		return packageValidTill;
	}


	public void setPackageValidTill(Date packageValidTill) {
		this.packageValidTill = packageValidTill;
	}


	public FeatureSet getFeatureSet() {
		return featureSet;
	}


	public void setFeatureSet(FeatureSet featureSet) {
		this.featureSet = featureSet;
	}


	public int getAvailableActiveSourcings() {
		return availableActiveSourcings;
	}


	public void setAvailableActiveSourcings(int availableActiveSourcings) {
		this.availableActiveSourcings = availableActiveSourcings;
	}


	public boolean isAutoExtend() {
		return autoExtend;
	}


	public void setAutoExtend(boolean autoExtend) {
		this.autoExtend = autoExtend;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Passes this object, the target parcel and the flags on to JobInternalParcels unchanged.
		JobInternalParcels.writeToParcel(this,dest,flags);
	}
	@Override
	public int describeContents(){
		// Zero tells Android that the parcel carries no special objects such as file descriptors.
		return 0;
	}
	/**
	 * The creator comes from JobInternalParcels, so reading from a parcel is defined there rather
	 * than in this class.
	 */
	public static Parcelable.Creator<JobInternal> CREATOR = JobInternalParcels.CREATOR;	
}
