/*
 * Rebuilds the app's notification on demand. It first stops if the context is null or
 * notifications are off. In weather-only builds it then checks that a weather point exists, loads
 * the selected point's cached weather, and asks for a new fetch when that data is expired or a
 * manual refresh was flagged. Finally it creates the notification from the selected notification
 * style, the sensor values stored in SensorHelper's static fields, and the user's current unit
 * settings.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.ConstantsNotificationLibrary;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.SensorData;

public class NotificationRefreshManager {

    public static void refreshNotificationDirectly(Context context) {
        Log.d(Constants.LOG_TAG, "NotificationRefreshManager refreshNotificationDirectly");
        if (context == null) {
            Log.e(Constants.LOG_TAG, "NotificationRefreshManager refreshNotificationDirectly context is null");
            return;
        }

        //Check isNotificationEnabled
        if (HelperWeatherClockLibrary.isNotificationEnabled(context) == false) {
            return;
        }

        // Only builds where isWeatherApp is true and isWeatherAlarmApp is false check weather
        // freshness; every other build goes straight to building the notification.
        if (Constants.isWeatherApp() && !Constants.isWeatherAlarmApp()) {

            //Check if at least one point is added
            if (HelperWeatherClockLibrary.isAnyWeatherPointAdded(context) == false) {
                return;
            }

            HelperWeatherLibrary libraryHelper = new HelperWeatherLibrary();
            // A null result means nothing is cached for the selected weather id, and the method
            // then stops before any notification is built.
            GeoCellWeather geoCellWeather = libraryHelper.readGeoCellWeatherWithWidgetIdFromMemory(context, HelperWeatherClockLibrary.getSelectedWeatherId(context));

            if (geoCellWeather == null) {
                Log.e(Constants.LOG_TAG, "HelperWeatherClockLibrary refreshNotificationWeatherInfoIfExpired geoCellWeather is null");
                return;
            }

            //Check if weather info is expired or a manual refresh was requested
            boolean isNeedFetch = FetchWeatherTask.isGeoCellWeatherExpired(context, geoCellWeather, true) ||
                    geoCellWeather.isRefreshRequestedManually();
            Log.d(Constants.LOG_TAG, "HelperWeatherClockLibrary refreshNotificationWeatherInfoIfExpired is need fetch=" + isNeedFetch);
            if (isNeedFetch) {
                HelperWeatherClockLibrary.requestWeather(context, geoCellWeather, true);
            }
        }

        int selectedNotificationId = ConstantsNotificationLibrary.getSelectedNotificationId(context);

        // The notification is created only when SensorHelper accepts the style tied to the
        // selected notification id; otherwise the method ends without touching the notification.
        if (SensorHelper.isWidgetWithSensorOkToRefresh(context, HelperNotificationLibrary.getNotificationWidgetStyleById(context, selectedNotificationId))) {
            // Sensor readings come from static fields of SensorHelper, so they hold
            // whatever was last stored there.
            SensorData sensorData = new SensorData(SensorHelper.primaryValue, SensorHelper.secondaryValue, SensorHelper.tertiaryValue);
            // Units are read from settings on every call, so a changed unit shows up on the next
            // refresh without any other step.
            boolean isUseMetric = Constants.isUseMetricEnabled(context);
            int unitIdWindSpeed = Constants.getIdUnitWindSpeed(context);
            int unitIdPressure = Constants.getIdUnitPressure(context);
            HelperNotificationLibrary.createNotification(context, HelperWeatherClockLibrary.getSelectedWeatherId(context), context.getString(R.string.notification_click_launch_activity), sensorData,
                    isUseMetric, unitIdWindSpeed, unitIdPressure);
        }
    }
}
