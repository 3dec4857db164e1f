/*
 * Static helpers for comparing, parsing and counting the years between dates; none of them keeps
 * state.
 */
package com.obvotix.hocknfinder.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the profile forms.
 */
public final class DateUtils {

    private DateUtils() {}

    /**
     * True when exactly one date is null, or both are set and differ.
     */
    public static boolean isDifferent(Date a, Date b) {
        return a == null ? b != null : !a.equals(b);
    }

    /**
     * Parses value with pattern, which defaults to a four-digit year ("yyyy"). A null or
     * unparsable value gives null.
     */
    public static Date parseDate(String value, String pattern) {
        if (value == null) return null;
        try {
            // A new SimpleDateFormat is made on each call, since instances are not thread-safe.
            // Locale.US keeps parsing independent of the device locale. parse ignores trailing
            // text, so "2019abc" with "yyyy" gives 1 January 2019.
            return new SimpleDateFormat(pattern == null ? "yyyy" : pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole years from from to to, as an age is counted.
     */
    public static int yearsBetween(Date from, Date to) {
        Calendar a = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
        a.setTime(from);
        b.setTime(to);
        // The year difference drops by one when to's month and day fall before from's. For
        // example, 15 June 2000 to 14 June 2020 gives 20 - 1 = 19, while to 15 June 2020 gives 20.
        int years = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (b.get(Calendar.MONTH) < a.get(Calendar.MONTH) || (b.get(Calendar.MONTH) == a.get(Calendar.MONTH)
                && b.get(Calendar.DAY_OF_MONTH) < a.get(Calendar.DAY_OF_MONTH))) years--;
        return years;
    }
}
