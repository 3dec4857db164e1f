/*
 * Embeds ProfilePreviewFactory's company preview as a child fragment in the company_profile
 * container. When a result with request code 1000 arrives, it is passed on to every child that
 * implements ProfileRefreshable.
 */
package com.obvotix.hocknfinder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.fragment.profile.base.ProfileRefreshable;
import com.obvotix.hocknfinder.fragment.profile.preview.ProfilePreviewFactory;

/**
 * Recruiter menu: the company profile, as the profile preview shows it. Its edits come back here
 * (request 1000) and the preview shows the profile again.
 */
public class CompanyProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_profile, container, false);
        // The preview is added only while the container is empty; after recreation the child
        // manager restores the old preview, which is kept rather than swapped for a new instance.
        if (getChildFragmentManager().findFragmentById(R.id.company_profile) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.company_profile, ProfilePreviewFactory.newCompanyInstance())
                    .commit();
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked, so a cancelled edit also triggers a refresh.
        if (requestCode == 1000) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof ProfileRefreshable) ((ProfileRefreshable) fragment).refreshProfile();
            }
        }
    }
}
