/*
 * Posts the privacy settings as JSON in the "privacy" field to "save-privacy", with no callback,
 * so neither result nor error reaches the caller.
 */
package com.obvotix.hocknfinder.api;

import android.app.Application;

import com.obvotix.hocknfinder.pojo.user.PrivacySettings;

/**
 * Saves the user's privacy consents; nothing waits for the answer.
 */
public class UserStore extends ApiClient {

    public UserStore(Application application) {
        super(application);
    }

    public void save(PrivacySettings privacySettings) {
        send("save-privacy", new Request(params("privacy", json(privacySettings)), null, false));
    }
}
