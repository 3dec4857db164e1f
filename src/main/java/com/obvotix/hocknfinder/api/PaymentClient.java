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
        send("prices", new Request(null, callback, PriceResult.class));
    }
}
