/*
 * Callbacks that say whether a screen has one pane or two and which container holds the details.
 */
package com.obvotix.hocknfinder.viewHelper.listener;

import android.content.res.Resources;

/**
 * Tells whether the screen has room for two panes (R.bool.has_two_panes), and so which container a
 * detail goes into.
 */
public interface PaneLayoutProvider {

    /**
     * Reads R.bool.has_two_panes from the given resources.
     */
    boolean hasTwoPanes(Resources resources);

    int getDetailContainerId(Resources resources);

    boolean isSinglePane(Resources resources);
}
