package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.obvotix.hocknfinder.api.ApiClient2;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.user.Login;
import com.obvotix.hocknfinder.util.ApiConfig;
import com.obvotix.hocknfinder.viewHelper.view.LocationAutoCompleteView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private BackendServer backend;
    private HokifyApplication app;

    @Before
    public void setUp() throws Exception {
        app = (HokifyApplication) RuntimeEnvironment.getApplication();
        backend = BackendServer.start();
        ApiConfig.baseUrl = backend.baseUrl();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void locationIsSavedThenOptingOutOfActiveSourcingIsConfirmed() throws Exception {
        assertTrue(login().isLoggedin());
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        idle();

        // step 1: the job-search location goes to the server
        ((LocationAutoCompleteView) activity.findViewById(R.id.location)).setText("Linz");
        activity.findViewById(R.id.intro_button).performClick();
        String saved = null;
        for (int i = 0; i < 50 && !"Linz".equals(saved); i++) {
            idle();
            saved = login().getUser().getJobFilter().getLocation().getName();
        }
        assertEquals("Linz", saved);

        // step 2: opting out asks first
        activity.findViewById(R.id.intro_opt_out_active_sourcing).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertFalse(activity.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(app.user.isActiveJobSearcher());
        assertTrue(app.user.isAskedForActiveSourcing());
        assertTrue(activity.isFinishing());
    }

    private Login login() throws InterruptedException {
        final Login[] result = new Login[1];
        new ApiClient2(app).loginWithPassword("anna@example.org", "anna-pw", new ResultCallback() {
            @Override
            public void onResult(Object login) {
                result[0] = (Login) login;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            idle();
        }
        return result[0];
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
