/*
 * Shows the referral screen and, when the share button is tapped, sends a plain-text message
 * through the system chooser. The subject is referral_subject, the text is referral_message
 * formatted with the current user's id, and the chooser title is referral_share.
 */
package com.obvotix.hocknfinder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;

/**
 * Recruiter menu: recommend the app to other companies. The recommendation is shared through the
 * chooser, as an article is; its link carries the recruiter as the company referrer ("cref"),
 * which the next login sends along.
 */
public class ReferralFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_referral, container, false);
        view.findViewById(R.id.referral_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at tap time, so it belongs to whoever is logged in then. The
                // application's user must be non-null here, or getId throws.
                String userId = ((HokifyApplication) getActivity().getApplication()).user.getId();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.referral_subject));
                // userId fills the format argument of referral_message.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.referral_message, userId));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.referral_share)));
            }
        });
        return view;
    }
}
