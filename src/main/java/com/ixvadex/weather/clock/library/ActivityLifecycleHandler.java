package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Turns the activities' callbacks into application ones: started when the first activity starts,
 * stopped when the last one stops, and the same for resumed and paused. Each activity counts once,
 * however often it reports the same callback.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

	public interface LifecycleListener {
		void onApplicationStopped();

		void onApplicationStarted();

		void onApplicationPaused();

		void onApplicationResumed();
	}

	private final LifecycleListener listener;
	private final Set<Activity> started = new HashSet<>();
	private final Set<Activity> resumed = new HashSet<>();

	public ActivityLifecycleHandler(LifecycleListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (started.add(activity) && started.size() == 1) {
			listener.onApplicationStarted();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (resumed.add(activity) && resumed.size() == 1) {
			listener.onApplicationResumed();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (resumed.remove(activity) && resumed.isEmpty()) {
			listener.onApplicationPaused();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (started.remove(activity) && started.isEmpty()) {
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
