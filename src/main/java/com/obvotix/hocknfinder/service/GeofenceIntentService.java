package com.obvotix.hocknfinder.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.tracking.Analytics;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.viewHelper.list.FancyNotificationList;
import com.obvotix.hocknfinder.viewHelper.list.JobListGeofencing;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link GeofenceIntentService} is a intent service listening Geofencing events. If the device
 * detect a Geofence, this service will build a notification.
 */
public class GeofenceIntentService extends IntentService {

	/**
	 * NextJobReceiver reads these statics, so they hold the state of the latest geofence
	 * notification, and each geofence event replaces the list.
	 */
	private static FancyNotificationList notificationList;
	private static HokifyApplication application;


	public GeofenceIntentService() {
		super("GeofenceIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// This is set before notifyGeofenceJobs runs, because that static method reads it. The
		// receiver checks for null because it is set only once an intent has been handled.
		application = (HokifyApplication) getApplication();
		GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

		// This is null only when the intent itself was null.
		if (geofencingEvent == null)
			return;

		if (geofencingEvent.hasError()) {
			return;
		}

		// Handle the triggered geofences, if any.
		if (geofencingEvent.getTriggeringGeofences() != null
				&& !geofencingEvent.getTriggeringGeofences().isEmpty()) {

			// Notify about the triggered geofences.
			notifyGeofenceJobs(geofencingEvent.getTriggeringGeofences());

			// An event can contain multiple geofences that triggered.
			for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
				// Only delete triggered geofence.
				JobListGeofencing.getGeofencingInstance(getApplication()).remove(geofence.getRequestId());
			}

		}

	}

	/**
	 * Notify the user about triggered geofence. Starts a background rest api call to
	 * load the open jobs of the triggered geofences.
	 *
	 * @param geofences Holds the triggered geofence.
	 * @return The notification id.
	 */
	private static int notifyGeofenceJobs(List<Geofence> geofences) {

		// A new list replaces the previous one on every event, so the receiver's buttons act on
		// the newest list. 13370 is also the value this method returns as the notification id.
		notificationList = new FancyNotificationList(application, 13370, NextJobReceiver.class) {
			@Override
            public final String getNotificationText() {
				// Fills the placeholders in the string. Three jobs give "3" and "s"; one job gives
				// "1" and an empty suffix.
				return application.getString(R.string.interestingJobNotification)
						.replace("[number]", String.valueOf(size()))
						.replace("[job_plu]", size()>1?"s":"");
			}
			@Override
			public final void onItemsLoaded() {
				Analytics.trackEvent(application, "geofence", "show-notification", String.valueOf(size()));
			}
			@Override
			public final boolean showLocation() {
				return true;
			}
		};

		// send the triggered geofence ids to the server
		List<String> ids = new ArrayList<>();
        for(Geofence geofence: geofences) {
            ids.add(geofence.getRequestId());
        }
		ApiClient client = new ApiClient(application);
		// The list is filled through its response handler, so the notification does not exist yet
		// when this method returns.
		client.requestGeofenceJobs(ids, notificationList.responseHandler);

		return 13370;
	}

    /**
     * Handles the next, previous and dismiss actions of the geofencing notification.
     */
    public static class NextJobReceiver extends BroadcastReceiver {
        public NextJobReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The list lives only in memory, so button presses that arrive before any geofence
            // event in this process are ignored.
            if(notificationList == null)
                return;

            if(intent.getAction().equals("next_job")){

                // Analytics is skipped when no application has been captured, but the list still
                // moves.
                if(application != null) {
                    // This is read before showNext changes the position.
                    String jobId = notificationList.getNextJobId();
                    Analytics.trackEvent(application, "geofence", "show-next-job", jobId);
                }
                // The presses are counted so that the dismiss event can report how many buttons
                // were used.
                notificationList.countButtonPress();
                notificationList.showNext();
            } else if(intent.getAction().equals("previous_job")) {

                if(application != null) {
                    String jobId = notificationList.getPreviousJobId();
                    Analytics.trackEvent(application, "geofence", "show-previous-job", jobId);
                }
                notificationList.countButtonPress();
                notificationList.showPrevious();
            } else if(intent.getAction().equals("dismiss_notification")) {
	            if(application != null) {
		            Analytics.trackEvent(application, "geofence", "cancel-notification", String.valueOf(notificationList.buttonPresses));
	            }
            }

        }
    }
}
