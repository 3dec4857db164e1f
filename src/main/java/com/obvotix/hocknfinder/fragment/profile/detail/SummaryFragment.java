package com.obvotix.hocknfinder.fragment.profile.detail;

import android.support.v4.app.Fragment;

/**
 * A summary page of the profile editor. ProfileDetailActivity only tells it apart (leaving it
 * counts as a return to the menu); nothing in this app creates one.
 */
public class SummaryFragment extends Fragment {
}
