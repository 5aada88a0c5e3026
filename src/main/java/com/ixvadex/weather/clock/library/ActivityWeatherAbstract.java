/*
 * The selected place is read from storage in onCreate and again in refreshAllFragments. Battery
 * broadcasts first set the static batteryLevel, which every instance shares, and then reach the
 * battery alarm and the subclass hook. onPostResume registers the receivers, and onPause removes
 * them and stops location updates, so the abstract hooks only fire between those two calls.
 * Location runs from manageFusedLocationServices through the permission check, and a grant
 * re-enters that method. Fixes then go to locationReceived, which moves the selected place and
 * asks for its weather.
 */
package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixvadex.battery.HelperBattery;
import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Main screen base: keeps the battery level, passes battery changes and minute ticks to the
 * subclass while it is resumed, holds the selected place and follows the device location for it.
 */
public abstract class ActivityWeatherAbstract extends ActivityAnimatedBackground
		implements EasyPermissions.PermissionCallbacks {

	/**
	 * Battery level in percent from the last battery-changed broadcast; -1 before the first.
	 */
	public static int batteryLevel = -1;

	/**
	 * May be null; locationReceived checks for that before using it.
	 */
	public GeoCellWeather geoCellWeatherSelected;
	public HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
	/**
	 * Only onPermissionsDenied increments this, for the location request; nothing in this class
	 * resets it.
	 */
	public int permissionDeniedCount_Location = 0;

	/**
	 * Ties the EasyPermissions result back to the location request in onPermissionsGranted and
	 * onPermissionsDenied.
	 */
	private final int requestCode_LOCATION = 257;
	private FusedLocationProviderClient fusedLocationClient;
	private LocationCallback locationCallback;

	/**
	 * Non-null exactly while both receivers are registered. onPostResume and onPause use it as the
	 * registration flag, so the two receivers are added and removed together.
	 */
	private BroadcastReceiver batteryChangeReceiver;
	private BroadcastReceiver timeTickReceiver;

	public class BatteryChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Scales the level to percent with truncating division. For example, level 45 on scale
			// 50 gives 45 * 100 / 50 = 90, and level 1 on scale 3 gives 33. A missing level stays
			// -1, since -1 * 100 / 100 = -1, and a scale of 0 or less leaves the raw level.
			batteryLevel = scale > 0 ? level * 100 / scale : level;
			if (HelperBattery.isBatteryAppListeningForBatteryChange(context)) {
				// EXTRA_PLUGGED is 0 on battery, so any plug type counts as charging here.
				new HelperBattery().manageBatteryAlarm(context, batteryLevel,
						intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
			}
			// The hook runs after batteryLevel has been updated, so the subclass reads the new
			// value.
			onReceiveBatteryChange();
		}
	}

	public class TimeTickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveTimeTick();
		}
	}

	public abstract void onReceiveBatteryChange();

	public abstract void onReceiveTimeTick();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		geoCellWeatherSelected = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(this,
				HelperWeatherClockLibrary.getSelectedWeatherId(this));
	}

	/**
	 * The receivers are registered after the whole onResume chain has run, so the sticky battery
	 * state reaches a subclass that has already reset its per-resume state.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Guards against registering the receivers twice.
		if (batteryChangeReceiver == null) {
			batteryChangeReceiver = new BatteryChangeReceiver();
			registerReceiver(batteryChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			timeTickReceiver = new TimeTickReceiver();
			// ACTION_TIME_TICK arrives once a minute and is only delivered to receivers registered
			// in code, which is why it is registered here.
			registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing both fields lets the next onPostResume register fresh receivers.
		if (batteryChangeReceiver != null) {
			unregisterReceiver(batteryChangeReceiver);
			unregisterReceiver(timeTickReceiver);
			batteryChangeReceiver = null;
			timeTickReceiver = null;
		}
		// fusedLocationClient is null until manageFusedLocationServices has run past the
		// permission check. Nothing in this class restarts updates after a pause.
		if (fusedLocationClient != null) {
			fusedLocationClient.removeLocationUpdates(locationCallback);
		}
	}

	/**
	 * Reloads the selected place; subclasses redraw with it.
	 */
	public void refreshAllFragments() {
		geoCellWeatherSelected = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(this,
				HelperWeatherClockLibrary.getSelectedWeatherId(this));
	}

	// location

	/**
	 * Asks for the coarse location permission when it is missing; with it, the last fix and then
	 * updates (every 10 s at most, after 3000 m) go to locationReceived until onPause.
	 */
	@SuppressLint("MissingPermission")
	public void manageFusedLocationServices() {
		String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
		// Without the permission the method only asks and returns. A grant re-enters it through
		// onPermissionsGranted.
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this, getString(R.string.permission_description_location),
					requestCode_LOCATION, perms);
			return;
		}
		// The callback is made once and reused, so onPause removes the same callback that was
		// requested.
		if (locationCallback == null) {
			locationCallback = new LocationCallback() {
				@Override
				public void onLocationResult(LocationResult locationResult) {
					// Only the first location in the result's list is used; the break ends the
					// loop after it.
					for (Location location : locationResult.getLocations()) {
						locationReceived(location);
						break;
					}
				}
			};
		}
		fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		// Passing the activity ties the listener to its lifecycle, so the listener is removed when
		// the activity stops.
		fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
			@Override
			public void onSuccess(Location location) {
				// getLastLocation can succeed with null when no fix is cached.
				if (location != null) {
					locationReceived(location);
				}
			}
		});
		// With device location off, only the last known fix is used and no updates are requested.
		if (HelperWeatherLibrary.isLocationEnabled(this)) {
			LocationRequest locationRequest = new LocationRequest();
			locationRequest.setInterval(10000);
			// Fixes requested by other apps may be delivered as often as every 5 s.
			locationRequest.setFastestInterval(5000);
			locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			locationRequest.setSmallestDisplacement(3000);
			// A null looper delivers callbacks on the calling thread's looper.
			fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
		}
	}

	/**
	 * A selected place that follows the device location takes the fix and fetches its weather.
	 */
	public void locationReceived(Location location) {
		// Fixes are ignored when no place is loaded or when the place's use-my-location flag is
		// off.
		if (geoCellWeatherSelected == null || !geoCellWeatherSelected.isUseMyLocationEnabled()) {
			return;
		}
		geoCellWeatherSelected.setLatitude(location.getLatitude());
		geoCellWeatherSelected.setLongitude(location.getLongitude());
		// This passes true, whereas AsyncTaskRefreshWeathersIfNecessary passes false for its
		// background refresh.
		HelperWeatherClockLibrary.requestWeather(this, geoCellWeatherSelected, true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied on
		// this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		if (requestCode == requestCode_LOCATION) {
			manageFusedLocationServices();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Log.d(Constants.LOG_TAG, "ActivityWeatherAbstract onPermissionsDenied " + requestCode);
		if (requestCode == requestCode_LOCATION) {
			// A denial is only counted; the request is not repeated here.
			permissionDeniedCount_Location++;
		}
	}
}
