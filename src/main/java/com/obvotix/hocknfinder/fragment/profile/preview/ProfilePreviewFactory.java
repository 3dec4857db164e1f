/*
 * Shows the signed-in user's profile as a column of cards inside a fragment. The static factories
 * pack the match, the apply flag and the company flag into the arguments. onCreateView inflates
 * the container and showPages fills it, and refreshProfile repeats that fill on the existing view.
 * Each fill clears the column and reads the user from the application object. It then asks pages()
 * for a fresh list of PreviewPages chosen by the arguments and adds one view per page, in list
 * order.
 */
package com.obvotix.hocknfinder.fragment.profile.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.fragment.profile.FragmentDecoratorAdapter;
import com.obvotix.hocknfinder.fragment.profile.base.ProfileRefreshable;
import com.obvotix.hocknfinder.fragment.profile.preview.address.AddressEditDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.general.GeneralEditDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.general.GeneralPreviewDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.jobeducation.JobEducationEditDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.jobeducation.JobEducationPreviewDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.joblevel.JobLevelEditDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.main.PreviewEditDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.question.QuestionlEditDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.recruiter.RecruiterBillEditDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.recruiter.RecruiterGeneralEditDecorator;
import com.obvotix.hocknfinder.fragment.profile.preview.recruiter.RecruiterInfoEditDecorator;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile preview: the signed-in user's profile as a column of PreviewPages, each bound by its
 * decorator chain.
 * <ul>
 * <li>applying for a match: the short cards with their edit actions, then the apply card
 * (PreviewEditDecorator), for StartApplicationActivity;</li>
 * <li>a match that is not being applied for: the short cards, read only;</li>
 * <li>no match: the whole profile, each card opening its editor;</li>
 * <li>the company profile ({@link #newCompanyInstance()}): the recruiter's cards.</li>
 * </ul>
 * An edit starts ProfileDetailActivity (or ProfileRecruiterDetailActivity) for request 1000 from
 * the parent fragment, or else the activity; whoever gets the result calls
 * {@link #refreshProfile()}.
 */
public class ProfilePreviewFactory extends Fragment implements ProfileRefreshable {

    /**
     * Argument keys; pages() reads them on every fill, and create always sets all three.
     */
    private static final String ARG_MATCH = "match";
    private static final String ARG_APPLY = "apply";
    private static final String ARG_COMPANY = "company";

    /**
     * The match may be null, which selects the full editable profile whatever apply says.
     */
    public static Fragment newInstance(Match match, boolean apply) {
        return create(match, apply, false);
    }

    /**
     * No match and the company flag; the flag is checked first, so the match never matters here.
     */
    public static Fragment newCompanyInstance() {
        return create(null, false, true);
    }

    private static Fragment create(Match match, boolean apply, boolean company) {
        Bundle arguments = new Bundle();
        // A null match is stored as null and read back as null in pages().
        arguments.putParcelable(ARG_MATCH, match);
        arguments.putBoolean(ARG_APPLY, apply);
        arguments.putBoolean(ARG_COMPANY, company);
        ProfilePreviewFactory fragment = new ProfilePreviewFactory();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_preview, container, false);
        showPages((ViewGroup) view.findViewById(R.id.previewPages), inflater);
        return view;
    }

    @Override
    public void refreshProfile() {
        // Without a view there is nothing to redraw; the next onCreateView builds the column from
        // the current user anyway.
        if (getView() != null) {
            showPages((ViewGroup) getView().findViewById(R.id.previewPages), getLayoutInflater());
        }
    }

    private void showPages(ViewGroup pages, LayoutInflater inflater) {
        // Clearing first keeps a refresh from appending a second set of cards.
        pages.removeAllViews();
        User user = ((HokifyApplication) getActivity().getApplication()).user;
        // With no signed-in user the column stays empty.
        if (user == null) return;
        // The page list is created anew for every fill, so each fill gets fresh decorators.
        for (PreviewPage page : pages()) {
            pages.addView(page.createView(this, inflater, pages, user));
        }
    }

    private List<PreviewPage> pages() {
        List<PreviewPage> pages = new ArrayList<>();
        // The order of the checks decides the case. The company flag wins over everything, then a
        // missing match gives the full profile, and only with a match does the apply flag count.
        // For example, newInstance(null, true) still yields the four full editing cards.
        if (getArguments().getBoolean(ARG_COMPANY)) {
            pages.add(new PreviewPage(R.layout.fragment_profile_general, new RecruiterGeneralEditDecorator()));
            pages.add(new PreviewPage(R.layout.fragment_profile_bill, new RecruiterBillEditDecorator()));
            pages.add(new PreviewPage(R.layout.fragment_profile_info, new RecruiterInfoEditDecorator()));
        } else if (getArguments().getParcelable(ARG_MATCH) == null) {
            pages.add(new PreviewPage(R.layout.fragment_profile_general, new GeneralEditDecorator()));
            pages.add(new PreviewPage(R.layout.fragment_profile_address, new AddressEditDecorator()));
            pages.add(new PreviewPage(R.layout.fragment_profile_questions, new QuestionlEditDecorator()));
            pages.add(new PreviewPage(R.layout.fragment_profile_jobeducation, new JobEducationEditDecorator()));
        } else if (getArguments().getBoolean(ARG_APPLY)) {
            // The preview decorators wrap an edit decorator, so the mini cards keep an edit action
            // while applying.
            pages.add(new PreviewPage(R.layout.fragment_profile_general_mini, new GeneralPreviewDecorator(new GeneralEditDecorator())));
            pages.add(new PreviewPage(R.layout.fragment_profile_jobeducation_mini, new JobEducationPreviewDecorator(new JobEducationEditDecorator())));
            pages.add(new PreviewPage(R.layout.fragment_profile_questions, new JobLevelEditDecorator()));
            // The apply card comes last, below the profile it sends.
            pages.add(new PreviewPage(R.layout.fragment_preview_profile, new PreviewEditDecorator()));
        } else {
            // FragmentDecoratorAdapter ends each chain here in place of an edit decorator, which
            // is what leaves these cards without an edit action.
            pages.add(new PreviewPage(R.layout.fragment_profile_general_mini, new GeneralPreviewDecorator(new FragmentDecoratorAdapter())));
            pages.add(new PreviewPage(R.layout.fragment_profile_jobeducation_mini, new JobEducationPreviewDecorator(new FragmentDecoratorAdapter())));
            pages.add(new PreviewPage(R.layout.fragment_profile_questions, new FragmentDecoratorAdapter()));
        }
        return pages;
    }
}
