/*
 * Fills the address page from the signed-in user's general data. On save it sends a UserProfile
 * that holds only a newly built address through ProfileApiClient. The cached address is replaced
 * only in the success callback, so a failed save leaves it untouched.
 */
package com.obvotix.hocknfinder.fragment.profile.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ProfileApiClient;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserProfile;
import com.obvotix.hocknfinder.util.StringUtils;

/**
 * The job seeker's address: street, postcode, city and country (its ISO code).
 */
public class AddressFragment extends ProfilePageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fragment_profile_detail_address, true);
        // A user without general data, or without an address, sees empty fields.
        Location address = address(user());
        if (address != null) {
            setText(view, R.id.address_street, address.getStreet());
            setText(view, R.id.address_code, address.getCode());
            setText(view, R.id.address_city, address.getCity());
            setText(view, R.id.address_country, address.getCountry());
        }
        return view;
    }

    private static Location address(User user) {
        return user.getGeneral() == null ? null : user.getGeneral().getAddress();
    }

    /**
     * Sends only the address. The coordinates stay while the city does.
     */
    @Override
    public boolean save(Handler.Callback onSuccess, Handler.Callback onFailure) {
        // With no view there are no fields to read, so nothing is sent and false is returned.
        if (getView() == null) return false;
        final User user = user();
        final Location address = new Location();
        address.setStreet(text(R.id.address_street));
        address.setCode(text(R.id.address_code));
        address.setCity(text(R.id.address_city));
        address.setCountry(text(R.id.address_country));
        Location old = address(user);
        // Old coordinates are copied only when StringUtils.isDifferent finds the city unchanged.
        // Editing only the street keeps them; typing another city sends the address without
        // coordinates.
        if (old != null && !StringUtils.isDifferent(old.getCity(), address.getCity())) {
            address.setLatitude(old.getLatitude());
            address.setLongitude(old.getLongitude());
        }
        UserProfile profile = new UserProfile();
        profile.setAddress(address);
        // Only the address is set on the profile, and the two nulls leave the other parts out of
        // the request.
        new ProfileApiClient(getContext()).saveProfile(profile, null, null, new SaveCallback(getContext(), onSuccess, onFailure) {
            @Override
            protected void saved(Object result) {
                // Creates general data when the user had none, so the cached address has an object
                // to live in.
                if (user.getGeneral() == null) user.setGeneral(new UserProfile());
                user.getGeneral().setAddress(address);
            }
        });
        return true;
    }
}
