/*
 * Persists one boolean flag per TYPE constant in the private preferences file "prf_firststart",
 * under the key "seen_" followed by the constant name, so FIRST_START uses "seen_FIRST_START".
 * Renaming a constant changes its key and leaves the old stored value unread. A null context makes
 * writes do nothing and reads return false.
 */
package com.obvotix.hocknfinder.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PermanentSettingsHelper {

    public enum TYPE {
        EXPLAIN_SWIPE,
        FIRST_START,
        EXPLAIN_SWIPE_VIEW,
        TEST_MODE,
        RECRUITER_MODE,
        FIRST_LEFT,
        FIRST_RIGHT,
        FIRST_RECRUITER_LEFT,
        FIRST_RECRUITER_RIGHT,
        FIRST_APPLICATION_SENT,
        FIRST_REGISTER,
        FIRST_SAVE,
        FIRST_TIME_CV,
        FIRST_CV_REFERENCE,
        FIRST_CV_EDUCATION,
        FIRST_CV_EXPERIENCE,
        FIRST_CV_SKILL,
        FIRST_USER_REVEAL_TAB,
        LAST_INTEREST_DIALOG_DATE,
        FIRST_APPLICATION_PREVIEW,
        ONBOARDING_DONE,
    }

    public static void setSeen(TYPE type, boolean seen, Context context) {

        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("prf_firststart", Context.MODE_PRIVATE).edit();
        editor.putBoolean("seen_" + type, seen);
        // commit writes synchronously, so a hasSeen call right after this sees the new value.
        editor.commit();
    }

    public static boolean hasSeen(TYPE type, Context context) {
        if (context == null){
            return false;
        }

        String key = "seen_" + type;
        // A flag that was never set reads as false.
        return context.getSharedPreferences("prf_firststart", Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
