/*
 * Makes the recruiter billing preview section editable: a tap opens ProfileRecruiterDetailActivity
 * with tab "bill", and the edit button is made visible before binding moves on to any wrapped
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

public class RecruiterBillEditDecorator extends FragmentDecorator {

    @Override
    public final void bindEditAction(final Fragment fragment, View view, User user) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the candidate-side decorators, no fromFragment extra is added here; the
                // tab value is the only extra.
                Intent intent = new Intent(view.getContext(), ProfileRecruiterDetailActivity.class);
                intent.putExtra("tab", "bill");
                startProfileDetail(fragment, intent);
            }
        });
        View iv = view.findViewById(R.id.editButton);
        // The edit button must exist in the bound layout, or findViewById returns null and
        // setVisibility throws.
        iv.setVisibility(View.VISIBLE);
        // Continues through the wrapped decorator, not through super.bindEditAction.
        if(decorator != null) decorator.bindEditAction(fragment, view, user);
    }

    @Override
    public final int getLayout(PreviewPage page) {
        // The billing layout is used only when no decorator is wrapped; otherwise the wrapped
        // decorator's layout overrides it.
        if(decorator != null) return decorator.getLayout(page);
        return R.layout.fragment_profile_bill;
    }


}
