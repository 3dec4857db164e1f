package com.obvotix.hocknfinder.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.SplashScreenActivity;
import com.obvotix.hocknfinder.tracking.Analytics;

/**
 * {@link NotificationTrackingService} is a intent service listening user interactions on
 * a notification. It tracks whether a notification was opened or discarded, and on opening
 * cancels the notification and shares or opens its link.
 */
public class NotificationTrackingService extends IntentService {

	public NotificationTrackingService() { super("NotificationTrackingService"); }

	@Override
	protected void onHandleIntent(Intent intent) {

		String type = intent.getStringExtra("type");
		String subject = intent.getStringExtra("subject");
		String oid = intent.getStringExtra("oid");
		// Only an open carries notificationId. Its absence is taken as a discard.
		if(intent.hasExtra("notificationId")){
			Analytics.trackNotificationWithOid("open", type, subject, oid, this);

			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(intent.getIntExtra("notificationId", -1));

			boolean share = intent.getBooleanExtra("share", false);
			String link = intent.getStringExtra("link");

			if(share){
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, link);
				sendIntent.setType("text/plain");
				// FLAG_ACTIVITY_NEW_TASK is needed because the chooser is started from a service
				// rather than from an activity.
				startActivity(Intent.createChooser(sendIntent, getText(R.string.share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				// When sharing, the link is only passed to the chooser and not opened.
				return;
			}

			if(link == null){
				// With no link, the notification opens the app's own start screen.
				link = "jobapp://";
			}
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			viewIntent.setData(Uri.parse(link));
			if(link.startsWith("jobapp://")){
				// App links go straight to SplashScreenActivity, and any other link is left to
				// whatever activity handles it.
				viewIntent.setClass(this,SplashScreenActivity.class);
			}
			viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			startActivity(viewIntent);

		}else{
			Analytics.trackNotification("discard", type, subject, this);
		}
	}
}
