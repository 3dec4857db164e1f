/*
 * Shows, hides or toggles the system bars and toolbar of a full-screen screen.
 */
package com.obvotix.hocknfinder.viewHelper.listener;

/**
 * A full-screen screen whose chrome (system bars and toolbar) a view can show and hide.
 */
public interface FullscreenListener {

    void showChrome();

    void hideChrome();

    void toggleChrome();
}
