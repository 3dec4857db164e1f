/*
 * Shows a five-slide intro tour on AppIntro2. Each slide has a title, a text, an icon name and an
 * image. When the user taps done, it records the swipe-view explanation as seen in permanent
 * settings and returns RESULT_OK.
 */
package com.obvotix.hocknfinder;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.obvotix.hocknfinder.fragment.IntroSlide;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;

public class TourActivity extends AppIntro2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(IntroSlide.newInstance(R.string.intro_slide_1_title, R.string.intro_slide_1_text, "faw_search", R.drawable.intro_slide_1));
        addSlide(IntroSlide.newInstance(R.string.intro_slide_2_title, R.string.intro_slide_2_text, "faw_info", R.drawable.intro_slide_2));
        addSlide(IntroSlide.newInstance(R.string.intro_slide_3_title, R.string.intro_slide_3_text, "faw_check", R.drawable.intro_slide_3));
        addSlide(IntroSlide.newInstance(R.string.intro_slide_4_title, R.string.intro_slide_4_text, "faw_comments", R.drawable.intro_slide_4));
        addSlide(IntroSlide.newInstance(R.string.intro_slide_5_title, R.string.intro_slide_5_text, "faw_envelope", R.drawable.intro_slide_5));

        // Passing null removes the skip button's image, and the progress button is switched on.
        setImageSkipButton(null);
        setProgressButtonEnabled(true);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        // mark the swipe view explanation as seen
        PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.EXPLAIN_SWIPE_VIEW, true, this);
        // Of the two methods here, only the done path sets a result.
        setResult(RESULT_OK);
        finish();
    }
}
