/*
 * Edits the recruiter's company billing data in a profile page. onCreateView fills the name,
 * position and address fields from the user's billing profile. It then fills the country spinner,
 * either at once from the list passed in the arguments or, when none was passed, after the
 * server's country list arrives. The list last shown is kept in a field so that save can turn the
 * spinner position back into a country code. save sends a new profile built from the fields and,
 * on success, stores the server's answer as the user's billing profile.
 */
package com.obvotix.hocknfinder.fragment.profile.recruiter;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ProfileApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.fragment.profile.detail.ProfilePageFragment;
import com.obvotix.hocknfinder.pojo.CountryInfo;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.user.CompanyProfile;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.viewHelper.list.CountryInfoList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The company's billing details: name, the recruiter's position, and the address with its country
 * chosen from the countries given, or else from the server's.
 */
public class CompanyDetailFragment extends ProfilePageFragment {

    private static final String ARG_COUNTRIES = "countries";

    /**
     * The countries behind the spinner, in spinner order; null until showCountries runs, and save
     * leaves the country unset while it is.
     */
    private CountryInfoList countries;

    public static CompanyDetailFragment newInstance(boolean showNext, CountryInfoList countries) {
        CompanyDetailFragment fragment = new CompanyDetailFragment();
        Bundle arguments = new Bundle();
        // The key is RecruiterGeneralFragment's package-private constant, so both fragments read
        // the same flag.
        arguments.putBoolean(RecruiterGeneralFragment.ARG_SHOW_NEXT, showNext);
        arguments.putSerializable(ARG_COUNTRIES, countries);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fragment_profile_detail_company, getArguments().getBoolean(RecruiterGeneralFragment.ARG_SHOW_NEXT));
        CompanyProfile profile = user().getBillingProfile();
        if (profile != null) {
            setText(view, R.id.company_name, profile.getName());
            setText(view, R.id.company_position, profile.getPosition());
            // Without an address the street, code and city fields keep what the layout gives them.
            if (profile.getAddress() != null) {
                setText(view, R.id.address_street, profile.getAddress().getStreet());
                setText(view, R.id.address_code, profile.getAddress().getCode());
                setText(view, R.id.address_city, profile.getAddress().getCity());
            }
        }
        CountryInfoList given = (CountryInfoList) getArguments().getSerializable(ARG_COUNTRIES);
        if (given != null) {
            showCountries(view, given);
        } else {
            // Loaded asynchronously; the callback checks for a view because the fragment may have
            // lost it before the answer arrives, and in that case the list is dropped.
            new ProfileApiClient(getContext()).loadCountries(new ResultCallback<List<CountryInfo>>() {
                @Override
                public void onSuccess(List<CountryInfo> result) {
                    // The result is copied into a CountryInfoList so both paths hand showCountries
                    // the same type.
                    CountryInfoList loaded = new CountryInfoList();
                    loaded.addAll(result);
                    if (getView() != null) showCountries(getView(), loaded);
                }
            });
        }
        return view;
    }

    private void showCountries(View view, CountryInfoList countries) {
        this.countries = countries;
        List<String> names = new ArrayList<>();
        for (CountryInfo country : countries) {
            // Each code becomes its country name in the default locale, kept in the same order so
            // spinner position i is countries.get(i).
            names.add(new Locale("", country.getCode()).getDisplayCountry());
        }
        Spinner spinner = view.findViewById(R.id.company_country);
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        CompanyProfile profile = user().getBillingProfile();
        if (profile != null && profile.getAddress() != null && profile.getAddress().getCountry() != null) {
            // The stored country is preselected by its code; with no billing country the spinner
            // keeps its default selection.
            spinner.setSelection(countries.indexOfCode(profile.getAddress().getCountry()));
        }
    }

    @Override
    public boolean save(Handler.Callback onSuccess, Handler.Callback onFailure) {
        // Without a view there are no fields to read, so nothing is sent and false is returned.
        if (getView() == null) return false;
        final User user = user();
        // A fresh profile is built from the fields alone rather than by editing the stored one.
        CompanyProfile profile = new CompanyProfile();
        profile.setName(text(R.id.company_name));
        profile.setPosition(text(R.id.company_position));
        Location address = new Location();
        address.setStreet(text(R.id.address_street));
        address.setCode(text(R.id.address_code));
        address.setCity(text(R.id.address_city));
        int country = ((Spinner) getView().findViewById(R.id.company_country)).getSelectedItemPosition();
        // The spinner reports -1 when nothing is selected; that, or a list not yet loaded, leaves
        // the country unset.
        if (countries != null && country >= 0) address.setCountry(countries.get(country).getCode());
        profile.setAddress(address);
        new ProfileApiClient(getContext()).saveCompanyProfile(profile, new SaveCallback(getContext(), onSuccess, onFailure) {
            @Override
            protected void saved(Object result) {
                // The profile the server returns replaces the user's billing profile, not the
                // object that was sent; the user was captured before the request so the callback
                // writes to that same object.
                user.setBillingProfile((CompanyProfile) result);
            }
        });
        // True only means the request was sent; the outcome reaches onSuccess or onFailure through
        // the SaveCallback.
        return true;
    }
}
