/*
 * Shows two tabs for one match, an interview and the job offer, in a ViewPager tied to a
 * TabLayout. The match is read from the static MatchHolder.match rather than from the intent,
 * while a "saved" flag comes from the intent, goes down to the interview tab and is handed back in
 * the result. When the interview reports it is finished the activity closes with RESULT_OK; Back
 * closes it with RESULT_CANCELED, and both results carry the saved flag.
 */
package com.obvotix.hocknfinder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.obvotix.hocknfinder.tracking.FirebaseTracker;
import com.obvotix.hocknfinder.fragment.InterviewFragment;
import com.obvotix.hocknfinder.fragment.JobOfferFragment;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.interview.GeneralInformation;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;
import com.obvotix.hocknfinder.viewHelper.interview.InterviewListener;

public class ChatQuestionActivity extends BaseActivity implements InterviewListener {
    private Match match;
    private boolean saved;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_chat_question;
    }
    @Override
    public final int getToolbarId() {
        return R.id.activity_main_toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When BaseActivity redirects, setup is skipped entirely, so match and the pager stay
        // unset.
        if (redirectIfNeeded()) {
            return;
        }

        // MatchHolder.match must be filled before this activity starts; a null match throws at the
        // tracking call below.
        match = MatchHolder.match;
        saved = getIntent().getBooleanExtra("saved", false);

        // call for analytics
        FirebaseTracker.getInstance();
        FirebaseTracker.trackChatQuestionView(getApplication(), match.getJob().getJobNr());

        ChatPagerAdapter pagerAdapter = new ChatPagerAdapter(
                getSupportFragmentManager(), match, saved, this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        setTitle(R.string.application_chat);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.pager_content);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Back is handled here so the caller still receives the saved flag, with RESULT_CANCELED,
     * instead of an empty result.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent();
        intent.putExtra("saved", saved);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public final void onAnswerChanged(String identifier, String answer) {

    }

    @Override
    public final void onInterviewFinished(GeneralInformation generalInformation) {
        // Answer events that do not finish the interview leave the activity open.
        if (generalInformation.isFinish()) {
            final Intent intent = new Intent();
            intent.putExtra("saved", saved);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Builds the two tab fragments on demand; the saved flag reaches only the interview tab.
     */
    private static final class ChatPagerAdapter extends FragmentStatePagerAdapter {

        Match match;
        CharSequence[] titles;
        boolean saved;

        ChatPagerAdapter(FragmentManager fragmentManager, Match match, boolean saved,Context context) {
            super(fragmentManager);
            // The title order must match getItem: position 0 is the interview and 1 the job offer,
            // and getCount uses this array's length of 2, so getItem's default branch is never
            // asked for.
            final CharSequence[] tabs = new CharSequence[] {
                    context.getString(R.string.chatQuestionTabInterview),
                    context.getString(R.string.chatQuestionTabJobOffer)
            };

            this.match = match;
            this.saved = saved;

            this.titles = tabs;
        }

        @Override
        public final Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return InterviewFragment.newInstance(match.getJob(), saved);
                case 1:
                    return JobOfferFragment.newInstance(match);
                default:
                    return null;
            }
        }

        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter's data set is
            // reported as changed.
            return POSITION_NONE;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public final int getCount() {
            return titles.length;
        }
    }
}
