/*
 * Shows a list of jobs as a carousel inside one custom notification with next and previous
 * buttons. A request result arrives through responseHandler, which replaces the jobs, resets the
 * shown position and posts the notification with an alert. showNext and showPrevious move the
 * position with wrap-around and repost without an alert. Each post first shows a placeholder
 * image, then a background task loads the job's picture and posts again under the same id.
 * Subclasses supply the text, whether a distance line appears and what runs after a load; button
 * taps go as broadcasts to the receiver class passed in.
 */
package com.obvotix.hocknfinder.viewHelper.list;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.SplashScreenActivity;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.fragment.profile.preview.PreviewImageStore;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public abstract class FancyNotificationList extends ArrayList<Job> {
    private final Application app;
    /**
     * Id given to NotificationManager.notify; each post under it replaces the notification already
     * shown.
     */
    private final int notifyId;

    /**
     * Position of the job on display, kept in 0..size-1 by the modular steps below.
     */
    private int currentItem;
    public int buttonPresses;

    private Class<? extends BroadcastReceiver> receiverClass;
    /**
     * Read from the subclass on each response and reused by every later post.
     */
    private String notificationText;

    public ResultCallback<List<Job>> responseHandler;

    public FancyNotificationList(Application app, int notifyId, Class<? extends BroadcastReceiver> receiverClass) {
        super();

        this.app = app;
        this.notifyId = notifyId;
        currentItem = 0;
        buttonPresses = 0;
        this.receiverClass = receiverClass;
        notificationText = "";
        // Each response replaces the whole list and starts again at its first job. An empty
        // response clears the list but leaves the posted notification as it was.
        responseHandler = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                List<Job> newJobs = (List<Job>) result;
                clear();
                addAll(newJobs);
                currentItem = 0;
                notificationText = getNotificationText();
                if(size() > 0) {
                    onItemsLoaded();
                    refreshNotification(true);
                }
            }
        };
    }

    public abstract boolean showLocation();
    public abstract void onItemsLoaded();
    public abstract String getNotificationText();

    public final String getNextJobId() {
        // With 3 jobs and position 2 this gives (2 + 1) % 3 = 0, wrapping to the first job; an
        // empty list makes the modulo divide by zero and throw ArithmeticException.
        return get((currentItem + 1) % size()).getId();
    }

    public final String getPreviousJobId() {
        // Adding size before the modulo keeps the index non-negative: position 0 of 3 gives (0 - 1
        // + 3) % 3 = 2, the last job.
        return get((currentItem - 1 + size()) % size()).getId();
    }

    public final void countButtonPress() {
        buttonPresses++;
    }

    /**
     * Fills the given views with the current job and posts the notification; alert decides whether
     * vibration and sound are added. The list must not be empty, since the job fields are read
     * through get(currentItem).
     */
    private void showNotification(RemoteViews remoteViews, boolean alert) {
        PackageManager pm = app.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(app.getPackageName());
        // When the package manager gives no launch intent the splash screen is opened instead; the
        // job id extra tells the opened screen which job was shown.
        if(launchIntent == null) launchIntent = new Intent(app, SplashScreenActivity.class);
        if(launchIntent != null) launchIntent.putExtra("job", get(currentItem).getId());
        NotificationManager mNotifyMgr = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Arrow images are drawn only when there is another job to move to.
        if(size() > 1) {
            remoteViews.setImageViewBitmap(R.id.next_button, new IconicsDrawable(app, FontAwesome.Icon.faw_chevron_right).color(ContextCompat.getColor(app, android.R.color.black)).backgroundColor(Color.parseColor("#ccffffff")).sizeDp(40).paddingDp(5).toBitmap());
            remoteViews.setImageViewBitmap(R.id.previous_button, new IconicsDrawable(app, FontAwesome.Icon.faw_chevron_left).color(ContextCompat.getColor(app, android.R.color.black)).backgroundColor(Color.parseColor("#ccffffff")).sizeDp(40).paddingDp(5).toBitmap());
        }
        remoteViews.setTextViewText(R.id.notification_text, notificationText);
        remoteViews.setTextViewText(R.id.notification_title, app.getResources().getString(R.string.interestingJob));

        // setTextViewCompoundDrawables on RemoteViews exists from API 16 on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            remoteViews.setTextViewCompoundDrawables(R.id.notification_location, R.drawable.map_marker, 0, 0, 0);
        Location jobLocation = get(currentItem).getLocation();
        HokifyApplication hokifyApplication = ((HokifyApplication) app);
        User user = hokifyApplication.user;
        Location myLocation = null;
        if(user != null && user.getJobFilter() != null) {
            myLocation = user.getJobFilter().getLocation();
        }
        // Without a filter location a refresh is asked for, and this post hides the distance line.
        if(myLocation == null) {
            LocationUtil.getInstance(app).refresh();
        }
        if (showLocation() && jobLocation != null && myLocation != null) {
            float distFloat = LocationUtil.distanceBetween(jobLocation, myLocation);
            // The city comes from the user's filter location, and the distance is printed with one
            // decimal, so 3.46 shows as "3.5km"; the decimal mark follows the default locale.
            remoteViews.setTextViewText(R.id.notification_location, user.getJobFilter().getLocation().getCity() + " (" + String.format("%.1f", distFloat) + "km)");
            remoteViews.setViewVisibility(R.id.notification_location, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.notification_location, View.GONE);
        }
        remoteViews.setTextViewText(R.id.notification_job_title, get(currentItem).getName());
        if (get(currentItem).getCompany() != null) {
            remoteViews.setTextViewText(R.id.notification_job_company, get(currentItem).getCompany().getName());
        }

        Intent nextIntent = new Intent(app, receiverClass);
        nextIntent.setAction("next_job");
        // Next and previous share request code 0 but carry different actions, so Android keeps
        // them as two separate pending intents.
        PendingIntent pNextIntent = PendingIntent.getBroadcast(app, 0, nextIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.next_button, pNextIntent);

        Intent previousIntent = new Intent(app, receiverClass);
        previousIntent.setAction("previous_job");
        PendingIntent pPreviousIntent = PendingIntent.getBroadcast(app, 0, previousIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.previous_button, pPreviousIntent);

        // Implicit broadcast fired when the user dismisses the notification.
        Intent deleteIntent = new Intent("dismiss_notification");
        PendingIntent pDeleteIntent = PendingIntent.getBroadcast(app, 0, deleteIntent, 0);

        // NotificationCompat.PRIORITY_HIGH equals 1, so both branches end with high priority.
        int notificationImportance = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationImportance = NotificationCompat.PRIORITY_HIGH;
        }


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(app, "hokify_channel")
                        .setContentTitle(app.getResources().getString(R.string.interestingJob))
                        .setContentText(notificationText)
                        .setDeleteIntent(pDeleteIntent);
        mBuilder.setContent(remoteViews);
        mBuilder.setColor(ContextCompat.getColor(app, R.color.primary));
        mBuilder = mBuilder.setSmallIcon(R.drawable.hokify_silhouette);
        mBuilder.setPriority(notificationImportance);
        mBuilder = mBuilder.setAutoCancel(true);
        SharedPreferences preferences = app.getSharedPreferences(app.getString(R.string.preference_notification), Context.MODE_PRIVATE);
        // Lights and vibration both default to on when the user has never set the preference.
        boolean light = preferences.getBoolean("notification_light", true);
        if (light)
            mBuilder.setLights(ContextCompat.getColor(app, R.color.primary), 1000, 1000);
        // Only the first post after a load alerts; image reposts and paging pass false.
        if (alert) {
            boolean vibrate = preferences.getBoolean("notification_vibrate", true);
            if (vibrate)
                mBuilder.setVibrate(new long[]{0, 200, 100, 200});
            Uri sound = PreviewImageStore.getSoundUri(app);
            if (sound != null)
                mBuilder.setSound(sound);
        }
        if(launchIntent != null) {
            // The stack puts SplashScreenActivity's parents behind the launch intent, and
            // FLAG_UPDATE_CURRENT refreshes the job id extra on the reused pending intent.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(app);
            stackBuilder.addParentStack(SplashScreenActivity.class);
            stackBuilder.addNextIntent(launchIntent);
            mBuilder.setContentIntent(stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
            ));
        }
        Notification not = mBuilder.build();
        mNotifyMgr.notify(notifyId, not);
    }

    private void refreshNotification(final boolean alert) {
        // A new RemoteViews each time, with the placeholder set, so the notification appears
        // before the image is ready.
        final RemoteViews remoteViews = new RemoteViews(app.getPackageName(), R.layout.notification_carousel);
        remoteViews.setImageViewResource(R.id.notification_image, R.drawable.placeholder);
        showNotification(remoteViews, alert);
        // The load runs off the main thread because submit().get() blocks until Glide has the
        // bitmap; Integer.MIN_VALUE for both sizes asks Glide for the original size.
        new AsyncTask<Void, Void, Void>() {
            private Void loadImage() {
                try {
                    if (FancyNotificationList.this.get(currentItem).getImages() != null)
                        remoteViews.setImageViewBitmap(R.id.notification_image,
                                Glide.with(app).asBitmap()
                                        .load(FancyNotificationList.this.get(currentItem).getImages().getLarge())
                                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
                    // Reposts without an alert under the same id even when the job has no images;
                    // if the load is interrupted or fails, the placeholder version stays.
                    showNotification(remoteViews, false);
                } catch (InterruptedException | ExecutionException ignored) {}
                return null;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return loadImage();
            }
        }.execute();
    }

    public final void showNext() {
        // With 3 jobs, position 2 wraps to 0; the repost does not alert.
        currentItem = (currentItem + 1) % size();
        refreshNotification(false);
    }

    public final void showPrevious() {
        currentItem = (currentItem - 1 + size()) % size();
        refreshNotification(false);
    }
}
