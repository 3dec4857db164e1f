/*
 * Models one education entry of a CV: school, level, sublevel and degree, dates, current and
 * visible flags, a status string and free text. It parcels itself through EducationParcel.
 * compareTo orders entries for display, with current ones first and then the most recent dates
 * first. isEmpty tells whether a form entry holds anything worth keeping, and equalsWithoutId
 * matches an entry that has no id yet against another by its school and level fields.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.School;
import com.obvotix.hocknfinder.pojo.user.EducationDegree;
import com.obvotix.hocknfinder.pojo.user.EducationLevel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class Education implements Parcelable, Comparable<Education>{
    /**
     * Source-retention marker for the status constants below; it is dropped at compile time and
     * checks nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusType {}
    /**
     * Values meant for the status field; setStatus accepts any string and does not check it
     * against these.
     */
    public static final String STUDYING = "studying";
    public static final String COMPLETED = "completed";
    public static final String CANCELED = "canceled";

    private String id;
    private String description;
    private Date startDate;
    private Date endDate;
    private boolean isCurrent;
    private boolean isVisible;
    private School school;
    private EducationLevel level;
    private EducationDegree degree;
    private EducationLevel sublevel;
    private String status;
    private String alternative;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(boolean current) {
        isCurrent = current;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean visible) {
        isVisible = visible;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public EducationLevel getLevel() {
        return level;
    }

    public void setLevel(EducationLevel level) {
        this.level = level;
    }

    public EducationLevel getSublevel() {
        return sublevel;
    }

    public void setSublevel(EducationLevel sublevel) {
        this.sublevel = sublevel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAlternative() {
        return alternative;
    }

    public void setAlternative(String alternative) {
        this.alternative = alternative;
    }

    /**
     * Returns false at once when this entry already has a non-empty id; only the receiver's id is
     * checked, and the argument's id is ignored. Otherwise it compares school, level, sublevel and
     * degree, where two nulls match and a null against a non-null does not. Description, dates,
     * flags, status and alternative play no part.
     */
    public boolean equalsWithoutId(Object o) {
        if (!(o instanceof Education)) {
            return false;
        }
        if (id != null && !id.isEmpty()) {
            return false;
        }
        Education edu = (Education) o;
        //compare school
        if ((school == null && edu.school != null) || (school != null && edu.school == null)) {
            return false;
        }
        if ((level == null && edu.level != null) || (level != null && edu.level == null)) {
            return false;
        }
        if ((sublevel == null && edu.sublevel != null) || (sublevel != null && edu.sublevel == null)) {
            return false;
        }
        if ((degree == null && edu.degree != null) || (degree != null && edu.degree == null)) {
            return false;
        }
        return (school == edu.school || school.equals(edu.school)) && (level == edu.level || level.equals(edu.level)) && (sublevel == edu.sublevel || sublevel.equals(edu.sublevel)) && (degree == edu.degree || degree.equals(edu.degree));
    }

    /**
     * Puts a current entry before a non-current one, then sorts by start date descending, and
     * falls back to end date descending only when either side lacks a start date. Example: this
     * entry starts in 2020, the other in 2018, and neither is current; the other's start date
     * compared to this one's is negative, so this entry sorts first.
     */
    @Override
    public int compareTo(Education education) {
        if (isCurrent != education.isCurrent ) {
            return isCurrent ? -1 : 1;
        }
        if (startDate != null && education.startDate != null) {
            return education.startDate.compareTo(startDate);
        }
        if (endDate != null && education.endDate != null) {
            return education.endDate.compareTo(endDate);
        }
        // Reached when the two entries can't be compared by a shared date. An entry with both
        // dates set goes first, and two entries that both lack one count as equal.
        return startDate != null && endDate != null ? -1 : education.startDate != null && education.endDate != null ? 1 : 0;
    }

    /**
     * A school with a non-empty name is enough to make the entry non-empty; without one, the entry
     * is empty only if level and both dates are null. Degree, sublevel, description and status are
     * not checked.
     */
    public boolean isEmpty() {
        if ( school != null && school.getName() != null && !school.getName().isEmpty()) {
            return false;
        }
        return level == null && startDate == null && endDate == null;
    }

    public EducationDegree getDegree() {
        return degree;
    }

    public void setDegree(EducationDegree degree) {
        this.degree = degree;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        EducationParcel.write(this, parcel, flags);
    }

    /**
     * Parcels are decoded by EducationParcel.CREATOR, the counterpart of the write call in
     * writeToParcel.
     */
    public static Creator<Education> CREATOR = EducationParcel.CREATOR;
}
