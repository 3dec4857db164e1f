/*
 * Adds editing to the job and education section. Separate click handlers on the job and education
 * rows open the profile detail screen on the matching tab, with source 1. The edit buttons for the
 * rows are shown only when the user has a named company or a named school. Both bind methods
 * forward to any wrapped decorator after their own work, and getLayout defers to it when one is
 * set.
 */
package com.obvotix.hocknfinder.fragment.profile.preview.jobeducation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvotix.hocknfinder.ProfileDetailActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.fragment.profile.FragmentDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.PreviewPage;
import com.obvotix.hocknfinder.pojo.user.JobPosition;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserEducation;

public class JobEducationEditDecorator extends FragmentDecorator {

    @Override
    public final void bindEditAction(final Fragment fragment, final View view, User user) {
        View.OnClickListener openJob = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The intent uses the context of the captured root view rather than the clicked
                // view. The two listeners differ only in the tab extra.
                Intent intent = new Intent(view.getContext(), ProfileDetailActivity.class);
                intent.putExtra("fromFragment", 1);
                intent.putExtra("tab", "job");
                startProfileDetail(fragment, intent);
            }
        };
        // Each row gets its own handler instead of one handler on the root view, so each click
        // opens its own tab.
        view.findViewById(R.id.jobRoot).setOnClickListener(openJob);

        View.OnClickListener openEducation = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(view.getContext(), ProfileDetailActivity.class);
                intent.putExtra("fromFragment", 1);
                intent.putExtra("tab", "education");
                startProfileDetail(fragment, intent);
            }
        };
        view.findViewById(R.id.eduRoot).setOnClickListener(openEducation);

        super.bindEditAction(fragment, view, user);
    }

    @Override
    public final void bindStatus(Fragment fragment, View view, User user) {
        JobPosition jobPosition = user.getPosition();
        UserEducation userEducation = user.getEducation();

        // The job edit button shows only when position, company and a non-empty company name all
        // exist. A null at any step hides it.
        if (jobPosition != null && jobPosition.getCompany() != null && jobPosition.getCompany().getName() != null
                && !jobPosition.getCompany().getName().isEmpty()) {
            view.findViewById(R.id.editJobButton).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.editJobButton).setVisibility(View.GONE);
        }

        // The same rule applies to education: a missing education, school or school name, or an
        // empty name, hides the button.
        if (userEducation != null && userEducation.getSchool() != null && userEducation.getSchool().getName() != null
                && !userEducation.getSchool().getName().isEmpty()) {
            view.findViewById(R.id.editEducationButton).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.editEducationButton).setVisibility(View.GONE);
        }
        super.bindStatus(fragment, view, user);
    }

    @Override
    public final int getLayout(PreviewPage previewPage) {
        // A wrapped decorator decides the layout. Without one, the full job and education layout
        // is used.
        if(decorator != null) {
            return decorator.getLayout(previewPage);
        }
        //override Layout
        return R.layout.fragment_profile_jobeducation;
    }
}
