/*
 * Makes a job-level preview section editable: a tap anywhere on the section opens
 * ProfileDetailActivity with tab "job", and the section's edit button is made visible.
 */
package com.obvotix.hocknfinder.fragment.profile.preview.joblevel;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvotix.hocknfinder.ProfileDetailActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.fragment.profile.FragmentDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.PreviewPage;
import com.obvotix.hocknfinder.pojo.user.User;

public class JobLevelEditDecorator extends FragmentDecorator {

    @Override
    public final void bindEditAction(final Fragment fragment, View view, User user) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProfileDetailActivity.class);
                // QuestionlEditDecorator sends the same pair of extras with tab "questions", so
                // only the tab value tells the two targets apart.
                intent.putExtra("fromFragment", 1);
                intent.putExtra("tab", "job");
                startProfileDetail(fragment, intent);
            }

        });
        view.findViewById(R.id.answerList);
        view.findViewById(R.id.editButton).setVisibility(View.VISIBLE);
        // The base-class bindEditAction runs only after this section's click listener and edit
        // button are set up.
        super.bindEditAction(fragment, view, user);
    }

    @Override
    public final int getLayout(PreviewPage page) {
        // A wrapped decorator's layout takes precedence; the questions layout, which
        // QuestionlEditDecorator shares, is only the fallback.
        if(decorator != null) return decorator.getLayout(page);
        return R.layout.fragment_profile_questions;
    }

}
