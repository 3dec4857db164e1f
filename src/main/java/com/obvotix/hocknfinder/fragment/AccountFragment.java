/*
 * The recruiter's account screen. It inflates its layout, asks PaymentClient for the package
 * details, and when they arrive adds one text line per package to the account_packages container.
 * The request starts in onCreateView, so each newly created view loads the packages again.
 */
package com.obvotix.hocknfinder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.PaymentClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.payment.PackageDetail;

import java.util.List;

/**
 * Recruiter menu: the account with the booked packages and their contingents.
 */
public class AccountFragment extends Fragment {

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        final ViewGroup packages = view.findViewById(R.id.account_packages);
        new PaymentClient(getContext()).loadPackageDetails(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The answer can arrive after the fragment is detached, when getString and
                // getResources would fail, so lines are added only while the fragment is added.
                if (isAdded())
                    showPackages(packages, (List<PackageDetail>) result);
            }
        });
        return view;
    }

    private void showPackages(ViewGroup packages, List<PackageDetail> details) {
        // An empty list shows one placeholder line, and the loop then adds nothing.
        if (details.isEmpty())
            addLine(packages, getString(R.string.account_no_packages));
        // Each line fills account_package with the price description, then the available
        // contingent, then the total contingent.
        for (PackageDetail detail : details)
            addLine(packages, getString(R.string.account_package, detail.getPrice().getDescription(),
                    detail.getContingentAvailable(), detail.getContingentTotal()));
    }

    private void addLine(ViewGroup packages, String text) {
        TextView line = new TextView(getContext());
        // A top padding of 8dp converted to pixels: at density 2.0 this is 16 px, and the int cast
        // truncates any fraction.
        line.setPadding(0, (int) (8 * getResources().getDisplayMetrics().density), 0, 0);
        line.setText(text);
        packages.addView(line);
    }
}
