/*
 * The payment client. loadPackageDetails fetches the booked packages as PackageDetail, and both
 * loadPrices variants post to "prices" and read a PriceResult.
 */
package com.obvotix.hocknfinder.api;

import android.content.Context;

import com.obvotix.hocknfinder.pojo.payment.PackageDetail;
import com.obvotix.hocknfinder.pojo.payment.PriceResult;

/**
 * The client's calls for packages and prices.
 */
public class PaymentClient extends ApiClient {

    public PaymentClient(Context context) {
        super(context);
    }

    public void loadPackageDetails(ResultCallback callback) {
        send("packages", new Request(null, callback, PackageDetail[].class));
    }

    public void loadPrices(ResultCallback callback) {
        loadPrices(null, null, callback);
    }

    /**
     * The prices, and with a price id the sum for that price and the coupon (or its error).
     */
    public void loadPrices(String priceId, String coupon, ResultCallback callback) {
        RequestParams params = new RequestParams();
        // Both fields are put even when null. The String overload is chosen here, so it stores the
        // null itself, not the text "null".
        params.put("priceId", priceId);
        params.put("coupon", coupon);
        send("prices", new Request(params, callback, PriceResult.class));
    }
}
