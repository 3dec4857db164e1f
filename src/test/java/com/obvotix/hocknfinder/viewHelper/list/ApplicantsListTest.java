package com.obvotix.hocknfinder.viewHelper.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.api.ApiClient2;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.util.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApplicantsListTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        ApiConfig.baseUrl = backend.baseUrl();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void waitFor(AtomicBoolean done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done.get());
    }

    @Test
    public void recruiterLoadsTheApplicantsOfHerJobOnce() throws Exception {
        HokifyApplication app = (HokifyApplication) RuntimeEnvironment.getApplication();
        final AtomicBoolean loggedIn = new AtomicBoolean();
        new ApiClient2(app).loginWithPassword("clara@gasthaus-post.example.org", "clara-pw", new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                loggedIn.set(true);
            }
        });
        waitFor(loggedIn);

        final AtomicInteger broadcasts = new AtomicInteger();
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
        assertTrue(applicants.loadApplicants(activity, msg -> loaded.getAndSet(true)));
        waitFor(loaded);

        assertEquals(1, applicants.size());
        assertEquals("m-1", applicants.get(0).getId());
        assertEquals("u-anna", applicants.get(0).getUser().getId());
        assertEquals(1, broadcasts.get());
        assertFalse("a loaded list starts no second request", applicants.loadApplicants(activity, null));
    }
}
