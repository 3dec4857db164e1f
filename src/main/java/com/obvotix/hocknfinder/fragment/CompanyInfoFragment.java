/*
 * Shows a fixed informational text for companies in a TextView that is built in code with equal
 * padding on every side. newInstance stores a recruiter flag under "recruiter" in the arguments.
 */
package com.obvotix.hocknfinder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;

/**
 * Recruiter menu: information for companies. With recruiter true it is shown in recruiter mode.
 */
public class CompanyInfoFragment extends Fragment {

    private static final String ARG_RECRUITER = "recruiter";

    public static CompanyInfoFragment newInstance(boolean recruiter) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_RECRUITER, recruiter);
        CompanyInfoFragment fragment = new CompanyInfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        // 16dp converted to pixels with the screen density and truncated; for example, a density
        // of 2.0 gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(R.string.company_info_text);
        return view;
    }
}
