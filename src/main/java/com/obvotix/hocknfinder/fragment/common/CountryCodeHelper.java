/*
 * Finds the device's country code by trying the SIM, then the network, then the default locale,
 * and takes the first non-empty value.
 */
package com.obvotix.hocknfinder.fragment.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The device's country.
 */
public final class CountryCodeHelper {

    private CountryCodeHelper() {
    }

    /**
     * @return the ISO code of the SIM's or the network's country, else of the locale's, upper
     * case; "undefined" when none is known
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = null;
        if (telephony != null) {
            code = telephony.getSimCountryIso();
            if (code == null || code.isEmpty()) {
                code = telephony.getNetworkCountryIso();
            }
        }
        if (code == null || code.isEmpty()) {
            code = Locale.getDefault().getCountry();
        }
        // Upper-casing with the root locale avoids locale-specific case rules, so "at" becomes
        // "AT". When all three sources are empty, "undefined" is returned rather than null.
        return code == null || code.isEmpty() ? "undefined" : code.toUpperCase(Locale.ROOT);
    }
}
