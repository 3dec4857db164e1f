/*
 * Makes the general recruiter preview section editable, opening ProfileRecruiterDetailActivity
 * with tab "general" when the section is tapped. Both bindEditAction and bindStatus pass the call
 * straight to the wrapped decorator instead of the base class, so a decorator chain that ends here
 * does no further binding.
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

public class RecruiterGeneralEditDecorator extends FragmentDecorator {

    @Override
    public final void bindEditAction(final Fragment fragment, View view, User user) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ProfileRecruiterDetailActivity.class);
                // As in the other recruiter decorators, the tab string is the only extra; no
                // fromFragment flag is sent.
                intent.putExtra("tab", "general");
                startProfileDetail(fragment, intent);
            }
        });
        View iv = view.findViewById(R.id.editButton);
        iv.setVisibility(View.VISIBLE);
        // The base-class bindEditAction is never called here; the chain goes on only through the
        // wrapped decorator.
        if(decorator != null) decorator.bindEditAction(fragment, view, user);
    }

    /**
     * Status binding is forwarded to the chained decorator; with no chain it does nothing.
     */
    @Override
    public final void bindStatus(Fragment fragment, View view, User user) {
        if(decorator != null) decorator.bindStatus(fragment, view, user);
    }

    @Override
    public final int getLayout(PreviewPage page) {
        // The general layout applies only when nothing is wrapped; a wrapped decorator's layout
        // takes precedence.
        if(decorator != null) return decorator.getLayout(page);
        return R.layout.fragment_profile_general;
    }
}
