/*
 * Holds app-wide state for the process and sets up its services at start. onCreate reads the
 * stored test-mode flag to pick the test or live API base and tracker configs. It then creates the
 * notification channel, starts Adjust, Crashlytics, Answers and the Facebook SDK, builds the
 * default Analytics tracker, and switches tracking off or on to match test mode. As its own
 * activity lifecycle listener it records the resumed activity and passes resume and pause to
 * Adjust. The user, match and job field live in fields that other code reads; updateUser merges
 * partial JSON into the user, and setJobField refreshes geofenced jobs.
 */
package com.obvotix.hocknfinder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.FacebookSdk;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.iconics.Iconics;
import com.obvotix.hocknfinder.json.JsonConverter;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.util.ApiConfig;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;
import com.obvotix.hocknfinder.viewHelper.HokifyFont;
import com.obvotix.hocknfinder.viewHelper.list.JobListGeofencing;

import java.io.IOException;

import io.fabric.sdk.android.Fabric;

public class HokifyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Both trackers are built lazily by their synchronized getters and then kept for the life of
     * the process.
     */
    private Tracker defaultTracker;
    private Tracker notificationTracker;
    public User user;
    public Match match;
    public boolean pendingFlag;
    /**
     * Null whenever no activity is resumed, because it is set on resume and cleared on pause.
     */
    public Activity currentActivity;
    JobField jobField;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded on platforms without native multidex support.
        MultiDex.install(this);
    }

    /**
     * Called from the lifecycle callbacks with the resumed activity, or with null on pause. On
     * Lollipop and above it also gives the task in the recents screen the dark app icon and the
     * primary dark colour.
     */
    private void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(null,
                    BitmapFactory.decodeResource(getResources(), R.drawable.hokify_dark_icon),
                    ContextCompat.getColor(activity, R.color.primary_dark));
            activity.setTaskDescription(td);
        }
    }

    /**
     * Returns null between a pause and the next resume, for example while one activity hands over
     * to another.
     */
    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    // Not getUser(): Context has a getUser() of its own (returning a UserHandle) in the framework
    // classes the app is compiled against.
    public final User getCurrentUser() {
        return user;
    }

    public final JobField getJobField() {
        return jobField;
    }

    public final void setJobField(JobField jobField) {
        // Geofencing is only touched for a known, non-guest user. For everyone else the field is
        // still replaced at the end.
        if (user != null && !user.isGuest()) {
            Handler.Callback callback = new Handler.Callback() {
                @Override
                public final boolean handleMessage(Message msg) {
                    return false;
                }
            };
            // A missing field, or one with no id, clears all geofenced jobs.
            if (jobField == null || jobField.getId() == null) {
                JobListGeofencing.getGeofencingInstance(HokifyApplication.this).clearJobs();
            } else if (this.jobField != jobField && !jobField.equals(this.jobField)) {
                if (getSharedPreferences(getString(R.string.preference_geofencing), MODE_PRIVATE).getBoolean("is_geofencing", true)) {
                    JobListGeofencing.getGeofencingInstance(HokifyApplication.this).clearJobs();
                    JobListGeofencing.getGeofencingInstance(HokifyApplication.this).loadNeighborhood(callback);
                }
            }
        }
        // Stored only after the checks above, because they compare the new value with the previous
        // one in this.jobField.
        this.jobField = jobField;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Iconics.registerFont(new HokifyFont());
        // Test mode must be decided before getDefaultTracker runs below, since the tracker is
        // built once from ApiConfig.trackerXml and then kept.
        if (PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.TEST_MODE, getApplicationContext())) {
            ApiConfig.baseUrl = "https://test.jobapp.example/api/";
            ApiConfig.trackerXml = R.xml.hokify_tracker_test;
            ApiConfig.notificationTrackerXml = R.xml.hokify_notification_tracker_test;
        } else {
            ApiConfig.baseUrl = "https://jobapp.example/api/";
            ApiConfig.trackerXml = R.xml.hokify_tracker;
            ApiConfig.notificationTrackerXml = R.xml.hokify_notification_tracker;
        }
        // setup notification channel for android 8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channel lights and vibration follow the user's notification preferences as they
            // stand at start, and each defaults to on. Android keeps most settings of a channel
            // that already exists when create is called again.
            String id = "hokify_channel";
            CharSequence name = "jobapp";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);

            SharedPreferences pref = getSharedPreferences(getString(R.string.preference_notification), MODE_PRIVATE);

            mChannel.enableLights(pref.getBoolean("notification_light", true));
            mChannel.enableVibration(pref.getBoolean("notification_vibrate", true));
            mChannel.setLightColor(ContextCompat.getColor(HokifyApplication.this, R.color.primary));
            // Vibration pattern in milliseconds: no delay, 200 on, 100 off, 200 on.
            long[] mVibratePattern = new long[]{0, 200, 100, 200};
            mChannel.setVibrationPattern(mVibratePattern);
            notificationManager.createNotificationChannel(mChannel);
        }
        String appToken = getString(R.string.adjust_app_token);
        String environment = "production";
        AdjustConfig config = new AdjustConfig(this, appToken, environment);

        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
            }
        });

        // Enable Adjust. A second call only logs that Adjust is already initialized.
        Adjust.onCreate(config);
        Fabric.with(this, new Crashlytics(), new Answers());
        FacebookSdk.sdkInitialize(getApplicationContext());

        // init tracker
        getDefaultTracker();
        // In test mode Google Analytics runs dry, so hits are not sent, Firebase collection is off
        // and Adjust is disabled. Otherwise all three are switched on.
        if (PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.TEST_MODE, this)) {
            GoogleAnalytics.getInstance(this).setDryRun(true);
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
            Adjust.setEnabled(false);
        } else {
            GoogleAnalytics.getInstance(this).setDryRun(false);
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
            Adjust.setEnabled(true);
        }
        // Registered last, so current-activity tracking and the Adjust resume and pause calls
        // start only after Adjust.onCreate has run.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Synchronized lazy init. The first call builds the tracker from ApiConfig.trackerXml with
     * exception reporting, advertising id collection and automatic activity tracking turned on,
     * and sets the "&cu" field to EUR. Every call, not only the first, sets "&uid" to the current
     * user's id when a user is present, so callers always get the tracker tagged with whoever is
     * currently held in user.
     */
    synchronized public final Tracker getDefaultTracker() {
        if (defaultTracker == null) {
            defaultTracker = GoogleAnalytics.getInstance(this).newTracker(ApiConfig.trackerXml);
            defaultTracker.enableExceptionReporting(true);
            defaultTracker.enableAdvertisingIdCollection(true);
            defaultTracker.enableAutoActivityTracking(true);
            defaultTracker.set("&cu", "EUR");
        }
        if (user != null)
            defaultTracker.set("&uid", user.getId());
        return defaultTracker;
    }

    /**
     * Built like the default tracker, but from notificationTrackerXml and without advertising id
     * collection.
     */
    synchronized public final Tracker getNotificationTracker() {
        if (notificationTracker == null) {
            notificationTracker = GoogleAnalytics.getInstance(this).newTracker(ApiConfig.notificationTrackerXml);
            notificationTracker.enableExceptionReporting(true);
            notificationTracker.enableAdvertisingIdCollection(false);
            notificationTracker.enableAutoActivityTracking(true);
            notificationTracker.set("&cu", "EUR");
        }
        if (user != null)
            notificationTracker.set("&uid", user.getId());
        return notificationTracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume and pause come in pairs: the resumed activity becomes current and pause clears it
        // again, and Adjust sees the same two events.
        setCurrentActivity(activity);
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        setCurrentActivity(null);
        Adjust.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Turns the current user into a JSON tree, merges the given JSON into it and converts the
     * result back to a User. On IOException the stack trace is printed and the previous user
     * object stays in place.
     */
    public final void updateUser(JsonNode user) {
        try {
            this.user = JsonConverter.convertValue(JsonConverter.merge(JsonConverter.toJsonNode(this.user), user), User.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
