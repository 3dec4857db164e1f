/*
 * Fills the education form from the entry in the arguments. On save it builds a fresh Education
 * from the fields, carries over the values the form does not show, and sends it with
 * ownSaveCallback. A result with every field empty goes to delete() instead. delete() either
 * closes the editor for an unsaved entry or deletes the stored one on the server, and keep() then
 * drops that entry from the cached CV by its id.
 */
package com.obvotix.hocknfinder.fragment.cv.edit;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.pojo.School;
import com.obvotix.hocknfinder.pojo.cv.Education;
import com.obvotix.hocknfinder.util.DateUtils;

import java.util.Iterator;

/**
 * Edits one CV education (school, specialization, years, current) or adds one. The editor saves it
 * itself through ApiClient.saveEntry, which keeps the saved entry in the user's CV info; an entry
 * left empty is deleted instead ("del-cv-education").
 */
public class EducationEditFragment extends EditFragment {

    private static final String ARG_EDUCATION = "education";

    private Education education;

    public static EducationEditFragment newInstance() {
        return newInstance(null, R.layout.fragment_cv_education_edit);
    }

    public static EducationEditFragment newInstance(Education education) {
        return newInstance(education, R.layout.fragment_cv_education_edit);
    }

    public static EducationEditFragment newInstance(Education education, @LayoutRes int layout) {
        EducationEditFragment fragment = new EducationEditFragment();
        fragment.setArguments(arguments(education, ARG_EDUCATION, layout));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        education = getArguments().getParcelable(ARG_EDUCATION);
        // The delete button shows only when the entry has a server id.
        View view = form(inflater, container, education != null && education.getId() != null);
        if (education != null) {
            // A missing school passes null, which leaves the field empty.
            setText(view, R.id.cv_school, education.getSchool() == null ? null : education.getSchool().getName());
            setText(view, R.id.cv_description, education.getDescription());
            setText(view, R.id.cv_start, year(education.getStartDate()));
            setText(view, R.id.cv_end, year(education.getEndDate()));
            ((CheckBox) view.findViewById(R.id.cv_current)).setChecked(education.isCurrent());
        }
        return view;
    }

    @Override
    void save() {
        Education entry = new Education();
        // Values that are not on the form are copied from the old entry, so saving does not clear
        // them; the copied id names the stored entry being saved.
        if (education != null) {
            entry.setId(education.getId());
            entry.setLevel(education.getLevel());
            entry.setSublevel(education.getSublevel());
            entry.setDegree(education.getDegree());
            entry.setStatus(education.getStatus());
            entry.setAlternative(education.getAlternative());
            entry.setIsVisible(education.isVisible());
        }
        School school = new School();
        school.setName(text(R.id.cv_school));
        entry.setSchool(school);
        entry.setDescription(text(R.id.cv_description));
        entry.setIsCurrent(checked(R.id.cv_current));
        entry.setStartDate(DateUtils.parseDate(text(R.id.cv_start), null));
        // A current education gets no end date, whatever the end field holds.
        entry.setEndDate(entry.isCurrent() ? null : DateUtils.parseDate(text(R.id.cv_end), null));
        // Clearing every field turns the save into a delete.
        if (entry.isEmpty()) {
            delete();
            return;
        }
        new ApiClient(getActivity()).saveEntry(user(), entry, this.<Education>ownSaveCallback("EDUCATION", ARG_EDUCATION, false));
    }

    @Override
    void delete() {
        // Nothing is stored on the server yet, so there is nothing to delete and the editor just
        // closes.
        if (education == null || education.getId() == null) {
            listener().onBackRequested();
            return;
        }
        // true marks the callback as a delete, so keep(null) runs and no SYNC_EDUCATION is sent.
        new ApiClient(getActivity()).deleteItem("del-cv-education", education.getId(), this.<Boolean>ownSaveCallback("EDUCATION", ARG_EDUCATION, true));
    }

    @Override
    void keep(Parcelable entry) {
        // Only deletes change the cache here, since saveEntry keeps a saved entry; the guard skips
        // when the cache has no educations.
        if (entry == null && user().getCvInfo() != null && user().getCvInfo().getEducations() != null) {
            for (Iterator<Education> it = user().getCvInfo().getEducations().iterator(); it.hasNext(); ) {
                // Removes every entry with the edited id; education is non-null here because the
                // delete request is sent only for a stored entry.
                if (education.getId().equals(it.next().getId())) it.remove();
            }
        }
    }
}
