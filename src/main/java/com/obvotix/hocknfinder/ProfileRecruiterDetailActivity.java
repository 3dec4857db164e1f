/*
 * Fills the two hooks of ProfileDetailActivity for a recruiter profile: restoring state from a
 * bundle and building the pager adapter. selectTabFromBundle caches a country list in a static
 * field and moves the pager to the page named by the "tab" string. createAdapter installs a
 * RecruiterTabAdapter, whose getItem builds each page's fragment when asked and hands the cached
 * countries to the page at position 1. That page gets whatever countryList holds when it is
 * created, and countryList is null until some bundle has supplied countries.
 */
package com.obvotix.hocknfinder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obvotix.hocknfinder.fragment.profile.recruiter.CompanyDetailFragment;
import com.obvotix.hocknfinder.fragment.profile.recruiter.RecruiterGeneralFragment;
import com.obvotix.hocknfinder.fragment.profile.recruiter.InfoFragment;
import com.obvotix.hocknfinder.viewHelper.list.CountryInfoList;

import java.util.ArrayList;

/**
 * Profile detail screen of a recruiter with general, company detail and info tabs.
 */
public class ProfileRecruiterDetailActivity extends ProfileDetailActivity {
    /**
     * Countries cached from the bundle for {@code CompanyDetailFragment}.
     */
    private static CountryInfoList countryList;

    /**
     * Selects a defined tab from bundle.
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected final void selectTabFromBundle(Bundle savedInstanceState) {
        // A null bundle restores nothing, so both the country cache and the pager's current item
        // stay as they are.
        if (savedInstanceState != null) {
            // The raw list is copied into a new CountryInfoList that replaces any earlier cache.
            // The field is static, so every instance of this activity shares the last list
            // restored.
            ArrayList countries = savedInstanceState.getParcelableArrayList("countries");
            if (countries != null) {
                // cache countries
                countryList = new CountryInfoList();
                countryList.addAll(countries);
            }

            // Tab strings map to positions: "general" to 0, "bill" to 1 and "rejection" to 2. Any
            // other value leaves the current page unchanged.
            String tab = savedInstanceState.getString("tab");
            if (tab != null) {
                if (tab.equals("general")) {
                    pager.setCurrentItem(0);
                } else if (tab.equals("bill")) {
                    pager.setCurrentItem(1);
                } else if (tab.equals("rejection")) {
                    pager.setCurrentItem(2);
                }
                // smoothScroll is cleared whenever a tab string is present, even one that matches
                // none of the three.
                smoothScroll = false;
            } else {
                // Without a "tab" key the pager always returns to the first page.
                pager.setCurrentItem(0);
            }
        }
    }

    /**
     * Creates tab adapter.
     */
    @Override
    protected final void createAdapter() {
        pagerAdapter = new RecruiterTabAdapter(getSupportFragmentManager());
    }

    /**
     * TabPagerAdapter for tabs
     */
    private final class RecruiterTabAdapter extends FragmentTabAdapter {
        /**
         * Create new Tab Adapter
         *
         * @param fm {@link FragmentManager}
         */
        RecruiterTabAdapter(final FragmentManager fm) {
            super(fm, 0);
        }

        /**
         * Returns tab titles.
         *
         * @return tab titles
         */
        @Override
        public final int[] getTabTitleIds() {
            // The order of these titles must match the positions in getItem: general 0, company
            // detail 1, info 2.
            return new int[]{
                    R.string.profileGeneralTab,
                    R.string.profileCompanyDetailTab,
                    R.string.profileInfoTab,
            };
        }

        /**
         * Builds the fragment for a page position. Any position outside 0 to 2 falls back to the
         * general fragment instead of failing.
         */
        @Override
        public final Fragment getItem(final int position) {
            switch (position) {
                case 0:
                    return RecruiterGeneralFragment.newInstance(false);
                case 1:
                    // countryList is passed as it stands and can be null here.
                    return CompanyDetailFragment.newInstance(false, countryList);
                case 2:
                    return new InfoFragment();
                default:
                    return RecruiterGeneralFragment.newInstance(false);
            }
        }
    }
}
