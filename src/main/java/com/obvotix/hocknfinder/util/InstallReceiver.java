package com.obvotix.hocknfinder.util;

import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class InstallReceiver extends CampaignTrackingReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // The same broadcast is handed on to a second receiver after the superclass has handled
        // it.
        new AdjustReferrerReceiver().onReceive(context, intent);

        // custom "installation" event carrying the install referrer as attribute
        // Concatenating with "" turns a missing referrer extra into the text "null" instead of a
        // null value.
        String referrer = "" + intent.getStringExtra("referrer");
        Answers.getInstance().logCustom(new CustomEvent("installation").putCustomAttribute("referer", referrer));
    }
}
