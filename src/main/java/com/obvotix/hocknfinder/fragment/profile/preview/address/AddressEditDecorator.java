/*
 * Adds editing to the address section. A click on the root view opens the profile detail screen on
 * the address tab. A warning marker is shown when the user's review flags general data. Both bind
 * methods do their own work first and then hand the call to any wrapped decorator.
 */
package com.obvotix.hocknfinder.fragment.profile.preview.address;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvotix.hocknfinder.ProfileDetailActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.fragment.profile.FragmentDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.PreviewPage;
import com.obvotix.hocknfinder.pojo.user.User;

public class AddressEditDecorator extends FragmentDecorator {

    @Override
    public final void bindEditAction(final Fragment fragment, View view, User user) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProfileDetailActivity.class);
                // The extras give the source as 0 and the tab to open. The job and education
                // decorators send 1 as the source instead.
                intent.putExtra("fromFragment", 0);
                intent.putExtra("tab", "address");
                startProfileDetail(fragment, intent);
            }
        });
        // The edit button is made visible in the same step that attaches the click handler.
        view.findViewById(R.id.editButton).setVisibility(View.VISIBLE);
        super.bindEditAction(fragment, view, user);
    }

    @Override
    public final void bindStatus(Fragment fragment, View view, User user) {
        View exclamation = view.findViewById(R.id.profile_address_exclamation);
        if (exclamation != null) {
            // The marker shows only when hasHokifyCV is false and the review result lists
            // generaldata. A null review result hides it.
            if (!user.hasHokifyCV() &&
                    user.getReviewResult() != null && user.getReviewResult().containsCriteria("generaldata")) {
                exclamation.setVisibility(View.VISIBLE);
            } else exclamation.setVisibility(View.GONE);
        }
        super.bindStatus(fragment, view, user);
    }

    @Override
    public final int getLayout(PreviewPage previewPage) {
        // A wrapped decorator decides the layout. Without one, the full address layout is used.
        if(decorator != null) {
            return decorator.getLayout(previewPage);
        }
        //override Layout
        return R.layout.fragment_profile_address;
    }
}
