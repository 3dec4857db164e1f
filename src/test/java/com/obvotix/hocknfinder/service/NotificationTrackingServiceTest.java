/*
 * Checks the share branch of NotificationTrackingService: an intent with share set and a link
 * makes the service start a chooser whose text intent carries that link. It runs on the
 * Robolectric application alone, without a backend or a login.
 */
package com.obvotix.hocknfinder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTrackingServiceTest {

    @Test
    public void sharingFromANotificationOpensTheChooserWithTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationTrackingService.class)
                .putExtra("notificationId", 7).putExtra("share", true).putExtra("link", "https://jobapp.example/job/j-1");
        // Calling onHandleIntent directly runs the handling on the test thread, so the started
        // activity can be read right after.
        Robolectric.buildIntentService(NotificationTrackingService.class, intent).create().get().onHandleIntent(intent);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser is started from a service context rather than an activity, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The link reaches the shared intent as EXTRA_TEXT, wrapped in the chooser's EXTRA_INTENT.
        assertEquals("https://jobapp.example/job/j-1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
