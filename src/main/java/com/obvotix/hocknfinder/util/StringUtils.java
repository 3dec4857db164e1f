/*
 * Compares strings with null treated as the empty string, so a field left null and a field left
 * empty count as equal.
 */
package com.obvotix.hocknfinder.util;

/**
 * String comparisons for form fields, where null and "" mean the same: nothing entered.
 */
public final class StringUtils {

    private StringUtils() {}

    public static boolean isDifferent(String a, String b) {
        // For example, isDifferent(null, "") is false. isDifferent(" ", "") is true, because
        // nothing is trimmed.
        return !(a == null ? "" : a).equals(b == null ? "" : b);
    }

    /**
     * The same as isDifferent.
     */
    public static boolean differ(String a, String b) {
        return isDifferent(a, b);
    }
}
