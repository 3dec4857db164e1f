/*
 * Supplies the experience-specific hooks that EntryListFragment<Experience> calls: the part and
 * extra keys, the title resource, where the entries live in CVInfo, how a row's name and detail
 * line are built, how an id from a SYNC broadcast is matched to a local entry, and which listener
 * call opens an editor or adds a new one. The base class decides when each hook runs.
 */
package com.obvotix.hocknfinder.fragment.cv.display;

import android.support.annotation.LayoutRes;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.cv.CVInfo;
import com.obvotix.hocknfinder.pojo.cv.Experience;
import com.obvotix.hocknfinder.viewHelper.listener.cv.AddItemListener;
import com.obvotix.hocknfinder.viewHelper.listener.cv.ItemActionListener;

import java.util.List;

/**
 * The user's CV experiences: title, company and years. An entry that the CV screen added before the
 * server answered takes its id from the SYNC_EXPERIENCE that follows.
 */
public class ExperienceFragment extends EntryListFragment<Experience> {

    /**
     * @param dialog true when the list fills a dialog, which then has a close button
     */
    public static ExperienceFragment newInstance(boolean dialog, @LayoutRes int layout) {
        ExperienceFragment fragment = new ExperienceFragment();
        fragment.setArguments(arguments(dialog, layout));
        return fragment;
    }

    @Override
    String part() {
        return "EXPERIENCE";
    }

    @Override
    String extra() {
        return "experience";
    }

    @Override
    int title() {
        return R.string.cv_experience;
    }

    @Override
    List<Experience> entries(CVInfo cvInfo) {
        return cvInfo.getExperiences();
    }

    @Override
    String name(Experience entry) {
        return entry.getTitle();
    }

    @Override
    String details(Experience entry) {
        String years = years(entry.getStartDate(), entry.getEndDate(), entry.isCurrent());
        String company = entry.getCompany() == null || entry.getCompany().getName() == null ? "" : entry.getCompany().getName();
        // The comma goes in only when both parts are present: company "X" and years "Y" give "X,
        // Y", while an empty company gives just "Y" and no years gives just "X".
        return company.isEmpty() || years.isEmpty() ? company + years : company + ", " + years;
    }

    @Override
    void sync(Experience saved) {
        // Matches by content rather than id, because the locally added entry has no id yet; only
        // the first equal entry takes the id, and the loop stops there.
        for (Experience entry : entries()) {
            if (entry.equalsWithoutId(saved)) {
                entry.setId(saved.getId());
                return;
            }
        }
    }

    @Override
    void open(ItemActionListener listener, Experience entry) {
        listener.openExperienceEditor(entry);
    }

    @Override
    void add(AddItemListener listener) {
        listener.openNewExperienceEditor();
    }
}
