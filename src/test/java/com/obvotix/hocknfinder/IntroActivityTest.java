/*
 * Drives the intro screen as a logged-in user against the backend. It enters a location, clicks
 * the intro button and polls a fresh login until the server's user carries that location. It then
 * clicks the active-sourcing opt-out and confirms the alert that appears. Only after the positive
 * button does the activity finish, and the app's user then records both the opt-out and that it
 * was asked.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.obvotix.hocknfinder.viewHelper.view.LocationAutoCompleteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest extends BackendTest {

    @Test
    public void locationIsSavedThenOptingOutOfActiveSourcingIsConfirmed() throws Exception {
        assertTrue(login("anna@example.org", "anna-pw").isLoggedin());
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        idle();

        // step 1: the job-search location goes to the server
        ((LocationAutoCompleteView) activity.findViewById(R.id.location)).setText("Linz");
        activity.findViewById(R.id.intro_button).performClick();
        String saved = null;
        // The save runs asynchronously, so each pass idles and logs in again to read the
        // server-side job filter; after at most 50 passes the assertion below fails if the name
        // never matched.
        for (int i = 0; i < 50 && !"Linz".equals(saved); i++) {
            idle();
            saved = login("anna@example.org", "anna-pw").getUser().getJobFilter().getLocation().getName();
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

}
