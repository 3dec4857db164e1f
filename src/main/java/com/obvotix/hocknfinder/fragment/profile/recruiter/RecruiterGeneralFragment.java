/*
 * Edits the recruiter's contact data. onCreateView fills the contact fields through showContact
 * when the user has general data. save reads them back with contact() and sends them with
 * saveProfile. On success it copies first name, e-mail and phone from the sent profile into the
 * user's general data.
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
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserProfile;

/**
 * The recruiter's own data: name, e-mail and phone.
 */
public class RecruiterGeneralFragment extends ProfilePageFragment {

    /**
     * Package-private so CompanyDetailFragment writes and reads the same key.
     */
    static final String ARG_SHOW_NEXT = "showNext";

    /**
     * @param showNext whether the page shows a next button
     */
    public static RecruiterGeneralFragment newInstance(boolean showNext) {
        RecruiterGeneralFragment fragment = new RecruiterGeneralFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_SHOW_NEXT, showNext);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fragment_profile_detail_recruiter, getArguments().getBoolean(ARG_SHOW_NEXT));
        // A user without general data leaves the fields as the layout has them.
        if (user().getGeneral() != null) showContact(view, user().getGeneral());
        return view;
    }

    @Override
    public boolean save(Handler.Callback onSuccess, Handler.Callback onFailure) {
        // Without a view nothing can be read, so nothing is sent and false is returned.
        if (getView() == null) return false;
        final User user = user();
        final UserProfile profile = contact();
        // Only the profile is sent; the two other arguments stay null here.
        new ProfileApiClient(getContext()).saveProfile(profile, null, null, new SaveCallback(getContext(), onSuccess, onFailure) {
            @Override
            protected void saved(Object result) {
                // Missing general data is created first. Then only the three sent fields are
                // copied, from the sent profile rather than the server's result, so the user's
                // other general fields stay as they were.
                if (user.getGeneral() == null) user.setGeneral(new UserProfile());
                user.getGeneral().setFirstName(profile.getFirstName());
                user.getGeneral().setEmail(profile.getEmail());
                user.getGeneral().setPhone(profile.getPhone());
            }
        });
        return true;
    }
}
