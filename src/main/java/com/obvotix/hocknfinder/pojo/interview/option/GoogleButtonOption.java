/*
 * Acts like ButtonOption but always inflates its own button layout, whatever cta holds.
 */
package com.obvotix.hocknfinder.pojo.interview.option;

import com.obvotix.hocknfinder.R;

public class GoogleButtonOption extends ButtonOption {

    @Override
    protected int getLayoutId(@ThemeType int theme) {
        return R.layout.interview_button_google;
    }
}
