/*
 * Wraps a JobFilter together with the selected filter keys, the filters still on offer and a count
 * of possible results. JobFilterExtendedParcelHelper does the parceling.
 */
package com.obvotix.hocknfinder.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class JobFilterExtended implements Parcelable {
	private JobFilter jobFilter;

	public JobFilter getJobFilter() {
		return jobFilter;
	}

	public void setJobFilter(JobFilter jobFilter) {
		this.jobFilter = jobFilter;
	}

	public List<String> getSelectedFilters() {
		return selectedFilters;
	}

	public void setSelectedFilters(List<String> selectedFilters) {
		this.selectedFilters = selectedFilters;
	}

	private List<String> selectedFilters;

	private List<Filter> possibleFilters;

	/**
	 * A primitive, so it reads 0 until it is set.
	 */
	private int possibleResults;

	public List<Filter> getPossibleFilters() {
		return possibleFilters;
	}

	public void setPossibleFilters(List<Filter> possibleFilters) {
		this.possibleFilters = possibleFilters;
	}

	public int getPossibleResults() {
		return possibleResults;
	}

	public void setPossibleResults(int possibleResults) {
		this.possibleResults = possibleResults;
	}

	/**
	 * Android reads CREATOR to rebuild instances from a Parcel through the helper.
	 */
	public static Parcelable.Creator<JobFilterExtended> CREATOR = JobFilterExtendedParcelHelper.CREATOR;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		JobFilterExtendedParcelHelper.writeToParcel(this, parcel, flags);
	}

}
