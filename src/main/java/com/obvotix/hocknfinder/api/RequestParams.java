/*
 * Collects the form fields of one request and the extra statuses it accepts; ApiClient reads both
 * fields directly within the package. Every put either sets a name's list of values or replaces
 * it, and logError is a shared helper for reporting failed calls.
 */
package com.obvotix.hocknfinder.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The parameters of a request, sent as form fields (a list value as one field a value), and the
 * statuses besides 2xx that count as an answer rather than an error.
 */
public class RequestParams {

    /**
     * A LinkedHashMap keeps fields in the order they were first put. Putting a name again replaces
     * its whole list.
     */
    final Map<String, List<String>> values = new LinkedHashMap<>();
    /**
     * A set, so adding the same status twice has no effect.
     */
    final Set<Integer> expectedStatuses = new HashSet<>();

    public void put(String name, String value) {
        // A fresh one-element list, whose single value may be null.
        List<String> list = new ArrayList<>();
        list.add(value);
        values.put(name, list);
    }

    /**
     * A list is sent as the same field once for each element; any other value as its text.
     */
    public void put(String name, Object value) {
        if (value instanceof List) {
            List<String> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                // String.valueOf writes a null element as "null". A list of 1 and 2 becomes two
                // fields with the texts "1" and "2".
                list.add(String.valueOf(element));
            }
            values.put(name, list);
        } else {
            // Any other value, including null, goes through String.valueOf, so a null Object
            // becomes the text "null".
            put(name, String.valueOf(value));
        }
    }

    public void addExpectedStatus(Integer status) {
        expectedStatuses.add(status);
    }

    /**
     * Does exactly what addExpectedStatus does.
     */
    public void ignoreStatusCode(int status) {
        expectedStatuses.add(status);
    }

    /**
     * Logs a request that failed before or after it was sent; status is -1 when there was no
     * response.
     */
    public static void logError(Exception e, String url, int status) {
        Log.e("ApiClient", url + " failed (" + status + ")", e);
    }

    public static class Body extends RequestParams {
    }
}
