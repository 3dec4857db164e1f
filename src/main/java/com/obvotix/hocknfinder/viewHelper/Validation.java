/*
 * Checks whether an e-mail address is valid, with a looser rule in test mode. It also declares the
 * listener through which field watchers report validity.
 */
package com.obvotix.hocknfinder.viewHelper;

import android.content.Context;

import com.obvotix.hocknfinder.util.PermanentSettingsHelper;

import java.util.regex.Pattern;

/**
 * Validity rules of input fields, and the listener that hears whether a field is valid.
 */
public class Validation {

    public interface ValidityListener {
        void onValidityChanged(boolean valid);
    }

    /**
     * In test mode a "+" is allowed in the local part, for test addresses such as name+1@example.org.
     */
    public static boolean isValidEmail(String text, Context context) {
        final String emailRegularExpression = PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.TEST_MODE, context) ?
                "^[\\w|+\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$" :
                "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        // The pattern is compiled on each call. CASE_INSENSITIVE lets [A-Z] match a lowercase
        // ending such as "org".
        return Pattern.compile(emailRegularExpression, Pattern.CASE_INSENSITIVE).matcher(text).matches();
    }
}
