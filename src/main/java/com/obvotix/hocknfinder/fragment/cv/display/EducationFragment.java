/*
 * Fills EntryListFragment's hooks for the educations part of the CV. It listens to the EDUCATION
 * broadcasts, reads the "education" extra, and opens the education editors. Each row shows the
 * school's name and a line built from the description and the span of years.
 */
package com.obvotix.hocknfinder.fragment.cv.display;

import android.support.annotation.LayoutRes;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.cv.CVInfo;
import com.obvotix.hocknfinder.pojo.cv.Education;
import com.obvotix.hocknfinder.viewHelper.listener.cv.AddItemListener;
import com.obvotix.hocknfinder.viewHelper.listener.cv.ItemActionListener;

import java.util.List;

/**
 * The user's CV educations: school, specialization and years.
 */
public class EducationFragment extends EntryListFragment<Education> {

    /**
     * @param dialog true when the list fills a dialog, which then has a close button
     */
    public static EducationFragment newInstance(boolean dialog, @LayoutRes int layout) {
        EducationFragment fragment = new EducationFragment();
        fragment.setArguments(arguments(dialog, layout));
        return fragment;
    }

    @Override
    String part() {
        return "EDUCATION";
    }

    @Override
    String extra() {
        return "education";
    }

    @Override
    int title() {
        return R.string.cv_education;
    }

    @Override
    List<Education> entries(CVInfo cvInfo) {
        return cvInfo.getEducations();
    }

    @Override
    String name(Education entry) {
        // An entry without a school gets an empty first line.
        return entry.getSchool() == null ? "" : entry.getSchool().getName();
    }

    @Override
    String details(Education entry) {
        String years = years(entry.getStartDate(), entry.getEndDate(), entry.isCurrent());
        String description = entry.getDescription() == null ? "" : entry.getDescription();
        // The comma is added only when both parts are non-empty. "Tourism" and "2015 – 2018" give
        // "Tourism, 2015 – 2018"; without years the line is just "Tourism".
        return description.isEmpty() || years.isEmpty() ? description + years : description + ", " + years;
    }

    @Override
    void open(ItemActionListener listener, Education entry) {
        listener.openEducationEditor(entry);
    }

    @Override
    void add(AddItemListener listener) {
        listener.openNewEducationEditor();
    }
}
