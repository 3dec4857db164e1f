/*
 * Shows and saves the job position and the education. save edits copies of the cached objects,
 * never the originals. It asks each old object whether its edited copy needs saving and sends only
 * the changed parts. The cache takes them only after the server accepts.
 */
package com.obvotix.hocknfinder.fragment.profile.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ProfileApiClient;
import com.obvotix.hocknfinder.pojo.Company;
import com.obvotix.hocknfinder.pojo.School;
import com.obvotix.hocknfinder.pojo.user.JobPosition;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserEducation;

/**
 * The job seeker's job position (title and company) and education (level and school).
 */
public class JobFragment extends ProfilePageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fragment_profile_detail_job, true);
        User user = user();
        JobPosition position = user.getPosition();
        if (position != null) {
            setText(view, R.id.position_title, position.getTitle());
            if (position.getCompany() != null) setText(view, R.id.position_company, position.getCompany().getName());
        }
        UserEducation education = user.getEducation();
        if (education != null) {
            setText(view, R.id.education_level, education.getLevel());
            if (education.getSchool() != null) setText(view, R.id.education_school, education.getSchool().getName());
        }
        return view;
    }

    /**
     * Sends the position and the education, each only when it changed; nothing when neither did.
     */
    @Override
    public boolean save(Handler.Callback onSuccess, Handler.Callback onFailure) {
        if (getView() == null) return false;
        final User user = user();
        // Copied through JSON, so editing the form does not touch the cached position before save
        // succeeds; fields this page doesn't show survive in the copy.
        JobPosition position = user.getPosition() == null ? new JobPosition() : copy(user.getPosition(), JobPosition.class);
        position.setTitle(text(R.id.position_title));
        Company company = new Company();
        company.setName(text(R.id.position_company));
        // An empty company name sends no company at all rather than a company with an empty name.
        // text() trims, so blanks count as empty.
        position.setCompany(company.getName().isEmpty() ? null : company);
        UserEducation education = user.getEducation() == null ? new UserEducation() : copy(user.getEducation(), UserEducation.class);
        education.setLevel(text(R.id.education_level));
        School school = new School();
        school.setName(text(R.id.education_school));
        education.setSchool(school.getName().isEmpty() ? null : school);

        // With no cached position, the edited one is compared against a new empty JobPosition, so
        // shouldSaveJobPosition alone decides.
        final JobPosition changedPosition = (user.getPosition() == null ? new JobPosition() : user.getPosition())
                .shouldSaveJobPosition(position) ? position : null;
        final UserEducation changedEducation = (user.getEducation() == null ? new UserEducation() : user.getEducation())
                .shouldSaveEducation(education) ? education : null;
        // Returns false without any request, and in that case neither onSuccess nor onFailure is
        // called.
        if (changedPosition == null && changedEducation == null) return false;
        // A null for an unchanged part keeps it out of the request; the profile argument is null
        // because general data is not edited here.
        new ProfileApiClient(getContext()).saveProfile(null, changedEducation, changedPosition, new SaveCallback(getContext(), onSuccess, onFailure) {
            @Override
            protected void saved(Object result) {
                // Only the parts that were sent replace their cached versions.
                if (changedPosition != null) user.setPosition(changedPosition);
                if (changedEducation != null) user.setEducation(changedEducation);
            }
        });
        return true;
    }
}
