/*
 * Exercises the login screen through the intent extra "login": with 2 the tests use the mail field
 * and with 1 the phone field. Each click starts server work that answers later, so the tests poll
 * through waitFor, which idles until a condition holds and then asserts it. The mail case checks a
 * two-step flow where the password fields appear after the first click. The retry case stops the
 * backend so the request fails, and the phone case logs in with a national number alone.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LoginOtherActivityTest extends BackendTest {

    @Test
    public void mailLoginAsksForThePasswordAfterA409() throws Exception {
        final LoginOtherActivity activity = start(2);
        ((EditText) activity.findViewById(R.id.login_mail)).setText("anna@example.org");
        View login = activity.findViewById(R.id.login);
        assertTrue(login.isEnabled());

        login.performClick();
        final View passwordLayout = activity.findViewById(R.id.password_layout);
        // The password layout becomes visible only once the first request has answered, which is
        // why this is polled and not checked right after the click.
        waitFor(new Condition() {
            public boolean met() {
                return passwordLayout.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sendpwd).getVisibility());

        ((EditText) activity.findViewById(R.id.password)).setText("anna-pw");
        login.performClick();
        waitForFinish(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("u-anna", ((HokifyApplication) activity.getApplication()).user.getId());
    }

    @Test
    public void mailLoginCanBeRetriedAfterAFailure() throws Exception {
        LoginOtherActivity activity = start(2);
        final EditText mail = activity.findViewById(R.id.login_mail);
        mail.setText("anna@example.org");
        // With the server down, the click must disable the mail field while the request is
        // pending. Once the request fails, the field and the button must be enabled again, and
        // that is what lets the user retry.
        backend.stop(); // the server cannot be reached

        activity.findViewById(R.id.login).performClick();
        assertFalse(mail.isEnabled());
        waitFor(new Condition() {
            public boolean met() {
                return mail.isEnabled();
            }
        });
        assertTrue(activity.findViewById(R.id.login).isEnabled());
    }

    /**
     * Without the phone permission the country comes from "get-country", which does not know this
     * caller: the first country (AT, +43) stays, and the national number's leading 0 gives way to it.
     */
    @Test
    public void phoneLoginWithoutPasswordUsesTheCountryCode() throws Exception {
        LoginOtherActivity activity = start(1);
        ViewGroup phone = activity.findViewById(R.id.phone);
        ((EditText) phone.getChildAt(1)).setText("0660 4445566");

        activity.findViewById(R.id.login).performClick();
        waitForFinish(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("u-ben", ((HokifyApplication) activity.getApplication()).user.getId());
    }

    private static LoginOtherActivity start(int loginType) {
        // setup() creates, starts and resumes the activity, so its views can be used at once; the
        // login type travels as an int extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginOtherActivity.class).putExtra("login", loginType);
        return Robolectric.buildActivity(LoginOtherActivity.class, intent).setup().get();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * The activity counts as done once it is finishing, which is when its result code can be read.
     */
    private static void waitForFinish(final Activity activity) throws InterruptedException {
        waitFor(new Condition() {
            public boolean met() {
                return activity.isFinishing();
            }
        });
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        // Polls at most 500 idle rounds and stops early once the condition holds; the final assert
        // checks it again, so a timeout fails the test instead of passing silently.
        for (int i = 0; i < 500 && !condition.met(); i++) {
            idle();
        }
        assertTrue(condition.met());
    }
}
