/*
 * Adds editing to the general section. A click on the root view opens the profile detail screen on
 * the general tab. A warning marker is shown when the user's review flags general data, contact
 * data or the photo. Each bind method finishes its own work before forwarding to any wrapped
 * decorator.
 */
package com.obvotix.hocknfinder.fragment.profile.preview.general;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvotix.hocknfinder.ProfileDetailActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.fragment.profile.FragmentDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.PreviewPage;
import com.obvotix.hocknfinder.pojo.user.User;

public class GeneralEditDecorator extends FragmentDecorator {

    @Override
    public final void bindEditAction(final Fragment fragment, View view, User user) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProfileDetailActivity.class);
                intent.putExtra("fromFragment", 0);
                // The source is 0, the same as the address section. Only the tab name differs.
                intent.putExtra("tab", "general");
                startProfileDetail(fragment, intent);
            }
        });
        // The edit button appears only once a click handler has been attached.
        view.findViewById(R.id.editButton).setVisibility(View.VISIBLE);
        super.bindEditAction(fragment, view, user);
    }

    @Override
    public final void bindStatus(Fragment fragment, View view, User user) {
        View exclamation = view.findViewById(R.id.profile_general_exclamation);
        if (exclamation != null) {
            // Any one of the three criteria is enough. For example, a review listing only photo
            // still shows the marker, unless hasHokifyCV is true.
            if (!user.hasHokifyCV() && user.getReviewResult() != null && (user.getReviewResult()
                    .containsCriteria("generaldata")
                    || user.getReviewResult().containsCriteria("contactdata")
                    || user.getReviewResult().containsCriteria("photo"))) {
                exclamation.setVisibility(View.VISIBLE);
            } else exclamation.setVisibility(View.GONE);
        }
        super.bindStatus(fragment, view, user);
    }

    @Override
    public final int getLayout(PreviewPage previewPage) {
        // A wrapped decorator takes precedence. The full general layout is used only at the end of
        // the chain.
        if(decorator != null) {
            return decorator.getLayout(previewPage);
        }
        //override Layout
        return R.layout.fragment_profile_general;
    }
}
