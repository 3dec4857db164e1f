// Stand-in for Google Analytics v4's Tracker (com.google.android.gms.analytics.Tracker), which the
// served AAR lacks. It keeps its fields and the hits it is sent in memory and logs each hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final int configResId;
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        hits.add(hit);
        Log.d("Tracker", "hit " + hit);
    }

    /**
     * Only stored as a field, as is auto-activity tracking; Google Analytics would install an
     * uncaught-exception handler here.
     */
    public void enableExceptionReporting(boolean enable) {
        set("exceptionReporting", String.valueOf(enable));
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        set("&ate", enable ? "1" : "0");
    }

    public void enableAutoActivityTracking(boolean enable) {
        set("autoActivityTracking", String.valueOf(enable));
    }
}
