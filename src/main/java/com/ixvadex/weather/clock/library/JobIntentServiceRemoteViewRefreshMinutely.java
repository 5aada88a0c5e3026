/*
 * On API levels below Oreo, while the screen is on, it asks UpdateWidgetService to refresh all
 * widget views. It then schedules the next refresh through WidgetHelper.
 */
package com.ixvadex.weather.clock.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.core.app.JobIntentService;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobIntentServiceRemoteViewRefreshMinutely extends JobIntentService{
    /**
     * Static entry point. It hands the work to the inherited enqueueWork together with this class.
     */
    public static void enqueueUpdate(Context context, Intent work) {

        // 1908 is the job id. Every enqueue for this class must use the same id.
        enqueueWork(context, JobIntentServiceRemoteViewRefreshMinutely.class, 1908, work);
    }

    @Override
    protected final void onHandleWork(Intent intent) {
		// On Oreo and newer the work ends at once, so neither the refresh nor the reschedule
		// happens.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
		{
			return;
		}

        Context context = getApplicationContext();

        boolean isScreenOn =  WidgetHelper.isScreenOn(context);

        if(isScreenOn)
        {
			Intent intentLocal = new Intent(context, UpdateWidgetService.class);
			intentLocal.putExtra("UPDATE_ALL_REMOTE_VIEWS", true);
			ApplicationMain.startService(context, intentLocal,"UpdateWidgetService");
        }

        // Rescheduling runs whether or not the screen is on, so the cycle continues while the
        // screen is off.
        WidgetHelper.rescheduleUpdate(this);
		stopSelf();
    }
}
