/*
 * Starts MainRecruiterActivity for the recruiter account, either through the drawer or with a
 * forwardScreen extra as a link would. It then checks the account page, the referral share intent
 * and the upgrade flow into PaymentActivity. Every test begins from a reset MyJobsList and a fresh
 * login. The upgrade test passes the PaymentActivity intent that was started into a second
 * activity and orders by invoice.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.viewHelper.list.MyJobsList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The recruiter's account, the referral and the job upgrade, from MainRecruiterActivity on,
 * against the backend stand-in (Clara: one package of 3 job ads, 2 of them published).
 */
@RunWith(RobolectricTestRunner.class)
public class RecruiterAccountTest extends BackendTest {

    @Before
    public void logIn() throws Exception {
        // MyJobsList is shared across activities, so it is reset before the login, to keep jobs
        // from an earlier test out of the screens.
        MyJobsList.resetInstance();
        assertTrue(login("clara@gasthaus-post.example.org", "clara-pw").isLoggedin());
    }

    @Test
    public void accountShowsTheBookedPackagesWithTheirContingents() throws Exception {
        MainRecruiterActivity activity = Robolectric.buildActivity(MainRecruiterActivity.class).setup().get();
        activity.drawer.setSelection(4L, true);
        ViewGroup packages = null;
        // The packages appear only after the drawer selection has loaded them, so the loop polls
        // until there are at least two children.
        for (int i = 0; i < 500 && (packages == null || packages.getChildCount() < 2); i++) {
            idle();
            packages = activity.findViewById(R.id.account_packages);
        }
        assertEquals(2, packages.getChildCount());
        // Worked numbers: a contingent of 3 with 2 ads already published leaves 3 − 2 = 1.
        assertEquals("Job ad, 30 days online: 1 of 3 job ads left", ((TextView) packages.getChildAt(1)).getText().toString());
    }

    @Test
    public void referralSharesTheRecommendationThroughTheChooser() throws Exception {
        // forwardScreen makes the activity go straight to a screen when it starts, here the
        // referral page.
        Intent link = new Intent(app, MainRecruiterActivity.class).putExtra("forwardScreen", "/company-referral");
        MainRecruiterActivity activity = Robolectric.buildActivity(MainRecruiterActivity.class, link).setup().get();
        idle();
        activity.findViewById(R.id.referral_share).performClick();

        // The share button starts a chooser that wraps a plain-text send intent, and the text of
        // that intent must end with the referral link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://jobapp.example/?cref=u-clara"));
    }

    @Test
    public void upgradeLinkLeadsToTheJobsOrderWithPackageAndCoupon() throws Exception {
        // The link carries the job, the package and the coupon, and all three must reach
        // PaymentActivity together with mode 5.
        Intent link = new Intent(app, MainRecruiterActivity.class).putExtra("forwardScreen", "/upgradejob")
                .putExtra("job", "j-1").putExtra("package", "5c0000000000000000000001").putExtra("couponcode", "WELCOME10");
        MainRecruiterActivity main = Robolectric.buildActivity(MainRecruiterActivity.class, link).setup().get();
        Intent payment = null;
        // The payment screen is started only after other work has run, so the loop polls the
        // started intents.
        for (int i = 0; i < 500 && payment == null; i++) {
            idle();
            payment = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(5, payment.getIntExtra("mode", -1));
        assertEquals("5c0000000000000000000001", payment.getStringExtra("priceid"));
        assertEquals("WELCOME10", payment.getStringExtra("couponcode"));
        assertEquals("j-1", ((Job) payment.getParcelableExtra("job")).getId());

        // the overview shows the sum the stand-in computes with the coupon; the booked package covers the order
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        TextView coupon = null;
        for (int i = 0; i < 500 && (coupon == null || coupon.getText().length() == 0); i++) {
            idle();
            coupon = activity.findViewById(R.id.preview_coupon);
        }
        // Worked numbers: 99.00 − 9.90 = 89.10 net, and 89.10 × 1.2 = 106.92 with VAT.
        assertEquals("Coupon WELCOME10: 9.90 EUR off", coupon.getText().toString());
        assertEquals("Job ad, 30 days online: 89.10 EUR net, 106.92 EUR with VAT",
                ((TextView) activity.findViewById(R.id.preview_package)).getText().toString());
        activity.findViewById(R.id.preview_invoice).performClick();
        // The invoice order finishes the activity with RESULT_OK and hands the job back in the
        // result intent.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getParcelableExtra("job"));
    }
}
