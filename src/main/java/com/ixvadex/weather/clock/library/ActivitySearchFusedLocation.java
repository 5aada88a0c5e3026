/*
 * Base activity that obtains the device's coarse location through the Google Play fused location
 * provider, with permission handled by EasyPermissions. onCreate builds the location callback and
 * request, and creates the client only if permission is already granted. It then asks for a
 * last-known fix and starts updates when location services are on. If permission is missing and no
 * weather point exists yet, it prompts for it. Updates start in onResume and are removed in
 * onPause. Each fix, last-known or live, goes to locationReceived, which is empty here. Granting
 * permission reruns the setup so the client gets created.
 */
package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ActivitySearchFusedLocation extends ActivityAbstractIxvadex
		implements EasyPermissions.PermissionCallbacks {

	/**
	 * Stays null until permission is granted. startLocationUpdates and stopLocationUpdates check
	 * for that and return early.
	 */
	private FusedLocationProviderClient mFusedLocationClient;

	private LocationCallback mLocationCallback;
	LocationRequest mLocationRequest;
	/**
	 * Timing values are in milliseconds: a 10 s desired interval and a 5 s fastest interval.
	 * DISPLACEMENT is in metres, so updates need at least 3000 m of movement.
	 */
	private static int UPDATE_INTERVAL = 10000;
	private static int FASTEST_INTERVAL = 5000;
	private static int DISPLACEMENT = 3000;
	/**
	 * Request code passed to EasyPermissions and handed back in the granted and denied callbacks.
	 */
	int requestCode_LOCATION = 257;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_zip);

		// location
		{
			manageFusedLocationServices();

			// The user is prompted at startup only when coarse location is not granted and no
			// weather point has been added yet.
			if (!isPermissionLocationEnabled()
					&& !HelperWeatherClockLibrary
							.isAnyWeatherPointAdded(this)) {
				
				manageLocationPermission();
			}
		}
	}

	@SuppressLint("MissingPermission")
	private void manageFusedLocationServices() {
		mLocationCallback = new LocationCallback() {

			@Override
			public void onLocationResult(LocationResult locationResult) {
				Log.d(Constants.LOG_TAG,
						"ActivitySearch manageFusedLocationServices mLocationCallback onLocationResult");
				if (locationResult == null) {
					return;
				}
				// The break forwards only the first location of each delivered batch.
				for (Location location : locationResult.getLocations()) {

					locationReceived(location);
					break;
				}
			};
		};
		// The callback and request are built even without permission. That way a later permission
		// grant or startLocationUpdates finds them ready.
		createLocationRequest();

		if (!isPermissionLocationEnabled())
			return;

		mFusedLocationClient = LocationServices
				.getFusedLocationProviderClient(this);
		mFusedLocationClient.getLastLocation().addOnSuccessListener(this,
				new OnSuccessListener<Location>() {
					@Override
					public void onSuccess(Location location) {
						// Got last known location. In some rare situations
						// this can be
						// null.
						if (location != null) {
							// Logic to handle location object
							locationReceived(location);
						}
					}
				});

		// Updates start only when permission is held and the helper reports location enabled;
		// onResume repeats the same check.
		if (isPermissionLocationEnabled()
				&& HelperWeatherLibrary.isLocationEnabled(this))
			startLocationUpdates();
	}

	@SuppressLint("MissingPermission")
	private void startLocationUpdates() {
		// Checks permission again right before requesting updates, and asks for it instead of
		// subscribing if it is missing.
		String[] perms = { Manifest.permission.ACCESS_COARSE_LOCATION };
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(
					this,
					getString(R.string.permission_description_location),
					requestCode_LOCATION, perms);
			return;
		}
		if (mFusedLocationClient == null)
			return;

		mFusedLocationClient.requestLocationUpdates(mLocationRequest,
				mLocationCallback, null);

	}

	private void createLocationRequest() {
		mLocationRequest = new LocationRequest();

		// Sets the desired interval for active location updates.
		mLocationRequest.setInterval(UPDATE_INTERVAL);

		// sets the fastest rate for active location updates.
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

		// Balanced power accuracy matches the coarse location permission requested, rather than
		// asking for GPS-level precision.
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

		mLocationRequest.setSmallestDisplacement(DISPLACEMENT);

	}

	@Override
	public void onResume() {
		Log.d(Constants.LOG_TAG, "ActivitySearch onResume");

		// Updates are started before super.onResume, under the same permission and
		// location-enabled check used in setup.
		if (isPermissionLocationEnabled()
				&& HelperWeatherLibrary.isLocationEnabled(this))
			startLocationUpdates();
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume, so the callback only receives fixes while the activity is in the
		// foreground.
		stopLocationUpdates();
	}

	private void stopLocationUpdates() {
		if (mFusedLocationClient == null)
			return;
		if (mLocationCallback == null)
			return;
		mFusedLocationClient.removeLocationUpdates(mLocationCallback);
	}

	/**
	 * Receives both the last-known fix and live update fixes. It has no body here.
	 */
	public void locationReceived(Location location) {

	}

	public void manageLocationPermission() {
		String[] perms = { Manifest.permission.ACCESS_COARSE_LOCATION };
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(
					this,
					getString(R.string.permission_description_location),
					requestCode_LOCATION, perms);
		}
	}

	public boolean isPermissionLocationEnabled() {
		String[] perms = { Manifest.permission.ACCESS_COARSE_LOCATION };
		if (!EasyPermissions.hasPermissions(this, perms)) {
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Forwarding the result to EasyPermissions makes it call onPermissionsGranted or
		// onPermissionsDenied with the same request code.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Log.d(Constants.LOG_TAG, "Permission onPermissionsDenied");

	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		Log.d(Constants.LOG_TAG, "Permission onPermissionsGranted");

		String[] appPerms = { Manifest.permission.ACCESS_COARSE_LOCATION };
		if (EasyPermissions.hasPermissions(this, appPerms)) {
			// Reruns the setup so the client, skipped earlier for lack of permission, is created
			// and updates can start.
			manageFusedLocationServices();
		}

	}

}
