/*
 * Holds a CV review outcome: a competence number and a list of failed criteria strings, matched
 * against the six ReviewType constants. The containment checks and removeCriteria read or change
 * that list in place. getMissingHintsByType first filters the list through getFilteredCriteria,
 * then maps each kept value to a hint string resource in list order. Parceling is handed to
 * ReviewResultParcels through both CREATOR and writeToParcel, so any field added here has to be
 * written and read there as well.
 */
package com.obvotix.hocknfinder.pojo.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringDef;
import android.support.annotation.StringRes;

import com.obvotix.hocknfinder.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ReviewResult implements Parcelable {

    public static Parcelable.Creator<ReviewResult> CREATOR = ReviewResultParcels.CREATOR;
    public static final String CONTACT = "contactdata";
    public static final String GENERAL = "generaldata";
    public static final String IMAGE = "photo";
    public static final String EDUCATION = "education";
    public static final String EXPERIENCE = "experience";
    public static final String BAD_FORMAT = "badformat";


    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CONTACT, GENERAL, IMAGE, EDUCATION, EXPERIENCE, BAD_FORMAT})
    public @interface ReviewType {}

    private int competence;
    /**
     * May be null, empty, or hold values outside the constants; every reader below treats null and
     * empty as having no failed criteria.
     */
    private List<String> failedCvCriteria;
    /**
     * Returns true as soon as any one of the given types is in the failed list; a null or empty
     * array, or no failed criteria, gives false. Example: failed [photo, education] checked with
     * {contactdata, education} returns true on the second element.
     */
    public boolean containsCriterias(@ReviewType String[] reviewTypes) {
        if (failedCvCriteria == null || failedCvCriteria.isEmpty() || reviewTypes == null) {
            return false;
        }
        for (String criteria : reviewTypes) {
            if (failedCvCriteria.contains(criteria)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Single-value form of containsCriterias, with the same false result for a null argument or no
     * failed criteria.
     */
    public boolean containsCriteria(@ReviewType String criteria) {
        if (failedCvCriteria == null || failedCvCriteria.isEmpty() || criteria == null) {
            return false;
        }
        return failedCvCriteria.contains(criteria);
    }

    public int getCompetence() {
        return competence;
    }

    public void setCompetence(int competence) {
        this.competence = competence;
    }

    public List<String> getFailedCvCriteria() {
        return failedCvCriteria;
    }

    public void setFailedCvCriteria(List<String> failedCvCriteria) {
        this.failedCvCriteria = failedCvCriteria;
    }

    /**
     * Returns one string resource id per kept criterion in the same order, or null when there are
     * no failed criteria or the filter keeps none. Example: failed [photo, badformat] with true
     * keeps [photo] and returns {review_hint_image}; with false it keeps [badformat] and returns
     * {review_hint_bad_format}.
     */
    public @StringRes int[] getMissingHintsByType(boolean filterBadForm) {
        if (failedCvCriteria == null || failedCvCriteria.isEmpty()) {
            return null;
        }
        List<String> filteredList = getFilteredCriteria(filterBadForm);
        if (filteredList == null || filteredList.isEmpty()) {
            return null;
        }

        @StringRes int[] result = new int[filteredList.size()];
        for (int i = 0; i < filteredList.size(); i++) {
            switch (filteredList.get(i)) {
                case GENERAL:
                    result[i] = R.string.review_hint_general;
                    break;
                case CONTACT:
                    result[i] = R.string.review_hint_contact;
                    break;
                case IMAGE:
                    result[i] = R.string.review_hint_image;
                    break;
                case EXPERIENCE:
                    result[i] = R.string.review_hint_experience;
                    break;
                case EDUCATION:
                    result[i] = R.string.review_hint_education;
                    break;
                case BAD_FORMAT:
                    result[i] = R.string.review_hint_bad_format;
                    break;
                // A value outside the six constants leaves its slot at 0, the default of a new int
                // array.
                default:
                    break;
            }
        }
        return result;
    }


    /**
     * With true, keeps every criterion except BAD_FORMAT; with false, keeps only EXPERIENCE,
     * EDUCATION and BAD_FORMAT. Either way a new list is built in the original order with
     * duplicates kept, so the stored list is not changed.
     */
    private List<String> getFilteredCriteria(boolean filterBadForm) {
        if (failedCvCriteria == null || failedCvCriteria.isEmpty()) {
            return null;
        }

        List<String> result = new ArrayList<>();
        for (String criteria: failedCvCriteria) {
            if (filterBadForm) {
                switch (criteria) {
                    case BAD_FORMAT:
                        break;
                    default:
                        result.add(criteria);
                        break;
                }
            } else {
                switch (criteria) {
                    case ReviewResult.EXPERIENCE:
                    case ReviewResult.EDUCATION:
                    case ReviewResult.BAD_FORMAT:
                        result.add(criteria);
                        break;

                    default:
                        break;
                }
            }

        }
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ReviewResultParcels.write(this, dest, flags);
    }

    /**
     * Removes only the first matching entry, via List.remove(Object), so a duplicated criterion
     * stays until it is removed again.
     */
    public void removeCriteria(String criteria) {
        if (criteria == null || failedCvCriteria == null) {
            return;
        }
        failedCvCriteria.remove(criteria);
    }
}
