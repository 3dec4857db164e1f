/*
 * Fills the compact job and education preview. Each row is shown only when the user has a
 * non-empty company or school name. The layout is always the mini version, while bindStatus still
 * forwards to any wrapped decorator.
 */
package com.obvotix.hocknfinder.fragment.profile.preview.jobeducation;

import android.support.v4.app.Fragment;
import android.view.View;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.fragment.profile.FragmentDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.PreviewPage;
import com.obvotix.hocknfinder.pojo.user.JobPosition;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserEducation;

public class JobEducationPreviewDecorator extends FragmentDecorator {
    /**
     * Wraps base so its bind calls run after this decorator's own.
     */
    public JobEducationPreviewDecorator(FragmentDecorator base) {
        this.decorator = base;
    }

    public JobEducationPreviewDecorator() {
    }

    @Override
    public final void bindStatus(Fragment fragment, View view, User user) {
        JobPosition jobPosition = user.getPosition();
        UserEducation userEducation = user.getEducation();

        // The whole job row is hidden when any link from position to company name is null or the
        // name is empty.
        if (jobPosition != null && jobPosition.getCompany() != null && jobPosition.getCompany().getName() != null
                && !jobPosition.getCompany().getName().isEmpty()) {
            view.findViewById(R.id.jobRoot).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.jobRoot).setVisibility(View.GONE);
        }

        if (userEducation != null && userEducation.getSchool() != null && userEducation.getSchool().getName() != null
                && !userEducation.getSchool().getName().isEmpty()) {
            view.findViewById(R.id.eduRoot).setVisibility(View.VISIBLE);

        } else {
            view.findViewById(R.id.eduRoot).setVisibility(View.GONE);
        }
        super.bindStatus(fragment, view, user);
    }

    @Override
    public final int getLayout(PreviewPage previewPage) {
        // The layout is fixed and ignores any wrapped decorator.
        return R.layout.fragment_profile_jobeducation_mini;
    }

}
