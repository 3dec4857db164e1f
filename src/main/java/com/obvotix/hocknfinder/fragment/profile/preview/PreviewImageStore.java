/*
 * Reads the chosen notification sound from the private preferences file named by
 * preference_notification and returns it as a Uri; the second method only forwards to the first,
 * so both give the same result.
 */
package com.obvotix.hocknfinder.fragment.profile.preview;

import android.content.Context;
import android.net.Uri;

import com.obvotix.hocknfinder.R;

/**
 * Stored choices for notifications: the sound a notification plays.
 */
public class PreviewImageStore {

    /**
     * The sound URI stored under "notification_sound" in the notification preferences, or null
     * when none is stored (the notification then plays no sound of its own).
     */
    public static Uri getSoundUri(Context context) {
        String sound = context.getSharedPreferences(context.getString(R.string.preference_notification), Context.MODE_PRIVATE)
                .getString("notification_sound", null);
        // Parsing happens only when the key exists, so an unset choice comes back as null rather
        // than as a Uri.
        return sound == null ? null : Uri.parse(sound);
    }

    /** Another name for getSoundUri. */
    public static Uri getNotificationSound(Context context) {
        return getSoundUri(context);
    }
}
