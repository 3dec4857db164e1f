/*
 * Drives PaymentActivity through Robolectric against the BackendServer this test class runs on,
 * and checks each order both on screen and on the server. orderService clicks through the package
 * list, the service notes, the company details and the invoice button in that order. It idles
 * after every click so that each asynchronous step lands before the next view is looked up. The
 * server side is checked by fetching the account's jobs through ApiClient. One test first restarts
 * the server on a changed seed, so that the service package counts as booked.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.util.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Scanner;

import stubs.backend.BackendServer;

/**
 * The service order and the coupon in PaymentActivity's order overview, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentOrderTest extends BackendTest {

    @Test
    public void serviceOrderWithABookedServicePackageReachesTheServer() throws Exception {
        // This has to run before the login and before the activity starts, because it replaces the
        // server and the base URL that every later request uses.
        bookServicePackageForClara();
        PaymentActivity activity = orderService("A cook for our kitchen, full time");

        // RESULT_OK together with the success snackbar shows that the order was accepted, and the
        // job list fetched afterwards shows that the server stored it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.payment_service_success), snackbar(activity));
        Job ordered = null;
        // Keeps the last service job found. If there is none, ordered stays null and the next line
        // fails.
        for (Job job : myJobs()) if (job.getInternal().isService()) ordered = job;
        assertEquals("A cook for our kitchen, full time", ordered.getDescription());
    }

    @Test
    public void serviceOrderWithoutABookedServicePackageIsNotSent() throws Exception {
        // Runs on the unchanged seed, where the service package is not booked. The activity must
        // therefore stay open with the not-available message, and no service job may reach the
        // server.
        PaymentActivity activity = orderService("A waiter");

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.payment_not_available), snackbar(activity));
        for (Job job : myJobs()) assertFalse(job.getInternal().isService());
    }

    @Test
    public void refusedCouponShowsItsErrorAndThePriceWithoutDiscount() throws Exception {
        assertTrue(login("clara@gasthaus-post.example.org", "clara-pw").isLoggedin());
        // Mode 5 with a price id and a coupon code are the same extras that the upgrade link
        // passes to PaymentActivity in RecruiterAccountTest.
        Intent intent = new Intent(app, PaymentActivity.class).putExtra("mode", 5)
                .putExtra("priceid", "5c0000000000000000000001").putExtra("couponcode", "WELCOME11");
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        TextView coupon = null;
        // The overview is filled in only after the server answers. The loop therefore polls, for
        // at most 500 idle passes, until the coupon view exists and has text.
        for (int i = 0; i < 500 && (coupon == null || coupon.getText().length() == 0); i++) {
            idle();
            coupon = activity.findViewById(R.id.preview_coupon);
        }
        assertEquals("The coupon WELCOME11 is not valid.", coupon.getText().toString());
        // Worked numbers: no discount applies, so the net price stays 99.00, and 99.00 × 1.2 =
        // 118.80 with VAT.
        assertEquals("Job ad, 30 days online: 99.00 EUR net, 118.80 EUR with VAT",
                ((TextView) activity.findViewById(R.id.preview_package)).getText().toString());
    }

    /** Clara chooses the service package and the service flow, enters the notes and orders by invoice. */
    private PaymentActivity orderService(String notes) throws Exception {
        assertTrue(login("clara@gasthaus-post.example.org", "clara-pw").isLoggedin());
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        ViewGroup list = null;
        // The package list appears only once the prices have loaded, so the loop polls for it
        // before any click.
        for (int i = 0; i < 500 && list == null; i++) {
            idle();
            list = activity.findViewById(R.id.package_list);
        }
        // Child 1 is the service package. The idle after each click lets the next page of the flow
        // build before its views are looked up.
        list.getChildAt(1).performClick();
        idle();
        activity.findViewById(R.id.package_tag).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.service_notes)).setText(notes);
        activity.findViewById(R.id.service_next).performClick();
        idle();
        // The company details page is passed without changes, and the invoice button then sends
        // the order.
        activity.findViewById(R.id.company_details_next).performClick();
        idle();
        activity.findViewById(R.id.preview_invoice).performClick();
        // When the order is refused the activity never finishes, so this loop uses all 100 passes.
        // The extra idle then processes any work posted after the last check.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) idle();
        idle();
        return activity;
    }

    private static String snackbar(Activity activity) {
        // Looks up the design library's snackbar text view in the activity. If no snackbar is
        // shown, the lookup yields null and the call on it fails.
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /** Restarts the stand-in on a copy of the seed where Clara has also booked the service package. */
    private void bookServicePackageForClara() throws Exception {
        String seed;
        try (InputStream in = getClass().getResourceAsStream("/stubs/backend/seed.json")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // resource as one token.
            seed = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        String booked = "{\"priceId\":\"5c0000000000000000000001\",\"contingentTotal\":3}";
        // Guards the replace below: without this exact entry, replace would change nothing and the
        // test would quietly run without the extra booking.
        assertTrue(seed.contains(booked));
        Path file = Files.createTempFile("seed", ".json");
        // Appends a second booking, with a contingent of 1, straight after the existing one, so
        // the JSON array stays valid.
        Files.write(file, seed.replace(booked, booked + ",{\"priceId\":\"5c0000000000000000000002\",\"contingentTotal\":1}")
                .getBytes(StandardCharsets.UTF_8));
        // The running server holds the old seed, so it is stopped and a new one is started on the
        // temporary file. ApiConfig.baseUrl must then point at the new server, or later requests
        // would go to the stopped one.
        backend.stop();
        backend = BackendServer.start(0, file);
        ApiConfig.baseUrl = backend.baseUrl();
    }

    private List<Job> myJobs() throws Exception {
        // A one-element array lets the anonymous callback hand back its result, because the
        // callback cannot assign a local variable.
        final List<Job>[] jobs = new List[1];
        ApiClient client = new ApiClient(app);
        client.sendRequest("my-jobs", client.new Request(null, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                jobs[0] = (List<Job>) result;
            }
        }, Job[].class));
        // Polls for the callback for up to 500 idle passes. On timeout the method returns null.
        for (int i = 0; i < 500 && jobs[0] == null; i++) idle();
        return jobs[0];
    }
}
