/*
 * A work position with title, summary, start and end dates, a current flag, a company and a list
 * of JobLevel entries, moved as a Parcel through JobPositionParcelHelper or as Java Serializable.
 * equals compares positions at month precision, while shouldSaveJobPosition asks whether another
 * copy differs in any field; neither looks at id or the JobLevel list.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.Company;
import com.obvotix.hocknfinder.util.DateUtils;
import com.obvotix.hocknfinder.util.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JobPosition implements Parcelable, Serializable {

	private static final long serialVersionUID = 6469944087492942980L;

	// Parcel Helpers
	public static Parcelable.Creator<JobPosition> CREATOR = JobPositionParcelHelper.CREATOR;

	private String id;
	private String title;
	private String summary;

	private Date startDate;
	private Date endDate;
	private boolean isCurrent;

	private Company company;
	private List<JobLevel> experience;

	public JobPosition() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(final String summary) {
		this.summary = summary;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(final Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(final Date endDate) {
		this.endDate = endDate;
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public boolean isCurrent() {
		return isCurrent;
	}

	public void setCurrent(boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	/**
	 * Accepts loosely typed input: a Boolean is used directly, an Integer counts as true only when
	 * it equals 1, and a String only when it is exactly "true", so "TRUE" gives false; null or any
	 * other type leaves the flag unchanged.
	 */
	public void setIsCurrent(Object value) {
		if (value instanceof Boolean)
			this.isCurrent = (Boolean) value;
		else if (value instanceof Integer)
			this.isCurrent = (value.equals("1") || value.equals(1));
		else if (value instanceof String)
			this.isCurrent = value.equals("true");
	}

	public List<JobLevel> getExperience() {
		return experience;
	}

	public void setExperience(List<JobLevel> experience) {
		this.experience = experience;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		if (obj == null || obj.getClass() != this.getClass())
			return false;

		JobPosition jobPosition = (JobPosition) obj;
		// A new formatter per call keeps only year and month in the default time zone, so 3 March
		// and 28 March of one year compare equal.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");

		// Each field is equal when both references are the same, including both null, or when both
		// are non-null and match; one null against one non-null is unequal.
		boolean resultDate = this.isCurrent == jobPosition.isCurrent && (this.getEndDate() == jobPosition.getEndDate()
				|| (this.getEndDate() != null && jobPosition.getEndDate() != null && (dateFormat
						.format(this.getEndDate()).equals(dateFormat.format(jobPosition.getEndDate())))));

		resultDate &= this.getStartDate() == jobPosition.getStartDate()
				|| (this.getStartDate() != null && jobPosition.getStartDate() != null && (dateFormat
						.format(this.getStartDate()).equals(dateFormat.format(jobPosition.getStartDate()))));

		resultDate &= this.getSummary() == jobPosition.getSummary()
				|| (this.getSummary() != null && jobPosition.getSummary() != null && this.getSummary()
						.equals(jobPosition.getSummary()));

		resultDate &= this.getTitle() == jobPosition.getTitle() || (this.getTitle() != null
				&& jobPosition.getTitle() != null && this.getTitle().equals(jobPosition.getTitle()));

		resultDate &= this.getCompany() == jobPosition.getCompany() || (this.getCompany() != null
				&& jobPosition.getCompany() != null && this.getCompany().equals(jobPosition.getCompany()));

		return resultDate;
	}

	/**
	 * Returns true as soon as any compared field differs; company is checked from both sides, so
	 * one null company against a set one counts as a change while two null companies do not.
	 */
	public boolean shouldSaveJobPosition(JobPosition jobPosition) {
		return StringUtils.isDifferent(jobPosition.title, this.title)
				|| (this.company != null && !this.company.equals(jobPosition.company))
				|| (jobPosition.company != null && !jobPosition.company.equals(this.company))
				|| DateUtils.isDifferent(jobPosition.startDate, this.startDate)
				|| DateUtils.isDifferent(jobPosition.endDate, this.endDate)
				|| StringUtils.isDifferent(jobPosition.summary, this.summary)
				|| jobPosition.isCurrent != this.isCurrent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		JobPositionParcelHelper.writeToParcel(this, dest, flags);
	}

}
