/*
 * Works as a home-screen widget provider whose broadcasts and static helpers decide when each
 * widget is redrawn. onUpdate and onReceive route system and control broadcasts to per-widget
 * hooks, to the launch activity, or to onDeleted. updateWidget builds the base RemoteViews, queues
 * a WidgetTask per widget id and decides whether to redraw at once. A redraw goes through
 * applyNextGenLayout, which renders the style to a bitmap, writes it to a PNG in app storage,
 * points the background image at its content uri, records the time and pushes the views. The
 * static queues, maps, timers and flags are shared by every instance and caller in the process;
 * each timer starts only when its queue is non-empty and its flag is not yet set.
 */
package com.ixvadex.weather.clock.library.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.IxvaDexFileProvider;
import com.ixvadex.weather.clock.library.OneMinuteBroadcastReceiver;
import com.ixvadex.weather.clock.library.UserPresentService;
import com.ixvadex.weather.clock.library.AppConstants;
import com.ixvadex.weather.clock.library.WidgetHelper;
import com.ixvadex.weather.clock.library.WidgetTask;
import com.ixvadex.weather.clock.library.SensorHelper;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.WidgetWeatherManager;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawer;
import com.ixvadex.widgetdesigncommonlibrary.WidgetElementType;
import com.ixvadex.widgetdesigncommonlibrary.WidgetStyleInspector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every subclass shares the static state below, since it is declared static on this class.
 * onReceive compares this.getClass() with the provider class recorded for a widget, so each
 * provider class acts only on control intents for its own widgets.
 */
public class WidgetAbstract extends AppWidgetProvider {

    static long lastRefreshMillis = -1;
    /**
     * Queue timer and its running flag. startQueueTimer sets the flag before scheduling and never
     * clears it, so later calls do nothing until something else resets it.
     */
    static Timer queueTimer;
    static boolean isQueueTimerRunning;
    /**
     * Refresh timer and its flag, following the same set-once pattern as the queue timer in
     * startRefreshTimer.
     */
    static Timer refreshTimer;
    static boolean isRefreshTimerRunning;
    /**
     * Ids of sensor widgets whose sensors were not yet ready to refresh. updateWidget adds each id
     * at most once, and a non-empty queue is what lets startQueueTimer run.
     */
    public static ConcurrentLinkedQueue<Integer> pendingRefreshIds = new ConcurrentLinkedQueue<Integer>();
    /**
     * Only read in this class: startRefreshTimer does nothing while this queue is empty.
     */
    public static ConcurrentLinkedQueue<Integer> pendingUpdateIds = new ConcurrentLinkedQueue<Integer>();

    /**
     * Consulted by updateWidget for an already known style before one is loaded through
     * WidgetHelper; nothing in this class writes to it.
     */
    public static ConcurrentHashMap<Integer, WidgetTask> cachedWidgetTasks = new ConcurrentHashMap<Integer, WidgetTask>();

    /**
     * Holds the latest task per widget id; updateWidget replaces any earlier entry for the same
     * id.
     */
    public static ConcurrentHashMap<Integer, WidgetTask> queuedWidgetTasks = new ConcurrentHashMap<Integer, WidgetTask>();

    /**
     * Runs the prepareWidget hook for each id, then starts the user-present handling and refreshes
     * sensor state once for all widgets.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (CommonLibrary.isLogEnabled) {
            Log.d(TAG, "WidgetAbstract onUpdate");
        }
        for (int appWidgetId : appWidgetIds) {
            prepareWidget(appWidgetId);
        }

        // Android 8.0 limits starting background services, so from that level the user-present
        // handling is scheduled as work; older versions start UserPresentService directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WidgetHelper.scheduleUserPresentWork(context);
        } else {
            Intent cIntent = new Intent(context, UserPresentService.class);
            cIntent.setPackage(context.getPackageName());

            ApplicationMain.startService(context, cIntent, "UserPresentService");
        }

        WidgetHelper.updateWidgetSensors(context);

    }

    /**
     * Hook called for each widget on update and on a refresh control. Here it only logs; because
     * it is public and non-final, a subclass can override it.
     */
    public void prepareWidget(int appWidgetId) {
        if (CommonLibrary.isLogEnabled) {
            Log.d(TAG, "WidgetAbstract prepareWidget");
        }
    }

