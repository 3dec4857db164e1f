/*
 * Reads the profile from the arguments each time through profile(), so onCreateView fills the form
 * and save() compares against the same starting values. The address helpers, setAddress and
 * putAddress, are also used by ReferenceEditFragment, which extends this class. save() sends the
 * diff to the host activity, which must implement CVCallbacks.
 */
package com.obvotix.hocknfinder.fragment.cv.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserProfile;
import com.obvotix.hocknfinder.viewHelper.cv.listener.CVCallbacks;

/**
 * Edits the CV's personal data: phone, e-mail and address. The changed fields go to
 * CVCallbacks.updateProfile under the keys it reads.
 */
public class UserEditFragment extends EditFragment {

    private static final String ARG_USER = "user";

    public static UserEditFragment newInstance(User user) {
        UserEditFragment fragment = new UserEditFragment();
        fragment.setArguments(arguments(user, ARG_USER, R.layout.fragment_cv_user_edit));
        return fragment;
    }

    private UserProfile profile() {
        User user = getArguments().getParcelable(ARG_USER);
        // A missing user or general profile becomes an empty profile, so every filled field counts
        // as changed.
        return user == null || user.getGeneral() == null ? new UserProfile() : user.getGeneral();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false because personal data cannot be deleted, so any delete button is hidden.
        View view = form(inflater, container, false);
        UserProfile profile = profile();
        setText(view, R.id.cv_phone, profile.getPhone());
        setText(view, R.id.cv_email, profile.getEmail());
        setAddress(view, profile.getAddress());
        return view;
    }

    void setAddress(View view, Location address) {
        // A null address leaves the four fields as the layout drew them.
        if (address != null) {
            setText(view, R.id.cv_street, address.getStreet());
            setText(view, R.id.cv_zip, address.getCode());
            setText(view, R.id.cv_city, address.getCity());
            setText(view, R.id.cv_country, address.getCountry());
        }
    }

    /**
     * Puts the changed address fields under addressStreet, addressZip, addressCity, addressCountry.
     */
    void putAddress(Bundle data, Location old) {
        // A null old address is compared as an empty Location, so every filled address field is
        // sent.
        Location address = old == null ? new Location() : old;
        putChanged(data, "addressStreet", R.id.cv_street, address.getStreet());
        putChanged(data, "addressZip", R.id.cv_zip, address.getCode());
        putChanged(data, "addressCity", R.id.cv_city, address.getCity());
        putChanged(data, "addressCountry", R.id.cv_country, address.getCountry());
    }

    @Override
    void save() {
        UserProfile profile = profile();
        Bundle data = new Bundle();
        putChanged(data, "phoneNumber", R.id.cv_phone, profile.getPhone());
        putChanged(data, "emailAddress", R.id.cv_email, profile.getEmail());
        putAddress(data, profile.getAddress());
        ((CVCallbacks) getActivity()).updateProfile(data);
    }
}
