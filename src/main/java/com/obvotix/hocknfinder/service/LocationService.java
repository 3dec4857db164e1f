/*
 * Keeps a latitude and longitude in the geofencing preferences and refreshes the geofenced job
 * list whenever that stored position changes. onCreate loads the preferences and connects a
 * GoogleApiClient; once connected, and only if fine or coarse location permission is granted, the
 * service stores the last known location when none is saved yet and subscribes to low-power
 * updates. Each update replaces the stored position only when it lies at least 30 km away, and
 * every save calls JobListGeofencing.loadNeighborhood(null). The preferences and the client are
 * set up in onCreate, which runs before any callback uses them.
 */
package com.obvotix.hocknfinder.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.viewHelper.list.JobListGeofencing;

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks, LocationListener {

	private GoogleApiClient apiClient;
	private SharedPreferences preferences;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY makes the system recreate the service after killing it, so onCreate
		// connects the client again.
		return START_STICKY;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		preferences = getSharedPreferences(getString(R.string.preference_geofencing), MODE_PRIVATE);

		GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this);
		apiClient = apiClientBuilder.build();
		apiClient.connect();
	}

	@Override
	public void onDestroy() {

		apiClient.disconnect();
		super.onDestroy();
	}

	/**
	 * Returns true whenever either coordinate key is missing, even if nothing gets stored because
	 * permission is lacking or the fused provider has no last fix, in which case saveLocation
	 * receives null.
	 */
	private boolean requestLocationIfMissing() {

		//only request when permissions are already given.
		if(!preferences.contains("latitude") || !preferences.contains("longitude")){

			//noinspection MissingPermission
			Location lastLocation = android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ? LocationServices.FusedLocationApi.getLastLocation(apiClient) : null;
			saveLocation(lastLocation);
			return true;
		}

		return false;
	}

	/**
	 * Does nothing for a null location; coordinates are narrowed to float before storing.
	 */
	private void saveLocation(Location lastLocation){

		if(lastLocation != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putFloat("latitude", (float) lastLocation.getLatitude());
			editor.putFloat("longitude", (float) lastLocation.getLongitude());
			editor.commit();

			JobListGeofencing.getGeofencingInstance(getApplication()).loadNeighborhood(null);
		}
	}

	@Override
	public final void onConnected(Bundle bundle) {

		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setInterval(1800000L); // 30 min
		// Updates are delivered only after the device moves at least 500 m, and at most about
		// every 30 minutes at low-power accuracy.
		locationRequest.setSmallestDisplacement(500.0F);
		locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

		//noinspection MissingPermission
		if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			//check if we got a location already
			requestLocationIfMissing();

			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
		}
	}

	@Override
	public final void onConnectionSuspended(int i) {

	}

	@Override
	public final void onLocationChanged(Location location) {

		// While a coordinate is still missing, the update is skipped and the last known location
		// is stored instead. Example: stored 48.20/16.37, new fix 40 km away, so distanceTo is
		// 40000 and the fix is saved.
		if(!requestLocationIfMissing() && location != null) {

			// An empty provider name is enough because only the coordinates are read by
			// distanceTo.
			Location lastLocation = new Location("");
			lastLocation.setLatitude(preferences.getFloat("latitude", 0));
			lastLocation.setLongitude(preferences.getFloat("longitude", 0));

			//only store the new position after moving at least 30 km
			if(location.distanceTo(lastLocation) >= 30000){
				saveLocation(location);
			}
		}
	}
}
