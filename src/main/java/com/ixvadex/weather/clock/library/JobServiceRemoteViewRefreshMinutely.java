/*
 * Runs as a scheduled job that only sends the app's update broadcast, limited to this package.
 */
package com.ixvadex.weather.clock.library;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobServiceRemoteViewRefreshMinutely extends JobService{

    @Override
    public boolean onStartJob(JobParameters params) {

		final Intent intent = new Intent(AppConstants.getUpdateAction(JobServiceRemoteViewRefreshMinutely.this));
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

        // Returning false tells the scheduler the work is already done, so it does not wait for
        // jobFinished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        // Returning false means a job stopped early is not rescheduled.
        return false;
    }
}
