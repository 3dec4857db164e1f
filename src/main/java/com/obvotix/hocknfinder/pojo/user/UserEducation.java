/*
 * Holds one education entry (school, level, sublevel, field and dates) that is parceled through
 * UserEducationParcels and is also Java-serializable. shouldSaveEducation compares an edited copy
 * with this entry to decide whether anything worth saving changed. equals and hashCode cover id,
 * dates, school, level, sublevel and field; level_id and sublevel_id play no part in either
 * comparison.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.School;
import com.obvotix.hocknfinder.util.DateUtils;
import com.obvotix.hocknfinder.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class UserEducation implements Parcelable, Serializable {

	/**
	 * Fixed serialVersionUID, so serialized instances stay readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 386887962973829994L;

	public static Parcelable.Creator<UserEducation> CREATOR = UserEducationParcels.CREATOR;

	private String id;
	private Date startDate;
	private Date endDate;
	private String field;

	private School school;
	private String level;
	private String sublevel;

	/**
	 * These two ids are ignored by shouldSaveEducation, equals and hashCode.
	 */
	private String level_id;
	private String sublevel_id;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getId() {		
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public School getSchool() {
		return school;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSublevel() {
		return sublevel;
	}

	public void setSublevel(String sublevel) {
		this.sublevel = sublevel;
	}

	public String getSublevel_id() {
		return sublevel_id;
	}

	public void setSublevel_id(String sublevel_id) {
		this.sublevel_id = sublevel_id;
	}

	public String getLevel_id() {
		return level_id;
	}

	public void setLevel_id(String level_id) {
		this.level_id = level_id;
	}

	/**
	 * True when the form differs in field, start or end date, level, sublevel or school. The
	 * school is compared by name only, and a form without a school counts as a change when this
	 * entry has one. The id, level_id and sublevel_id are not compared, and form must be non-null.
	 * Example: identical entries except school names "TU" and "Uni" give true.
	 */
	public boolean shouldSaveEducation(UserEducation form) {
		return (
				StringUtils.isDifferent(form.field, field)
						|| DateUtils.isDifferent(form.startDate, startDate)
						|| DateUtils.isDifferent(form.endDate, endDate)
						|| StringUtils.isDifferent(form.level, level)
						|| StringUtils.isDifferent(form.sublevel, sublevel)
						|| (form.school == null && school != null)
						|| (form.school != null && (school == null || StringUtils.isDifferent(form.school.getName(), school.getName())))
		);
	}

	public void setSchool(School school) {
		this.school = school;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		UserEducation that = (UserEducation) o;

		// Each field is matched null-safely: two nulls match, and a null against a value does not.
		if (id != null ? !id.equals(that.id) : that.id != null) return false;
		if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null)
			return false;
		if (endDate != null ? !endDate.equals(that.endDate) : that.endDate != null) return false;
		if (school != null ? !school.equals(that.school) : that.school != null) return false;
		if (level != null ? !level.equals(that.level) : that.level != null) return false;
		if (sublevel != null ? !sublevel.equals(that.sublevel) : that.sublevel != null)
			return false;
		return field != null ? field.equals(that.field) : that.field == null;
	}

	@Override
	public int hashCode() {
		// Combines the same fields as equals with the usual multiplier of 31, using 0 for a null
		// field, so equal entries hash alike.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
		result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
		result = 31 * result + (school != null ? school.hashCode() : 0);
		result = 31 * result + (level != null ? level.hashCode() : 0);
		result = 31 * result + (sublevel != null ? sublevel.hashCode() : 0);
		result = 31 * result + (field != null ? field.hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags are passed through to UserEducationParcels, which also supplies CREATOR.
		UserEducationParcels.write(this, dest, flags);
	}
}
