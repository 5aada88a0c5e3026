/*
 * Holds at most one CPU wake lock in a static field. Acquiring while one is held returns early, so
 * calls do not stack; one release frees the lock and clears the field, letting the next acquire
 * create a new one.
 */
package com.ixvadex.alarmclockneon;

import android.content.Context;
import android.os.PowerManager;

import com.ixvadex.mobilerisecommonlibrary.Log;

/**
 * Static holder of a shared CPU wake lock.
 */
public class AlarmAlertWakeLock {

	private static PowerManager.WakeLock sCpuWakeLock;

	/**
	 * Acquire a CPU wake lock
	 */
	public static void acquireCpuWakeLock(Context context) {

		Log.d(Constants.LOG_TAG, "Acquiring cpu wake lock");
		if (sCpuWakeLock != null) {
			return;
		}

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);

		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, Constants.LOG_TAG);

		sCpuWakeLock.acquire();

	}

	/**
	 * Release CPU wake lock
	 */
	static void releaseCpuLock() {

		Log.d(Constants.LOG_TAG, "Releasing cpu wake lock");
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
