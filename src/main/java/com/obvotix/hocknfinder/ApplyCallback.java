package com.obvotix.hocknfinder;

/**
 * The consent dialog's answer before an application, under the name the profile preview uses:
 * PrivacyCallback does the work.
 */
public final class ApplyCallback extends PrivacyCallback {

    public ApplyCallback(StartApplicationActivity activity) {
        super(activity);
    }
}
