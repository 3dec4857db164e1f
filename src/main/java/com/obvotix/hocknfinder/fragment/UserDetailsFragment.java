/*
 * Shows one applicant from a Match: the display name, a contact block, and the interview answers.
 * The Match comes from the "match" argument that newInstance sets through ChatFragment.withMatch,
 * so the fragment must be created that way. The answers list uses an InterviewRecruiterAdapter
 * built from a Builder that carries the activity, this fragment and the match.
 */
package com.obvotix.hocknfinder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserProfile;
import com.obvotix.hocknfinder.viewHelper.adapter.InterviewAdapter;
import com.obvotix.hocknfinder.viewHelper.adapter.InterviewRecruiterAdapter;

/**
 * The recruiter's page about an applicant: name, contact and place, and the interview answers
 * (InterviewRecruiterAdapter).
 */
public class UserDetailsFragment extends Fragment {

    public static Fragment newInstance(Match match) {
        return ChatFragment.withMatch(new UserDetailsFragment(), match);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_details, container, false);
        Match match = getArguments().getParcelable("match");
        User user = match.getUser();
        // Without a user, the name and contact texts keep the layout's defaults, but the answers
        // are still set up.
        if (user != null) {
            ((TextView) view.findViewById(R.id.user_name)).setText(user.getDisplayNameEmpty(getContext()));
            UserProfile general = user.getGeneral();
            if (general != null) {
                StringBuilder contact = new StringBuilder();
                // The lines are e-mail, phone and city, in that order. Null or empty ones are
                // skipped and the rest are joined by new lines, so a missing phone gives
                // "mail\ncity". Without an address the city is null and is skipped.
                for (String line : new String[]{general.getEmail(), general.getPhone(),
                        general.getAddress() != null ? general.getAddress().getCity() : null}) {
                    if (line != null && !line.isEmpty()) contact.append(contact.length() > 0 ? "\n" : "").append(line);
                }
                ((TextView) view.findViewById(R.id.user_contact)).setText(contact);
            }
        }
        InterviewAdapter.Builder builder = new InterviewAdapter.Builder();
        builder.activity = getActivity();
        builder.fragment = this;
        builder.match = match;
        RecyclerView answers = (RecyclerView) view.findViewById(R.id.user_answers);
        answers.setLayoutManager(new LinearLayoutManager(getContext()));
        answers.setAdapter(new InterviewRecruiterAdapter(builder));
        return view;
    }
}