    /**
     * Dispatches by action: widget control intents, battery status changes, widget deletion, and
     * everything else to the base provider.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (CommonLibrary.isLogEnabled) {
            Log.d(TAG, "WigdetUpdate Ixvadex -- WidgetAbstract onReceive action" + action);
        }
        // ACTION_USER_PRESENT is dropped entirely and never reaches super.onReceive.
        if (!intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            if (AppConstants.getWidgetControlAction(context).equals(action)) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (CommonLibrary.isLogEnabled) {
                    Log.d(TAG, "WigdetUpdate Ixvadex -- WidgetAbstract onReceive ACTION_WIDGET_CONTROL appWidgetId= " + appWidgetId);
                }
                // The recorded provider class for the widget must equal this instance's class, and
                // the id must be valid, before any control is acted on.
                Class<?> widgetProviderClass = WidgetAdvancedConfigureFragmentActivity.getWidgetProviderClass(context, appWidgetId);
                if (this.getClass().equals(widgetProviderClass)
                        && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    Uri data = intent.getData();
                    if (CommonLibrary.isLogEnabled) {
                        Log.d(TAG, "WigdetUpdate Ixvadex --" + appWidgetId + " | WidgetAbstract onHandleAction uri");
                    }
                    // The control type travels as the uri fragment; for example a data uri ending
                    // in #refresh yields refresh.
                    String controlType = data.getFragment();
                    if (CommonLibrary.isLogEnabled) {
                        Log.d(TAG, "WigdetUpdate Ixvadex --" + appWidgetId + " | WidgetAbstract onHandleAction controlType" + controlType);
                    }
                    // clear returns without touching the widget.
                    if (controlType.equalsIgnoreCase("clear")) {
                        if (CommonLibrary.isLogEnabled) {
                            Log.d(TAG, "WigdetUpdate Ixvadex --" + appWidgetId + " | onHandleAction clear");
                        }
                        return;
                    } else if (controlType.equalsIgnoreCase(AppConstants.shortcutControlType)) {
                        if (CommonLibrary.isLogEnabled) {
                            Log.d(TAG, "WigdetUpdate Ixvadex --" + appWidgetId + " | onHandleAction shortcut");
                        }
                        AppConstants.getWidgetEnum();
                        AppConstants.getWidgetEnum();
                        // the activity to open is named in the resources
                        String launchActivityClassName = context.getResources().getString(R.string.notification_click_launch_activity);
                        Class<?> launchActivityClass = null;
                        try {
                            launchActivityClass = Class.forName(launchActivityClassName);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        Intent activityIntent = new Intent(context, launchActivityClass);
                        // NEW_TASK is needed to start an activity from a receiver context;
                        // SINGLE_TOP reuses the activity if it is already on top.
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activityIntent.putExtra("is_caming_from_widget", true);
                        context.startActivity(activityIntent);
                        return;
                    } else if (controlType.equalsIgnoreCase("refresh")) {
                        // A refresh control reruns the same per-widget hook that onUpdate calls.
                        prepareWidget(appWidgetId);
                    }
                }
            } else if (AppConstants.getBatteryStatusChangedAction(context).equals(action)) {
                if (CommonLibrary.isLogEnabled) {
                    Log.d(TAG, "WigdetUpdate Ixvadex -- WidgetAbstract onReceive ACTION_BATTERY_STATUS_CHANGED");
                }
            } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
                // Deletion is handled here instead of by super, so onDeleted is called directly
                // with the single id taken from the extras, and only when that id is valid.
                int appWidgetId = intent.getExtras().getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);

                if (CommonLibrary.isLogEnabled) {
                    Log.d(TAG, "WigdetUpdate Ixvadex --" + appWidgetId + " | WidgetAbstract onReceive ACTION_APPWIDGET_DELETED appWidgetId= " + appWidgetId);
                }

                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    onDeleted(context, new int[]{appWidgetId});
                }
            } else {
                // Every other action, including the standard update broadcast, goes to
                // AppWidgetProvider, which dispatches it to onUpdate and the other callbacks.
                super.onReceive(context, intent);
            }
        }
    }

    /*
	 * @see
	 * android.appwidget.AppWidgetProvider#onDeleted(android.content.Context,
	 * int[])
	 */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removes each deleted id from the weather manager, then cancels the one-minute recurring
        // alarm. The cancel runs once per call, however many ids are deleted and whether or not
        // other widgets remain.
        WidgetWeatherManager widgetWeatherManager = new WidgetWeatherManager();

