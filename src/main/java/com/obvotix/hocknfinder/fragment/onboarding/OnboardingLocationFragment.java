/*
 * Runs the first onboarding step: an autocomplete view for the job location, prefilled from
 * OnboardingInformation. Next turns the text into a Location, stores it and moves on to the fields
 * step. A blank entry keeps the user on this screen.
 */
package com.obvotix.hocknfinder.fragment.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingFragmentTransition;
import com.obvotix.hocknfinder.pojo.onboarding.OnboardingInformation;
import com.obvotix.hocknfinder.viewHelper.view.LocationAutoCompleteViewOnboarding;

/**
 * Onboarding step 1: where the user looks for jobs (OnboardingInformation.location).
 */
public class OnboardingLocationFragment extends OnboardingFragment {

    /**
     * Kept as a field so permission results can be passed on to it.
     */
    private LocationAutoCompleteViewOnboarding locationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_onboarding_location, container, false);
        locationView = view.findViewById(R.id.location);
        // Read once when the view is built; the click handler compares the entered text against
        // this value.
        Location location = OnboardingInformation.getInstance().getLocation();
        if (location != null && location.getName() != null) {
            locationView.setText(location.getName());
        }
        view.findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = locationView.getText().toString().trim();
                // Blank or whitespace-only input does nothing.
                if (name.isEmpty()) {
                    return;
                }
                // The prefilled name keeps the chosen location with its city and coordinates.
                Location selected = location != null && name.equals(location.getName()) ? location : locationView.getLocation();
                // When the text matches neither the prefilled location nor a picked suggestion, a
                // Location carrying only the typed name is stored.
                if (selected == null) {
                    selected = new Location();
                    selected.setName(name);
                }
                OnboardingInformation.getInstance().setLocation(selected);
                new OnboardingFragmentTransition(new OnboardingFieldsFragment(), OnboardingLocationFragment.this)
                        .forward(v, null, view.findViewById(R.id.onboarding_logo));
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result on to the location view; super is not called.
        locationView.onPermissionResult(requestCode, grantResults);
    }
}
