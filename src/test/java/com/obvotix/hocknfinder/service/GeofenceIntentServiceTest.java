/*
 * Drives the geofence notification path and the job lists behind it under Robolectric against the
 * test backend. The first test stores a picked city through IntroActivity and then feeds
 * GeofenceIntentService a dwell event, expecting notification 13370 with a distance line. The
 * other tests check that JobListGeofencing recovers after a failed load, and that
 * FancyNotificationList copes with an answer smaller than its current position. Every wait is a
 * bounded idle loop, so a missing answer fails an assertion instead of hanging.
 */
package com.obvotix.hocknfinder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.obvotix.hocknfinder.BackendTest;
import com.obvotix.hocknfinder.IntroActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.util.ApiConfig;
import com.obvotix.hocknfinder.util.PlaceAutocompleteAdapter;
import com.obvotix.hocknfinder.viewHelper.list.FancyNotificationList;
import com.obvotix.hocknfinder.viewHelper.list.JobListGeofencing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GeofenceIntentServiceTest extends BackendTest {

    @Test
    public void theDistanceLineReadsThePickedCityAndItsDistanceToTheJob() throws Exception {
        login("anna@example.org", "anna-pw");
        // Setting up IntroActivity and idling lets its screen and adapter finish loading before
        // the location input is used.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        idle();

        // the user picks Linz from the location input's suggestions and goes on
        Address linz = new Address(Locale.GERMAN);
        linz.setAddressLine(0, "Linz, Austria");
        linz.setLocality("Linz");
        linz.setLatitude(48.3069);
        linz.setLongitude(14.2858);
        // The suggestion is put straight into the adapter with the PlaceAutocomplete constructor
        // that takes an Address, then picked through the dropdown as a user would.
        AutoCompleteTextView text = intro.findViewById(R.id.autocompleteText);
        ((PlaceAutocompleteAdapter) text.getAdapter()).add(ReflectionHelpers.callConstructor(
                PlaceAutocompleteAdapter.PlaceAutocomplete.class, ClassParameter.from(Address.class, linz)));
        text.showDropDown();
        // mPopup is the private popup of AutoCompleteTextView, and its ListView exists only after
        // showDropDown.
        ListView suggestions = ReflectionHelpers.<ListPopupWindow>getField(text, "mPopup").getListView();
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        intro.findViewById(R.id.intro_button).performClick();
        // the stand-in keeps it: a new login reads it back into the user
        for (int i = 0; i < 50 && !"Linz".equals(login("anna@example.org", "anna-pw").getUser().getJobFilter().getLocation().getCity()); i++) {
            idle();
        }

        // a geofence around job j-1 in Wien
        Geofence fence = new Geofence.Builder().setRequestId("j-1").setCircularRegion(48.21, 16.37, 300)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL).setLoiteringDelay(12000).build();
        // The geofence travels as the marshalled bytes of its Parcel in a list, together with the
        // transition, which is how a geofencing event intent carries them.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        Intent event = new Intent(app, GeofenceIntentService.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_DWELL)
                .putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<>(Collections.singletonList(parcel.marshall())));
        Robolectric.buildIntentService(GeofenceIntentService.class, event).create().get().onHandleIntent(event);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted only after the job near the fence has loaded, so this polls
        // up to 500 rounds for id 13370.
        for (int i = 0; i < 500 && shadowOf(manager).getNotification(13370) == null; i++) {
            idle();
        }
        Notification notification = shadowOf(manager).getNotification(13370);
        String line = ((TextView) notification.contentView.apply(app, null).findViewById(R.id.notification_location)).getText().toString();
        // Linz at 48.3069, 14.2858 to the fence at 48.21, 16.37 is about 0.097 degrees north-south
        // and 2.08 × cos 48.3 ≈ 1.39 degrees east-west. That comes to about 1.39 × 111 ≈ 155 km,
        // so the line must read "Linz (15x.ykm)" with a point or a comma, as the locale formats
        // it.
        assertTrue(line, line.matches("Linz \\(15\\d[.,]\\dkm\\)"));
    }

    @Test
    public void aFailedNeighbourhoodLoadLetsTheNextOneRun() throws Exception {
        // Clearing the singleton gives a fresh instance with no loading flag left over from
        // another test.
        ReflectionHelpers.setStaticField(JobListGeofencing.class, "listGeofencingInstance", null);
        ApiConfig.baseUrl = "http://127.0.0.1:9/"; // the network is down
        JobListGeofencing jobs = JobListGeofencing.getGeofencingInstance(app);
        // True means this call started a load, which then fails against the closed port.
        assertTrue(jobs.loadNeighborhood(null));
        // Waits until the failed load has cleared currentlyLoading.
        for (int i = 0; i < 100 && jobs.currentlyLoading.get(); i++) {
            idle();
        }
        // A second true shows the failure released the flag, because a flag left set would keep
        // this call from starting a load.
        assertTrue(jobs.loadNeighborhood(null));
    }

    @Test
    public void aNewAnswerWithFewerJobsShowsItsFirstJob() throws Exception {
        // A minimal subclass that posts under notification id 7 with NextJobReceiver, uses a fixed
        // text and shows no location.
        FancyNotificationList list = new FancyNotificationList(app, 7, GeofenceIntentService.NextJobReceiver.class) {
            public String getNotificationText() {
                return "Jobs near you";
            }

            public void onItemsLoaded() {
            }

            public boolean showLocation() {
                return false;
            }
        };
        ApiClient client = new ApiClient(app);
        // The first answer fills the list with three jobs through its response handler.
        client.loadJobs(Arrays.asList("j-1", "j-2", "j-3"), list.responseHandler);
        for (int i = 0; i < 500 && list.size() < 3; i++) {
            idle();
        }
        // Two showNext calls move the current position to the third job, index 2.
        list.showNext();
        list.showNext();
        idle();

        // The second answer holds a single job, so the list shrinks to one entry and position 2 no
        // longer exists.
        client.loadJobs(Collections.singletonList("j-4"), list.responseHandler);
        for (int i = 0; i < 500 && list.size() != 1; i++) {
            idle();
        }
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        // The notification must show the new answer's first job, j-4, titled "Office assistant".
        assertEquals("Office assistant", ((TextView) notification.contentView.apply(app, null).findViewById(R.id.notification_job_title)).getText().toString());
    }
}
