/*
 * Edits the company slogan: onCreateView fills it from the user's billing profile, and save sends
 * a company profile holding only the slogan, then stores the server's returned profile as the
 * user's billing profile.
 */
package com.obvotix.hocknfinder.fragment.profile.recruiter;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ProfileApiClient;
import com.obvotix.hocknfinder.fragment.profile.detail.ProfilePageFragment;
import com.obvotix.hocknfinder.pojo.user.CompanyProfile;
import com.obvotix.hocknfinder.pojo.user.User;

/**
 * What the company tells about itself: its slogan.
 */
public class InfoFragment extends ProfilePageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False is passed where the other pages pass their ARG_SHOW_NEXT flag.
        View view = inflatePage(inflater, container, R.layout.fragment_profile_detail_info, false);
        CompanyProfile profile = user().getBillingProfile();
        if (profile != null) setText(view, R.id.company_slogan, profile.getSlogan());
        return view;
    }

    /**
     * Sends only the slogan.
     */
    @Override
    public boolean save(Handler.Callback onSuccess, Handler.Callback onFailure) {
        // Without a view there is no field to read, so nothing is sent and false is returned.
        if (getView() == null) return false;
        final User user = user();
        CompanyProfile profile = new CompanyProfile();
        profile.setSlogan(text(R.id.company_slogan));
        new ProfileApiClient(getContext()).saveCompanyProfile(profile, new SaveCallback(getContext(), onSuccess, onFailure) {
            @Override
            protected void saved(Object result) {
                // The stored billing profile becomes whatever object the server returns, replacing
                // it whole.
                user.setBillingProfile((CompanyProfile) result);
            }
        });
        return true;
    }
}