        if (CommonLibrary.isLogEnabled) {
            Log.d(TAG, "WigdetUpdate Ixvadex -- WidgetAbstract onDeleted");
        }

        for (int j = 0; j < appWidgetIds.length; j++) {
            int appWidgetId = appWidgetIds[j];
            if (CommonLibrary.isLogEnabled) {
                Log.d(TAG, "WigdetUpdate Ixvadex -- onDeleted=" + appWidgetId);
            }
            widgetWeatherManager.removeWidget(context, appWidgetId);

        }
        OneMinuteBroadcastReceiver oneMinuteBroadcastReceiver = new OneMinuteBroadcastReceiver();
        oneMinuteBroadcastReceiver.cancelOneMinuteRecursiveAlarm(context, false);


    }

    private static final String TAG = AppConstants.logTag;

    /**
     * Schedules RefreshTimerTask after 1 ms and then every 10 ms, passing forceRefresh through. It
     * returns early when pendingUpdateIds is empty or the flag is already set; the flag is set
     * before scheduling, so a call right after this one sees it.
     */
    public static void startRefreshTimer(Context context, boolean forceRefresh) {
        if (CommonLibrary.isLogEnabled) {
            Log.d(TAG, "WigdetUpdate Ixvadex --" + " | WidgetAbstract startRefreshTimer");
        }
        if (pendingUpdateIds.isEmpty()) {
            return;
        }

        if (isRefreshTimerRunning) {
            return;
        }

        isRefreshTimerRunning = true;
        refreshTimer = new Timer();
        refreshTimer.schedule(new RefreshTimerTask(context, forceRefresh), 1, 10);
    }

    /**
     * Same pattern with QueueTimerTask and a 100 ms period, gated on pendingRefreshIds instead.
     */
    public static void startQueueTimer(Context context) {
        if (CommonLibrary.isLogEnabled) {
            Log.d(TAG, "WigdetUpdate Ixvadex --" + " | WidgetAbstract startQueueTimer");
        }
        if (pendingRefreshIds.isEmpty()) {
            return;
        }

        if (isQueueTimerRunning) {
            return;
        }

        isQueueTimerRunning = true;
        queueTimer = new Timer();
        queueTimer.schedule(new QueueTimerTask(context), 1, 100);
    }


    /*
     * Updates the widget layout when it is NextGen.
     */
    public static void applyNextGenLayout(Context context, int widgetCurrentLayoutId, RemoteViews remoteViews, WidgetStyle widgetStyle, int appWidgetId) {
        // The layout id argument is only logged; the views to draw into arrive already built.
        if (CommonLibrary.isLogEnabled)
            Log.d(TAG, appWidgetId + " | WidgetAbstract setValuesAndLayoutByChosenLayoutNextGen resourceIdLayout=" + widgetCurrentLayoutId);

        // A null style is loaded through WidgetHelper. If that also yields null, nothing is drawn,
        // but the passed RemoteViews are still pushed below.
        if (widgetStyle == null) {
            WidgetHelper widgetHelper = new WidgetHelper();
            widgetStyle = widgetHelper.getWidgetStyle(context, appWidgetId);
        }
        if (widgetStyle == null) {
            if (CommonLibrary.isLogEnabled)
                Log.d(TAG, appWidgetId + " | WidgetAbstract setValuesAndLayoutByChosenLayoutNextGen widgetStyle is null");
        } else {
            // Sensor readings are taken from SensorHelper's static values at the moment of
            // drawing.
            final SensorData sensorData = new SensorData(SensorHelper.primaryValue, SensorHelper.secondaryValue, SensorHelper.tertiaryValue);

            if (CommonLibrary.isLogEnabled)
                Log.d(TAG, "WidgetAbstract setNextGenWidgetLayouts appWidgetId=" + appWidgetId);

            WidgetDrawer widgetDrawer = new WidgetDrawer();

            if (widgetStyle == null) {
                if (CommonLibrary.isLogEnabled)
                    Log.d(TAG, "setNextGenWidgetLayouts  widgetStyle is null");
            } else {
                // Renders the whole widget, using the app's background color, text color and font
                // names, into one bitmap that becomes the background image.
                Bitmap backgroundBitmap = widgetDrawer.drawWidget(context, widgetStyle, appWidgetId, sensorData, AppConstants.getAppBgColorName(context),
                        AppConstants.getAppTextColorName(context), AppConstants.getAppFontName(context), true);

                // RemoteViews receives a content uri to a file rather than the bitmap itself,
                // which is why the bitmap can be recycled once it has been written.
                Uri uri = saveBitmapAsUri(backgroundBitmap, "main_widget_next_gen", context, appWidgetId);
                remoteViews.setImageViewUri(R.id.imageViewForBackground, uri);

                WidgetWeatherManager cacheHelper = new WidgetWeatherManager();
                // Tells the weather manager and AppConstants that this widget was rendered.
                cacheHelper.onWidgetRendered(context, appWidgetId);
                AppConstants.onWidgetUpdated();
                if (backgroundBitmap != null) {
                    backgroundBitmap.recycle();
                }
                // remembers when the widget was last redrawn
                WidgetAbstract.saveRefreshTime(context, appWidgetId, System.currentTimeMillis());
            }
        }

        // The views are pushed in both branches. Any failure from AppWidgetManager is printed and
        // swallowed, so the caller continues.
        try {
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            gm.updateAppWidget(appWidgetId, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds fresh base views for one widget, queues a WidgetTask for it, and redraws immediately
     * only when a refresh is needed. Otherwise the views stay in queuedWidgetTasks and nothing is
     * pushed from here.
     */
    public static void updateWidget(Context context, int appWidgetId, boolean forceRefresh) {
        if (CommonLibrary.isLogEnabled) {
            Log.d(TAG, "WidgetAbstract updateWidgetStatic=" + appWidgetId
            );
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_generic_base);
        // The shortcut control type given here is the same value that onReceive's shortcut branch
        // compares against to open the launch activity.
        PendingIntent pi = PendingIntentFactory.createPendingIntent(context, AppConstants.shortcutControlType, appWidgetId);
        remoteViews.setOnClickPendingIntent(R.id.LinearLayoutForClickEffect, pi);

        WidgetWeatherManager cacheHelper = new WidgetWeatherManager();
        WidgetTask cachedWidgetTask = cachedWidgetTasks.get(appWidgetId);
        WidgetStyle widgetStyle;
        // A cached task's style is used when present, which avoids loading the style again through
        // WidgetHelper.
        if (cachedWidgetTask != null && cachedWidgetTask.getWidgetStyle() != null) {
            widgetStyle = cachedWidgetTask.getWidgetStyle();
        } else {
            WidgetHelper widgetHelper = new WidgetHelper();
            widgetStyle = widgetHelper.getWidgetStyle(context, appWidgetId);
        }
        if (widgetStyle != null) {
            if (CommonLibrary.isLogEnabled) {
                Log.d(TAG, "setWidgetLayoutsWhenEverythingIsOkay bitwise=" + widgetStyle.getBitwiseContainsCode()
                );
            }
        }
        if (CommonLibrary.isLogEnabled) {
            Log.d(TAG, appWidgetId + " | " + "setWidgetLayoutsWhenEverythingIsOkay queueRefreshWidgetTask adding=" + appWidgetId);
        }

        // The new task carries these views and the chosen style, with its geo-cell weather
        // cleared.
        WidgetTask widgetTask = new WidgetTask();
        widgetTask.setAppWidgetId(appWidgetId);
        widgetTask.clearGeoCellWeather();
        widgetTask.setRemoteViews(remoteViews);
        widgetTask.setWidgetStyle(widgetStyle);
        queuedWidgetTasks.put(appWidgetId, widgetTask);


        if (CommonLibrary.isLogEnabled)
            Log.d(TAG, appWidgetId + " | " + "WidgetAbstract setWidgetLayoutsWhenEverythingIsOkay");
        AppConstants.onWidgetUpdated();

        // Without forceRefresh, a widget with no stored refresh time counts as new and is redrawn;
        // an already drawn widget is redrawn when its style contains a clock. For example, with no
        // key refresh_time_millis_of_widget42 the read gives -1, which is not above 0, so widget
        // 42 is redrawn.
        boolean isRefreshNeeded = forceRefresh;
        if (!forceRefresh) {
            // a stored refresh time means the widget has been drawn before
            boolean isWidgetAdded = context.getSharedPreferences(AppConstants.preferencesName, Context.MODE_PRIVATE)
                    .getLong("refresh_time_millis_of_widget" + String.valueOf(appWidgetId), -1) > 0;
            if (CommonLibrary.isLogEnabled)
                Log.d(TAG, appWidgetId + " | " + "WidgetAbstract setWidgetLayoutsWhenEverythingIsOkay dakikal\u0131 olmayan isWidgetAdded=" + isWidgetAdded);
            if (!isWidgetAdded) {
                isRefreshNeeded = true;
            } else {
                boolean isWidgetContainsClock = WidgetAbstract.isWidgetContainsClock(widgetStyle);
                if (CommonLibrary.isLogEnabled)
                    Log.d(TAG, appWidgetId + " | " + "setWidgetLayoutsWhenEverythingIsOkay isWidgetContainsClock=" + isWidgetContainsClock);
                if (isWidgetContainsClock) {
                    if (CommonLibrary.isLogEnabled)
                        Log.d(TAG, appWidgetId + " | " + "WidgetAbstract setWidgetLayoutsWhenEverythingIsOkay dakikal\u0131 saat");
                    isRefreshNeeded = true;
                } else {
                    // The progress bar checked here belongs to a newly inflated copy of the base
                    // layout, not to the views shown on the home screen.
                    ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_generic_base, null);
                    View progressBarRefreshing = layout.findViewById(R.id.progressBarForRefresh);

                    if (progressBarRefreshing.isShown() == true) {
                        isRefreshNeeded = true;
                    }
                }
            }
        }

        // Sensor widgets are redrawn when SensorHelper allows it; otherwise their id is added once
        // to pendingRefreshIds. This check runs even with forceRefresh and can only add a refresh,
        // never cancel one.
        boolean isWidgetContainsSensors = WidgetStyleInspector.containsSensors(widgetStyle);
        if (isWidgetContainsSensors) {
            boolean isWidgetWithSensorOkToRefresh = SensorHelper.isWidgetWithSensorOkToRefresh(context, widgetStyle);
            if (CommonLibrary.isLogEnabled) {
                Log.d(TAG, appWidgetId + " | " + "WidgetAbstract setWidgetLayoutsWhenEverythingIsOkay isWidgetContainsSensors=" + isWidgetContainsSensors + " isWidgetWithSensorOkToRefresh=" + isWidgetWithSensorOkToRefresh);
            }

            if (isWidgetWithSensorOkToRefresh) {
                isRefreshNeeded = true;
            } else if (!pendingRefreshIds.contains(appWidgetId)) {
                pendingRefreshIds.add(appWidgetId);
            }
        }

        boolean isGeoCellWeatherExpired = false;

        if (CommonLibrary.isLogEnabled)
            Log.d(TAG, appWidgetId + " | " + "setWidgetLayoutsWhenEverythingIsOkay widget appWidgetId=" + appWidgetId
                    + " isRefreshNeeded=" + isRefreshNeeded + " isGeoCellWeatherExpired=" + isGeoCellWeatherExpired);
        if (isRefreshNeeded || isGeoCellWeatherExpired) {
            // The progress bar is hidden before drawing, so the pushed views do not show it.
            remoteViews.setViewVisibility(R.id.progressBarForRefresh, View.GONE);
            if (CommonLibrary.isLogEnabled)
                Log.d(TAG, appWidgetId + " | " + "setWidgetLayoutsWhenEverythingIsOkay widget appWidgetId=" + appWidgetId + " progressBarForRefresh Visibility= GONE------");
            applyNextGenLayout(context, R.layout.widget_generic_base, remoteViews, widgetStyle, appWidgetId);
        }

        // On a redraw path onWidgetUpdated is reached up to three times in one call: here, above,
        // and inside applyNextGenLayout.
        AppConstants.onWidgetUpdated();
    }

    /**
     * Writes the bitmap as a PNG into the app's private files directory and returns a content uri
     * for it, or null when the write fails.
     */
    private static Uri saveBitmapAsUri(Bitmap backgroundBitmap, String prefix, Context context, int appWidgetId) {
        String filename = prefix + appWidgetId + "_" + 0 + ".png";

        // alternate between two file names so the widget sees a new uri
        boolean deleted = context.deleteFile(filename);
        if (deleted)
            filename = prefix + appWidgetId + "_" + 1 + ".png";

        // A failed write gives no uri, so the widget is not pointed at a missing or partial file.
        try (FileOutputStream stream = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            // PNG is lossless, so the quality value 100 has no effect.
            backgroundBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        File currentFile = new File(context.getFilesDir(), ".");
        File fileWithinMyDir = new File(currentFile, filename);

        // The uri authority is the package name followed by .fileprovider.
        return IxvaDexFileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", fileWithinMyDir);
    }

    /**
     * Sends the widget's refresh intent to itself.
     */
    public static void refreshAppWidget(Context context, int appWidgetId) {
        // The pending intent is sent at once instead of being attached to a view. Its refresh
        // control type is the value that onReceive's refresh branch checks, and a send failure is
        // printed and ignored.
        if (CommonLibrary.isLogEnabled)
            Log.d(TAG, "WigdetUpdate Ixvadex --" + appWidgetId + " | " + "WidgetAbstract refreshAppWidget");
        final PendingIntent pi = PendingIntentFactory.createPendingIntent(context, "refresh", appWidgetId);
        try {
            pi.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the time under refresh_time_millis_of_widget followed by the id, the key that
     * updateWidget reads. The parameter shadows the static field of the same name, which stays
     * untouched; commit writes synchronously, so the value is stored before this returns.
     */
    public static void saveRefreshTime(Context context, int appWidgetId, long lastRefreshMillis) {
        SharedPreferences preferences = context.getSharedPreferences(AppConstants.preferencesName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("refresh_time_millis_of_widget" + String.valueOf(appWidgetId), lastRefreshMillis);

        editor.commit();
    }

    public static void refreshWidgetsForGeoCell(Context context, GeoCellWeather geoCellWeather) {
        ArrayList<Integer> listAppWidgetIds = geoCellWeather.getListAppWidgetIds();
        // Iterates over a copy, so updateWidget calls made inside the loop are unaffected by
        // changes to the geo cell's own list.
        CopyOnWriteArrayList<Integer> newlistAppWidgetIds = new CopyOnWriteArrayList<Integer>(listAppWidgetIds);
        for (Integer widgetId : newlistAppWidgetIds) {
            int appWidgetId = widgetId.intValue();
            // Only ids above INVALID_APPWIDGET_ID, which is 0, are updated, each with a forced
            // refresh.
            if (appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID) {
                updateWidget(context, appWidgetId, true);
            }
        }
    }

    /**
     * Returns false for a null style. A positive bitwise code selects the check by numeric type
     * codes; zero or below falls back to the check by enum element.
     */
    public static boolean isWidgetContainsClock(WidgetStyle widgetStyle) {
        if (widgetStyle == null)
            return false;
        int bitwiseCode = widgetStyle.getBitwiseContainsCode();
        boolean isWidgetContainsClock = false;
        if (bitwiseCode > 0) {
            // both checks are always evaluated
            isWidgetContainsClock = WidgetStyleInspector.containsType(widgetStyle, 2)
                    | WidgetStyleInspector.containsType(widgetStyle, WidgetElementType.CLOCK.code);
        } else {
            isWidgetContainsClock = WidgetStyleInspector.containsType(widgetStyle, WidgetElementType.CLOCK);
            if (CommonLibrary.isLogEnabled)
                Log.d(TAG, "isWidgetContainsClock isWidgetContainsClock=" + isWidgetContainsClock);
        }
        return isWidgetContainsClock;
    }
}
