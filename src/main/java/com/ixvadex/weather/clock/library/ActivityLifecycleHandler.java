package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Turns the activities' callbacks into application ones: started when the first activity starts,
 * stopped when the last one stops, and the same for resumed and paused.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

	public interface LifecycleListener {
		void onApplicationStopped();

		void onApplicationStarted();

		void onApplicationPaused();

		void onApplicationResumed();
	}

	private final LifecycleListener listener;
	private int started;
	private int resumed;

	public ActivityLifecycleHandler(LifecycleListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (started++ == 0) {
			listener.onApplicationStarted();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (resumed++ == 0) {
			listener.onApplicationResumed();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (--resumed == 0) {
			listener.onApplicationPaused();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (--started == 0) {
			listener.onApplicationStopped();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
