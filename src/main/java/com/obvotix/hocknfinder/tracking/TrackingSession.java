/*
 * Holds one shared, lazily created session whose public fields callers set and read directly, and
 * reports a purchase to Google Analytics and to Facebook. trackPurchase uses its category
 * argument, not the category field.
 */
package com.obvotix.hocknfinder.tracking;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.obvotix.hocknfinder.pojo.payment.Price;
import com.obvotix.hocknfinder.pojo.user.Quote;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * The payment flow under way: its type and tracking category, set by PaymentActivity per mode.
 */
public class TrackingSession {
    private static TrackingSession instance;

    public int flowType;
    public String category;

    public static synchronized TrackingSession getInstance() {
        if (instance == null) {
            instance = new TrackingSession();
        }
        return instance;
    }

    /**
     * A Google Analytics event labelled with the price id, and a Facebook purchase of the quote's
     * net amount (the price's when there is no quote) in EUR.
     */
    public void trackPurchase(Context context, String category, Price price, Quote quote, String reference) {
        // Without a price, the reference becomes the event's label.
        Analytics.trackEvent(context, category, "purchase", price == null ? reference : price.getPriceId());
        // The net amount comes from the quote first, then the price, else 0. So a purchase with
        // neither is still logged to Facebook, at 0 EUR.
        float netto = quote != null ? quote.getNetto() : price != null ? price.getNetto() : 0;
        // BigDecimal.valueOf takes a double here, so the float is widened first; for example, 9.9f
        // gives 9.899999618530273.
        AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(netto), Currency.getInstance("EUR"));
    }
}
