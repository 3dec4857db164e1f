/*
 * Extends the job list with a geofence per job, for jobs near a place saved in preferences, shared
 * through getGeofencingInstance. loadNeighborhood requests up to 50 nearby jobs, appends the new
 * ones and builds a 300 m dwell geofence for each that has a location. It then registers the held
 * geofences with the Play services client, whose events go to GeofenceIntentService. remove and
 * clearJobs queue job ids in pendingRemoves, and flushPendingRemoves drops the matching geofences
 * locally and from the client in one batch.
 */
package com.obvotix.hocknfinder.viewHelper.list;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.service.GeofenceIntentService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JobListGeofencing extends JobList {
    /**
     * Geofences currently held, one per job id; the whole set is submitted on every
     * registerGeofences call.
     */
    private List<Geofence> mGeofences;
    private GeofencingClient mGeofencingClient;
    /**
     * Job ids waiting to be unregistered; every flush empties it.
     */
    private List<String> pendingRemoves;
    private List<Geofence> triggeredRemoves;
    private PendingIntent mGeofencePendingIntent;

    private Application application;

    private boolean isPendingPause = false;
    private int pauseTime = 0;

    private static JobListGeofencing listGeofencingInstance = null;

    public static JobListGeofencing getGeofencingInstance(Application app){
        if(listGeofencingInstance == null){
            listGeofencingInstance = new JobListGeofencing(app);
        }
        return listGeofencingInstance;
    }

    private JobListGeofencing(Application app) {
        super();

        application = app;
        mGeofences = new ArrayList<>();
        pendingRemoves = new ArrayList<>();
        triggeredRemoves = new ArrayList<>();
        mGeofencingClient = LocationServices.getGeofencingClient(app);

        // The geofence list is still empty here, so this call sends nothing.
        registerGeofences();
    }


    @Override
    public boolean remove(Object o) {
        String id = null;
        if (o instanceof Job) {
            id = ((Job) o).getId();
        } else if (o instanceof String) {
            id = o.toString();
        }
        if (id != null) {
            Geofence loc = null;
            for (Geofence gf : mGeofences) {
                if (gf.getRequestId().equals(id)) {
                    loc = gf;
                    break;
                }
            }
            if (loc != null) {
                pendingRemoves.add(id);
                flushPendingRemoves();
                return true;
            }
        }
        return false;
    }

    /**
     * Built once and cached, so adding and removing geofences use the same pending intent.
     */
    private PendingIntent getServicePendingIntent() {
        if (mGeofencePendingIntent != null)
            return mGeofencePendingIntent;

        Intent intent = new Intent(application, GeofenceIntentService.class);
        mGeofencePendingIntent = PendingIntent.getService(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return mGeofencePendingIntent;
    }

    private void registerGeofences() {
        // Without fine location permission nothing is registered.
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            GeofencingRequest request = null;
            if (mGeofences != null && !mGeofences.isEmpty()) {
                GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
                // INITIAL_TRIGGER_DWELL makes geofences the device is already inside fire once the
                // loitering delay has passed.
                builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL);
                for (Geofence gf : mGeofences) {
                    if (gf != null) {
                        builder.addGeofence(gf);
                    }
                }
                request = builder.build();
            }
            if (request != null) {
                // Re-adding a request id the client already has replaces the old geofence, so
                // resubmitting the whole set does not duplicate it.
                mGeofencingClient.addGeofences(request, getServicePendingIntent());
            }
        }
    }

    private void flushPendingRemoves() {
        if (!pendingRemoves.isEmpty()) {
            List<String> batch = new ArrayList<>();
            // Ids with no held geofence are dropped without a client call.
            for (String gfId : pendingRemoves) {
                for (Geofence gf: mGeofences) {
                    if (gf.getRequestId().equals(gfId)) {
                        batch.add(gfId);
                        mGeofences.remove(gf);
                        // Breaking right after the removal keeps the for-each from stepping its
                        // iterator again, which would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
            if (batch.size() > 0) {
                try {
                    mGeofencingClient.removeGeofences(batch);
                } catch (IllegalArgumentException ex) {
                    // fall back to removing everything registered with the service intent
                    try {
                        mGeofencingClient.removeGeofences(getServicePendingIntent());
                    } catch (IllegalArgumentException ignored) { }
                }
            }
            // The queue is cleared even when both client calls failed.
            pendingRemoves.clear();
        }
    }

    public final void clearJobs() {
        lastJob = null;
        // The iterator removes by position, so the remove(Object) override is not involved; every
        // id is queued and flushed in one batch afterward.
        for(Iterator<Job> iterator = iterator(); iterator.hasNext(); ) {
            Job job = iterator.next();
            pendingRemoves.add(job.getId());
            iterator.remove();
        }
        flushPendingRemoves();
    }

    public final boolean loadNeighborhood(final Handler.Callback callback) {
        SharedPreferences sp = application.getSharedPreferences(application.getString(R.string.preference_geofencing), Context.MODE_PRIVATE);
        Location location = new Location("");
        // Missing keys give 0 for both coordinates; the values are stored as floats.
        location.setLongitude(sp.getFloat("longitude", 0));
        location.setLatitude(sp.getFloat("latitude", 0));
        // The handler is built before the in-flight check but is only used when a request is sent.
        final ResultCallback callbackResult = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                List<Job> jobs = (List<Job>) result;
                for (Job job: jobs) {
                    // contains goes by Job.equals; jobs already held are skipped.
                    if (!contains(job)) {
                        if (job.getLocation() != null) {
                            // geofence around the job's location with a 300 m radius
                            Geofence.Builder builder = new Geofence.Builder();
                            builder.setRequestId(job.getId());
                            builder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL);
                            // A device must stay 12000 ms, that is 12 s, inside the circle before
                            // a dwell event fires.
                            builder.setLoiteringDelay(12000);
                            builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
                            double latitude = job.getLocation().getLatitude();
                            double longitude = job.getLocation().getLongitude();
                            builder.setCircularRegion(latitude, longitude, 300.0F);
                            mGeofences.add(builder.build());
                        }
                        // Jobs without a location are still added, only without a geofence.
                        add(job);
                        lastJob = job;
                    }
                }
                // Submits the full set, old and new.
                registerGeofences();
                if (callback != null) callback.handleMessage(null);
                currentlyLoading.set(false);
            }

            @Override
            public void onError(JsonNode node) {
                currentlyLoading.set(false);
            }
        };
        if (currentlyLoading.compareAndSet(false, true)) {
            ApiClient api = new ApiClient(application);
            RequestParams params = new RequestParams();
            params.put("limit", "50");
            params.put("lng", String.valueOf(location.getLongitude()));
            params.put("lat", String.valueOf(location.getLatitude()));
            ApiClient.send("jobs-neighborhood", api.new ListRequest(params, true, callbackResult, Job[].class));
            return true;
        }
        return false;
    }

}
