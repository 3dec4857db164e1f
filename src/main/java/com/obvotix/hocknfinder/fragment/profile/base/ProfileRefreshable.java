/*
 * Declares the single call a profile view implements to redraw itself.
 */
package com.obvotix.hocknfinder.fragment.profile.base;

/**
 * A screen part that shows profile data and shows it again after the profile was edited.
 */
public interface ProfileRefreshable {

    void refreshProfile();
}
