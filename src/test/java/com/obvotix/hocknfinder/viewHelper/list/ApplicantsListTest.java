/*
 * Loads the applicants of Clara's job j-2 from the test backend through ApplicantsList. It checks
 * the loaded match, that exactly one APPLICANTS_LIST_CHANGED broadcast is sent, and that a loaded
 * list refuses a second request.
 */
package com.obvotix.hocknfinder.viewHelper.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obvotix.hocknfinder.BackendTest;
import com.obvotix.hocknfinder.pojo.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;


@RunWith(RobolectricTestRunner.class)
public class ApplicantsListTest extends BackendTest {

    /**
     * Polls the looper at most 500 rounds, then fails with "no answer" if the callback never ran.
     */
    private static void waitFor(AtomicBoolean done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            idle();
        }
        assertTrue("no answer", done.get());
    }

    @Test
    public void recruiterLoadsTheApplicantsOfHerJobOnce() throws Exception {
        assertTrue(login("clara@gasthaus-post.example.org", "clara-pw").isLoggedin());

        final AtomicInteger broadcasts = new AtomicInteger();
        // Counts every local broadcast of APPLICANTS_LIST_CHANGED, so the check below sees how
        // many the load sent.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("APPLICANTS_LIST_CHANGED"));

        Job job = new Job();
        job.setId("j-2");
        ApplicantsList applicants = ApplicantsList.forJob(job);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicBoolean loaded = new AtomicBoolean();
        // True means a request was started, and the callback marks the answer as arrived.
        assertTrue(applicants.loadApplicants(activity, msg -> loaded.getAndSet(true)));
        waitFor(loaded);

        assertEquals(1, applicants.size());
        assertEquals("m-1", applicants.get(0).getId());
        // The one applicant is match m-1, whose user is Anna.
        assertEquals("u-anna", applicants.get(0).getUser().getId());
        // A single load sends exactly one change broadcast.
        assertEquals(1, broadcasts.get());
        // False means no request was started, so a null callback is fine here.
        assertFalse("a loaded list starts no second request", applicants.loadApplicants(activity, null));
    }
}
