/*
 * Holds two save paths. When the host activity implements ExperienceCallbacks, save() hands it the
 * diff from changes() and delete() hands it the id, and the host makes the request. Otherwise
 * save() builds a full Experience from the form and calls ApiClient itself with ownSaveCallback,
 * and on success keep() updates the cached experiences list. onCreateView must run first, because
 * it loads the experience field and the form that both paths read.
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
import com.obvotix.hocknfinder.pojo.Company;
import com.obvotix.hocknfinder.pojo.cv.Experience;
import com.obvotix.hocknfinder.util.DateUtils;
import com.obvotix.hocknfinder.viewHelper.cv.listener.ExperienceCallbacks;

import java.util.Date;
import java.util.List;

/**
 * Edits one CV experience (title, company, summary, years, current, profession) or adds one. In the
 * CV screen the changed fields go to ExperienceCallbacks.saveExperience (the keys it reads, dates
 * as epoch milliseconds) and a delete to removeExperience; elsewhere the editor saves the entry
 * itself through ApiClient.saveEntry/deleteEntry, and an entry left empty is deleted.
 */
public class ExperienceEditFragment extends EditFragment {

    private static final String ARG_EXPERIENCE = "experience";

    private Experience experience;

    public static ExperienceEditFragment newInstance() {
        return newInstance(null, R.layout.fragment_cv_experience_edit);
    }

    public static ExperienceEditFragment newInstance(Experience experience) {
        return newInstance(experience, R.layout.fragment_cv_experience_edit);
    }

    public static ExperienceEditFragment newInstance(Experience experience, @LayoutRes int layout) {
        ExperienceEditFragment fragment = new ExperienceEditFragment();
        fragment.setArguments(arguments(experience, ARG_EXPERIENCE, layout));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        experience = getArguments().getParcelable(ARG_EXPERIENCE);
        // The delete button shows only for an entry the server already holds.
        View view = form(inflater, container, experience != null && experience.getId() != null);
        if (experience != null) {
            setText(view, R.id.cv_title, experience.getTitle());
            setText(view, R.id.cv_company, experience.getCompany() == null ? null : experience.getCompany().getName());
            setText(view, R.id.cv_summary, experience.getSummary());
            setText(view, R.id.cv_start, year(experience.getStartDate()));
            setText(view, R.id.cv_end, year(experience.getEndDate()));
            ((CheckBox) view.findViewById(R.id.cv_current)).setChecked(experience.isCurrent());
            ((CheckBox) view.findViewById(R.id.cv_profession)).setChecked(experience.isProfession());
        }
        return view;
    }

    /**
     * The changed fields under the keys of CVActivity.saveExperience, with the id of a stored entry.
     * The flags go along with any change, as the request sends them with every entry.
     */
    Bundle changes() {
        // For a new entry the comparison runs against an empty Experience, so every filled field
        // counts as changed.
        Experience old = experience == null ? new Experience() : experience;
        Bundle data = new Bundle();
        putChanged(data, "title", R.id.cv_title, old.getTitle());
        putChanged(data, "company", R.id.cv_company, old.getCompany() == null ? null : old.getCompany().getName());
        putChanged(data, "summary", R.id.cv_summary, old.getSummary());
        boolean current = checked(R.id.cv_current);
        Date start = DateUtils.parseDate(text(R.id.cv_start), null);
        // A current job sends no end date, whatever the end field holds.
        Date end = current ? null : DateUtils.parseDate(text(R.id.cv_end), null);
        // A date is sent, as epoch milliseconds, only when it changed and parsed to a value; a
        // year that no longer parses puts no key.
        if (DateUtils.isDifferent(start, old.getStartDate()) && start != null) {
            data.putLong("startDate", start.getTime());
        }
        if (DateUtils.isDifferent(end, old.getEndDate()) && end != null) {
            data.putLong("endDate", end.getTime());
        }
        // Example: when only the title changed, data is not empty, so both flags are added too;
        // when no text or date changed, the flags go only if a checkbox was toggled.
        if (!data.isEmpty() || current != old.isCurrent() || checked(R.id.cv_profession) != old.isProfession()) {
            data.putBoolean("isCurrent", current);
            data.putBoolean("isProfession", checked(R.id.cv_profession));
        }
        // The id tells the host which stored entry to update; a new entry has none.
        if (old.getId() != null) {
            data.putString("id", old.getId());
        }
        return data;
    }

    @Override
    void save() {
        // On this path the activity does the request and the bookkeeping, and this editor sends
        // nothing itself.
        if (getActivity() instanceof ExperienceCallbacks) {
            ((ExperienceCallbacks) getActivity()).saveExperience(changes());
            return;
        }
        Experience entry = new Experience();
        if (experience != null) {
            entry.setId(experience.getId());
            // The field is not on the form, so it is carried over from the old entry.
            entry.setField(experience.getField());
        }
        entry.setTitle(text(R.id.cv_title));
        Company company = new Company();
        company.setName(text(R.id.cv_company));
        entry.setCompany(company);
        entry.setSummary(text(R.id.cv_summary));
        entry.setIsCurrent(checked(R.id.cv_current));
        entry.setIsProfession(checked(R.id.cv_profession));
        entry.setStartDate(DateUtils.parseDate(text(R.id.cv_start), null));
        entry.setEndDate(entry.isCurrent() ? null : DateUtils.parseDate(text(R.id.cv_end), null));
        // On the standalone path, clearing every field deletes the entry instead of saving it.
        if (entry.isEmpty()) {
            delete();
            return;
        }
        new ApiClient(getActivity()).saveEntry(user(), entry, this.<Experience>ownSaveCallback("EXPERIENCE", ARG_EXPERIENCE, false));
    }

    @Override
    void delete() {
        // The id is null for a new entry, and the host decides what to do with that.
        if (getActivity() instanceof ExperienceCallbacks) {
            ((ExperienceCallbacks) getActivity()).removeExperience(experience == null ? null : experience.getId());
        } else if (experience == null || experience.getId() == null) {
            // Nothing is stored on the server, so the editor just closes.
            listener().onBackRequested();
        } else {
            new ApiClient(getActivity()).deleteEntry(experience.getId(), this.<Boolean>ownSaveCallback("EXPERIENCE", ARG_EXPERIENCE, true));
        }
    }

    /**
     * The saved entry takes the place of the one with its id, or is added; a deleted one goes.
     */
    @Override
    void keep(Parcelable entry) {
        // Without a cached list there is nothing to update.
        if (user().getCvInfo() == null || user().getCvInfo().getExperiences() == null) {
            return;
        }
        List<Experience> experiences = user().getCvInfo().getExperiences();
        // A delete has no result, so the id comes from the edited entry; a save uses the id of the
        // entry the server returned.
        String id = entry == null ? experience.getId() : ((Experience) entry).getId();
        int i = 0;
        while (i < experiences.size() && !id.equals(experiences.get(i).getId())) i++;
        if (entry == null) {
            if (i < experiences.size()) experiences.remove(i);
        } else if (i < experiences.size()) {
            experiences.set(i, (Experience) entry);
        } else {
            experiences.add((Experience) entry);
        }
    }
}
