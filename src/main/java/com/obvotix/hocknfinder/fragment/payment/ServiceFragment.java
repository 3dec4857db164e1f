/*
 * Shows the chosen package and a notes field. On next, the notes go into the hosting
 * PaymentActivity's serviceInfo and the activity's upload list is created if it is missing. The
 * activity is then told to advance its step and show the new current step.
 */
package com.obvotix.hocknfinder.fragment.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvotix.hocknfinder.PaymentActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.payment.Price;

import java.util.ArrayList;

/**
 * The service step: what the writing service should know about the job. The notes become the
 * activity's service info, which turns the order into a service order.
 */
public class ServiceFragment extends Fragment {

    private static final String ARG_PRICE = "price";

    public static ServiceFragment newInstance(Price price) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_PRICE, price);
        ServiceFragment fragment = new ServiceFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        // A missing price just leaves the package line empty.
        Price price = getArguments().getParcelable(ARG_PRICE);
        ((TextView) view.findViewById(R.id.service_package)).setText(price == null ? null : price.getDescription());
        final EditText notes = view.findViewById(R.id.service_notes);
        view.findViewById(R.id.service_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentActivity activity = (PaymentActivity) getActivity();
                // Even empty notes give a non-null string, so any click on next marks the order as
                // a service order, which PaymentPreviewFragment.order accepts without a saved job.
                activity.serviceInfo = notes.getText().toString();
                // An existing upload list is kept and only a missing one is created, so earlier
                // uploads survive coming back to this step.
                if (activity.uploads == null)
                    activity.uploads = new ArrayList<>();
                // Advance first: showCurrentStep shows whichever step advanceStep moved to.
                activity.advanceStep();
                activity.showCurrentStep(false);
            }
        });
        return view;
    }
}
