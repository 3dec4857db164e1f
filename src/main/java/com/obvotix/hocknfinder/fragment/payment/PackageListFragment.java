/*
 * Builds the package-choice step from a list of Price objects passed in the fragment arguments.
 * newInstance stores the list, and onCreateView creates one button per price in list order. Each
 * button is tagged with its Price, so every click handler reads the choice back from the clicked
 * view and passes it to the hosting PaymentActivity.
 */
package com.obvotix.hocknfinder.fragment.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.PaymentActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.payment.Price;

import java.util.ArrayList;

/**
 * The first step: one button per package; choosing one hands it to PaymentActivity.selectPrice.
 */
public class PackageListFragment extends Fragment {

    private static final String ARG_PRICES = "prices";

    /**
     * The list travels in the arguments bundle, so it is restored with the fragment when it is
     * recreated; it is read back only in onCreateView.
     */
    public static PackageListFragment newInstance(ArrayList<Price> prices) {
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(ARG_PRICES, prices);
        PackageListFragment fragment = new PackageListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_package_list, container, false);
        ViewGroup list = view.findViewById(R.id.package_list);
        // Assumes the fragment was made through newInstance, because the arguments are read
        // without a null check. An empty list gives a page with no buttons.
        ArrayList<Price> prices = getArguments().getParcelableArrayList(ARG_PRICES);
        for (Price price : prices) {
            // Inflated with the list as parent so layout params apply, but not attached (false);
            // the addView call below is what places it, once.
            TextView button = (TextView) inflater.inflate(R.layout.view_package_button, list, false);
            button.setText(price.getDescription());
            // The tag carries the Price, so the handler reads the choice from the clicked view
            // rather than from the loop variable.
            button.setTag(price);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PaymentActivity) getActivity()).selectPrice((Price) v.getTag());
                }
            });
            list.addView(button);
        }
        return view;
    }
}
