/*
 * Shows the company details step of a job posting: the position and slogan of the current user's
 * billing profile. The fields are written straight into that profile object and nothing is sent
 * from here. Next hands over to PaymentActivity.proceedToPayment.
 */
package com.obvotix.hocknfinder.fragment.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvotix.hocknfinder.PaymentActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.user.CompanyProfile;
import com.obvotix.hocknfinder.pojo.user.User;

/**
 * The company details step: the recruiter's billing profile, kept on the current user. Next goes
 * on to the order overview (PaymentActivity.proceedToPayment).
 */
public class CompanyDetailsFragment extends Fragment {

    public static CompanyDetailsFragment newInstance() {
        return new CompanyDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_details, container, false);
        final PaymentActivity activity = (PaymentActivity) getActivity();
        // The activity must have a current user at this point, because its billing profile is read
        // at once.
        final User user = activity.getCurrentUser();
        // A missing billing profile is created and attached to the user first, so the form always
        // has an object to read from and write to.
        if (user.getBillingProfile() == null)
            user.setBillingProfile(new CompanyProfile());
        final CompanyProfile profile = user.getBillingProfile();
        final EditText position = view.findViewById(R.id.company_position);
        final EditText slogan = view.findViewById(R.id.company_slogan);
        position.setText(profile.getPosition());
        slogan.setText(profile.getSlogan());
        view.findViewById(R.id.company_details_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes into the profile held by the user, so the following steps see the new
                // values without any save here.
                profile.setPosition(position.getText().toString());
                profile.setSlogan(slogan.getText().toString());
                activity.proceedToPayment();
            }
        });
        return view;
    }
}
