/*
 * Makes the question preview section editable: a tap opens ProfileDetailActivity with fromFragment
 * 1 and tab "questions", and the edit button is made visible.
 */
package com.obvotix.hocknfinder.fragment.profile.preview.question;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvotix.hocknfinder.ProfileDetailActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.fragment.profile.FragmentDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.PreviewPage;
import com.obvotix.hocknfinder.pojo.user.User;

public class QuestionlEditDecorator extends FragmentDecorator {

    @Override
    public final void bindEditAction(final Fragment fragment, final View view, User user) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent's context comes from the bound section view captured at bind time,
                // not from the clicked view, which is why view is final.
                Intent intent = new Intent(view.getContext(), ProfileDetailActivity.class);
                intent.putExtra("fromFragment", 1);
                intent.putExtra("tab", "questions");
                startProfileDetail(fragment, intent);
            }

        });
        view.findViewById(R.id.editButton).setVisibility(View.VISIBLE);
        // Runs after the listener and edit button are set up, the same order JobLevelEditDecorator
        // uses.
        super.bindEditAction(fragment, view, user);
    }

    @Override
    public final int getLayout(PreviewPage page) {
        // Falls back to the same fragment_profile_questions layout as the job-level decorator only
        // when no decorator is wrapped.
        if(decorator != null) return decorator.getLayout(page);
        return R.layout.fragment_profile_questions;
    }
}
