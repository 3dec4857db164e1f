/*
 * Models one work experience of a CV: title, summary, dates, company, job field, and current,
 * visible and profession flags. It parcels itself through ExperienceParcel. Like Education, it has
 * a display ordering with current jobs first and the newest dates first, an emptiness test for
 * form input, and equalsWithoutId for matching an entry that has no id yet against another.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.Company;
import com.obvotix.hocknfinder.pojo.JobField;

import java.util.Date;

public class Experience implements Parcelable, Comparable<Experience> {
    private String id;
    private String title;
    private String summary;
    private Date startDate;
    private Date endDate;
    private boolean isCurrent;
    private boolean isVisible;
    private boolean isProfession;
    private Company company;
    private JobField field;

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

    public void setSummary(String summary) {
        this.summary = summary;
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

    public boolean isProfession() {
        return isProfession;
    }

    public void setIsProfession(boolean profession) {
        isProfession = profession;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public JobField getField() {
        return field;
    }

    public void setField(JobField field) {
        this.field = field;
    }

    /**
     * Returns false whenever this entry already has a non-empty id, and the argument's id is never
     * read. Otherwise it requires equal title, summary and company, where two nulls match, plus
     * the same current flag. Dates, field, visibility and the profession flag are ignored.
     */
    public boolean equalsWithoutId(Object o) {
        if (!(o instanceof Experience)) {
            return false;
        }
        if (id != null && !id.isEmpty()) {
            return false;
        }
        Experience exp = (Experience) o;
        //compare
        if ((title == null && exp.title != null) || (title != null && exp.title == null)) {
            return false;
        }
        if ((summary == null && exp.summary != null) || (summary != null && exp.summary == null)) {
            return false;
        }
        if (isCurrent != exp.isCurrent) {
            return false;
        }
        if ((company == null && exp.company != null) || (company != null && exp.company == null)) {
            return false;
        }
        return (title == exp.title || title.equals(exp.title)) && (summary == exp.summary || summary.equals(exp.summary)) && (company == exp.company || company.equals(exp.company));

    }

    /**
     * A non-empty title, summary or company name makes the entry non-empty; failing that, it is
     * empty only when both dates are null. An empty-string title counts as no title, and the field
     * and flags are not consulted.
     */
    public boolean isEmpty() {
        if (title != null && !title.isEmpty()) {
            return false;
        }
        if (summary != null && !summary.isEmpty()) {
            return false;
        }
        if (company != null && company.getName() != null && !company.getName().isEmpty()) {
            return false;
        }
        return startDate == null && endDate == null;
    }

    /**
     * Uses the same ordering as Education.compareTo: current entries first, then start date
     * descending, then end date descending when either side lacks a start date. Example: two
     * non-current entries, neither with a start date, ending in 2019 and 2021; the one ending in
     * 2021 sorts first.
     */
    @Override
    public int compareTo(Experience experience) {
        if (isCurrent != experience.isCurrent ) {
            return isCurrent ? -1 : 1;
        }
        if (startDate != null && experience.startDate != null) {
            return experience.startDate.compareTo(startDate);
        }
        if (endDate != null && experience.endDate != null) {
            return experience.endDate.compareTo(endDate);
        }
        // Used when no shared date exists. An entry with both dates goes before the other, and two
        // entries that both lack one count as equal.
        return (startDate != null && endDate != null) ? -1 : (experience.startDate != null && experience.endDate != null) ? 1 : 0;
    }

    /**
     * Parcels are decoded by ExperienceParcel.CREATOR, the counterpart of writeToParcel below.
     */
    public static Creator<Experience> CREATOR = ExperienceParcel.CREATOR;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ExperienceParcel.write(this, parcel, flags);
    }
}
