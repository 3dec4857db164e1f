/*
 * Makes the recruiter info preview section editable: a tap opens ProfileRecruiterDetailActivity
 * with tab "rejection", and the edit button is shown, after which binding passes only to a wrapped
 * decorator.
 */
package com.obvotix.hocknfinder.fragment.profile.preview.recruiter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvotix.hocknfinder.ProfileRecruiterDetailActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.fragment.profile.FragmentDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.PreviewPage;
import com.obvotix.hocknfinder.pojo.user.User;

public class RecruiterInfoEditDecorator extends FragmentDecorator {

    @Override
    public final void bindEditAction(final Fragment fragment, View view, User user) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), ProfileRecruiterDetailActivity.class);
            // The tab value is "rejection", even though the layout this class supplies is
            // fragment_profile_info.
            intent.putExtra("tab", "rejection");
            startProfileDetail(fragment, intent);
            }
        });
        View iv = view.findViewById(R.id.editButton);
        // The edit button is shown before the chain continues, so a wrapped decorator can still
        // change its visibility.
        iv.setVisibility(View.VISIBLE);
        // The chain continues through the wrapped decorator; with none set, binding ends here.
        if(decorator != null) decorator.bindEditAction(fragment, view, user);
    }


    @Override
    public final int getLayout(PreviewPage page) {
        // The info layout is returned only when no decorator is wrapped; otherwise the wrapped
        // decorator's layout takes precedence.
        if(decorator != null) return decorator.getLayout(page);
        return R.layout.fragment_profile_info;
    }
}
