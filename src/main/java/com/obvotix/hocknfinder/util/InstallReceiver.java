package com.obvotix.hocknfinder.util;

import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.answers.SessionEvent;
import com.crashlytics.android.answers.ab;

import java.util.Locale;
import java.util.Map;

public class InstallReceiver extends com.google.android.gms.analytics.a_2 {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // The same broadcast is handed on to a second receiver after the superclass has handled
        // it.
        new com.adjust.sdk.i().onReceive(context, intent);

        // custom "installation" event carrying the install referrer as attribute
        com.crashlytics.android.answers.b answers = com.crashlytics.android.answers.b.c();
        com.crashlytics.android.answers.d event = new com.crashlytics.android.answers.m("installation");
        // Concatenating with "" turns a missing referrer extra into the text "null" instead of a
        // null value.
        String referrer = "" + intent.getStringExtra("referrer");
        com.crashlytics.android.answers.c attributes = event.c_3;
        if (!attributes.a.a("referer", "key") && !attributes.a.a(referrer, "value")) {
            String key = attributes.a.a("referer");
            String value = attributes.a.a(referrer);
            com.crashlytics.android.answers.e validator = attributes.a;
            Map<String, Object> attributeMap = attributes.b;
            int size = attributeMap.size();
            int maxAttributes = validator.a;
            // Stays 1 and blocks the put unless there is room or the key already exists, so a full
            // map may still overwrite an existing key.
            int limitReached = 1;
            // a new attribute is skipped once the attribute limit is reached
            if (size >= maxAttributes && !attributeMap.containsKey(key)) {
                String message = String.format(Locale.US, "Limit of %d attributes reached, skipping attribute",
                        Integer.valueOf(validator.a));
                validator.a(new IllegalArgumentException(message));
            } else {
                limitReached = 0;
            }
            if (limitReached == 0) {
                attributes.b.put(key, value);
            }
        }

        com.crashlytics.android.answers.m customEvent = (com.crashlytics.android.answers.m) event;
        if (answers.a) {
            io.fabric.sdk.android.c.a();
            new StringBuilder("Method ").append("logCustom")
                    .append(" is not supported when using Crashlytics through Firebase.");
        } else if (answers.b != null) {
            ab analyticsManager = answers.b;
            io.fabric.sdk.android.c.a();
            new StringBuilder("Logged custom event: ").append(customEvent);
            com.crashlytics.android.answers.f eventsHandler = analyticsManager.b;
            SessionEvent.a_2 builder = new SessionEvent.a_2(SessionEvent.Type.CUSTOM);
            builder.d = customEvent.a;
            // This is the same map the referrer was put into above, so the entry travels with the
            // event.
            builder.e = customEvent.c_3.b;
            eventsHandler.a(builder, false, false);
        }
        intent.getStringExtra("referrer");
    }
}
