/*
 * Plays a looping alarm sound and vibration for one stored battery alarm while running as a
 * foreground service with an ongoing alarm notification. onStartCommand reads the alarm type from
 * the intent and loads the alarm from shared preferences. It shows the notification, then calls
 * play, which stops any earlier playback, starts the sound (with optional gradual volume increase)
 * and the vibration, and arms a delayed kill message. That message, a call starting below Android
 * 12, or onDestroy all end in stop, which cancels the volume task, player, vibrator and kill
 * message. The wake lock taken in onCreate is released in onDestroy.
 */
package com.ixvadex.alarmclockneon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.ConstantsNotificationLibrary;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Manages playback of alarm sounds and vibrating the device.
 * <p/>
 * Below Android 12, registers a PhoneStateListener so that an incoming or outgoing call will stop alarm sound and vibration
 * <p/>
 * Playback will be looped.
 */
public class ServiceAlarmKlaxon extends Service {
    /**
     * Local binder.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Length of vibration before pausing or looping.
     */
    private static final long[] sVibratePattern = new long[]{500, 500};
    /**
     * Null while nothing is playing, and also after an error or after stop has released it.
     */
    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    /**
     * Guards stop so that the player and vibrator are torn down only after play has run.
     */
    private boolean mPlaying = false;
    private TelephonyManager mTelephonyManager;
    /**
     * Call state captured after each alarm starts, so the listener ignores a call that was already
     * active at that moment.
     */
    private int mInitialCallState;
    /**
     * Time play finished starting, used by sendKillBroadcast to work out how many minutes the
     * alarm ran.
     */
    private long mStartTime;
    private Alarm mCurrentAlarm;
    /**
     * Current gentle wake-up volume, written by the scheduled task's thread and reset by
     * startAlarm.
     */
    private float volume = 0.1f;
    /**
     * Runs the gentle wake-up volume steps; stop() shuts it down with the player.
     */
    ScheduledExecutorService scheduleTaskExecutor;
    /**
     * Never scheduled here; onDestroy cancels both timers.
     */
    Timer timerDecreaseVolume = new Timer();
    Timer timerPauseVibrate = new Timer();
    /**
     * Notification channel id passed to the notification builder for the persistent alarm
     * notification.
     */
    String channelId = "com.ixvadex.battery.widget.CHANNEL_ID_ALARM_KLAXON_NOTIFICATION";

    /**
     * Handles the alarm killer message once the alarm timeout has passed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon handleMessage");

            // Only the killer message is acted on; it broadcasts the timeout and stops the
            // service, which leads to onDestroy and stop.
            if (msg.what == ALARM_KILLER) {
                Log.d(Constants.LOG_TAG,
                        "*********** Alarm killer triggered ***********");
                Integer alarmType = (Integer) msg.obj;
                sendKillBroadcast(alarmType);
                stopSelf();
            }
        }
    };

    /**
     * Stops the alarm when a call starts.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String ignored) {
            Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon mPhoneStateListener");

            // The user might already be in a call when the alarm fires. When we register onCallStateChanged,
            // we get the initial in-call state which kills the alarm. Check against the initial call state so
            // we don't kill the alarm during a call.
            if (state != TelephonyManager.CALL_STATE_IDLE
                    && state != mInitialCallState) {
                // mCurrentAlarm can still be null if a call starts before the first onStartCommand
                // has set it.
                if (mCurrentAlarm != null) {
                    sendKillBroadcast(mCurrentAlarm.id);
                }
                stopSelf();
            }
        }
    };
    boolean isVolumeDecreases = false;
    boolean isVibratePaused = false;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon onBind");

        // Bound clients get the LocalBinder, which hands back this service instance.
        return mBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon onTaskRemoved");

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onCreate() {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon onCreate");

        // Get the vibrator object
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Call monitoring is set up only below Android 12, so mTelephonyManager stays null on
        // newer versions and every use of it is behind the same version check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyManager.listen(mPhoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Holds the CPU awake for the whole life of the service; released in onDestroy.
        AlarmAlertWakeLock.acquireCpuWakeLock(this);
    }

    /**
     * Builds the ongoing, non-cancelable alarm-category notification used for startForeground,
     * whose tap and full-screen intents open ActivityAlarmAlert.
     */
    public Notification getPersistentNotification(Context context, Alarm alarm) {
        Intent alertIntent = new Intent(context, ActivityAlarmAlert.class);

        PendingIntent alertPendingIntent;
        // Use FLAG_CANCEL_CURRENT to force creation of a new pending intent
        // for each new alarm
        int flag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        // The alarm type is the request code, so each alarm type has its own pending intent, and
        // FLAG_CANCEL_CURRENT replaces any earlier one of that type.
        alertPendingIntent = PendingIntent.getActivity(context, alarm.alarmType, alertIntent, flag);

        String notificationText = context.getString(R.string.alarm_notify_text);

        NotificationManager mNotificationManager = getNotificationManager(context);

        int importance = NotificationManager.IMPORTANCE_MAX;

        String channelName = "Status Bar Info";

        Notification.Builder builderStatusBar = HelperNotificationLibrary.
                getNotificationBuilder(context, mNotificationManager, channelId,importance, channelName);

        int notificationId = ConstantsNotificationLibrary.getSelectedNotificationId(context);

        int duration = 0;

        HelperNotificationLibrary.getNotificationBitmapById(context, 0,
                notificationId, null, true, duration, 0);

        Bitmap largeIconBitmap = getBitmapNotificationBigIcon(context);
        builderStatusBar.setContentText(notificationText)
                .setContentTitle("100%")
                .setLargeIcon(largeIconBitmap)
                .setSmallIcon(R.drawable.stat_notify_alarm)
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_ALARM)
        ;

        // On Android 12 and up this asks the system to show the foreground notification at once
        // instead of deferring it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builderStatusBar.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
        }

        // From Android 10 the notification also carries a full-screen intent so the alert activity
        // can open over the lock screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            builderStatusBar.setFullScreenIntent(alertPendingIntent, true);
        }

        builderStatusBar.setContentIntent(alertPendingIntent);

        return builderStatusBar.build();
    }

    private NotificationManager getNotificationManager(Context context) {

        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon onDestroy");

        // Playback, vibration and the kill message are cleared before the call listener and wake
        // lock go away.
        stop();
        // Stop listening for incoming calls.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Guarded by the same version check as in onCreate, since the telephony manager exists
            // only below Android 12.
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        AlarmAlertWakeLock.releaseCpuLock();
        timerDecreaseVolume.cancel();
        timerPauseVibrate.cancel();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon onStartCommand");
        // If intent is null, we're being restarted by the process monitor

        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        BaseBundle bundle = intent.getExtras();

        // Alarm type 1 is used when the intent has no extras; if extras exist but lack the key,
        // Bundle.getInt yields 0.
        int intentAlarmType = 1;
        if (bundle != null) {
            intentAlarmType = bundle.getInt("alarmType");
        }

        Alarm alarm = Helper.readBatteryAlarmFromSharedPreferences(this, intentAlarmType);

        if (alarm == null) {
            Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon failed to parse the alarm from the intent");
            stopSelf();
            return START_NOT_STICKY;
        }

        // A new alarm replaces a running one, so the old one is reported as killed before playback
        // is restarted.
        if (mCurrentAlarm != null) {
            sendKillBroadcast(mCurrentAlarm.id);
        }

        // The service is put in the foreground before any sound starts, using notification id 1
        // for every alarm.
        startForeground(1, getPersistentNotification(this, alarm));

        play(alarm);
        mCurrentAlarm = alarm;
        // Record the initial call state here so that the new alarm has the
        // newest state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            mInitialCallState = mTelephonyManager.getCallState();
        }

        return START_STICKY;
    }

    private void sendKillBroadcast(int alarmType) {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon sendKillBroadcast");

        // Elapsed time is rounded to whole minutes, for example 90,000 ms gives 1.5 and rounds to
        // 2.
        int minutes = (int) Math.round(((double) (System.currentTimeMillis() - mStartTime) / 60000));
        Intent alarmKilled = new Intent(Constants.getALARM_KILLED());
        // Restricting the broadcast to this package keeps other apps from receiving it.
        alarmKilled.setPackage(getPackageName());
        alarmKilled.putExtra(Constants.getALARM_KILLED_TIMEOUT(), minutes);
        sendBroadcast(alarmKilled);
    }

    // Volume for in-call alarms.
    private static final float IN_CALL_VOLUME = 0.125f;

    /**
     * Steps are tried in order: in-call tone or the alarm's ringtone, then the bundled fallback
     * tone, then silence. Vibration and the kill timer are set up whichever sound path succeeds,
     * even when no sound plays.
     */
    private void play(Alarm alarm) {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon play");

        // Make sure we are stop before starting
        stop();

        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon.play() "+ alarm.alarmType+" uriRingTone "+alarm.getUriRingTone());

        if (!alarm.silent) {
            Uri alarmNoise = alarm.getUriRingTone();
            // Fall back on the default alarm if the alarm has no ringtone.
            if (alarmNoise == null) {
                alarmNoise = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                Log.d(Constants.LOG_TAG, "Using default alarm: " + alarmNoise.toString());
            }

            mMediaPlayer = new MediaPlayer();
            // On a playback error the player is released and the field cleared, so a later stop
            // does not touch the released player.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(Constants.LOG_TAG, "Error occurred while playing audio.");
                    mp.stop();
                    mp.release();
                    mMediaPlayer = null;
                    return true;
                }
            });
            try {
                // During a call below Android 12 a quiet built-in tone plays instead of the chosen
                // ringtone.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    Log.d(Constants.LOG_TAG, "Using the in-call alarm");
                    mMediaPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
                    setDataSourceFromResource(getResources(), mMediaPlayer, R.raw.in_call_alarm);
                } else {
                    mMediaPlayer.setDataSource(this, alarmNoise);
                }
                startAlarm(mMediaPlayer, alarm);
            } catch (Exception ex) {
                Log.d(Constants.LOG_TAG, "Using the fallback ringtone");
                 // The ringtone could not be played. Use the fallback ringtone.
                 try {
                     // Must reset the media player to clear the error state.
                     mMediaPlayer.reset();
                     setDataSourceFromResource(getResources(), mMediaPlayer, R.raw.fallbackring);
                     startAlarm(mMediaPlayer, alarm);
                 } catch (Exception ex2) {
                     // At this point we just don't play anything.
                     Log.d(Constants.LOG_TAG, "Failed to play fallback ringtone" + ex2);
                 }
             }
         }
        if (alarm.vibrate) {
            try {
                // The pattern waits 500 ms then vibrates 500 ms; repeat index 0 loops it from the
                // start until cancelled.
                mVibrator.vibrate(sVibratePattern, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Cancels any vibration still running when this alarm does not vibrate.
                mVibrator.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        enableKiller(alarm.alarmType);
        mPlaying = true;
        // The start time is taken after setup, so kill broadcasts measure from when the alarm
        // actually began.
        mStartTime = System.currentTimeMillis();
    }

    // Do the common stuff when starting the alarm.
    private void startAlarm(final MediaPlayer player, Alarm alarm)
            throws java.io.IOException, IllegalArgumentException,
            IllegalStateException {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon startAlarm");

        // Play on the alarm stream.
        player.setAudioStreamType(AudioManager.STREAM_ALARM);
        player.setLooping(true);
        // prepare runs synchronously and can throw, which sends play into its fallback branch
        // before anything is heard.
        player.prepare();

        if (alarm.gentleWakeUp) {
            Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon alarm.gentleWakeUp");

            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

            // Target and step are both fractions of the player's 0 to 1 volume. With a stream
            // maximum of 7 and a volume level of 7, the target is 1.0 and the step is 6/99, about
            // 0.061. The volume starts at one step and grows by one step every 2.5 s, first
            // reaching 1.0 or more after 16 increases, about 40 s in.
            final float alarmMaxVolume = (float) alarm.volume_level / maxVolume;
            final float increaseValue = ((float) maxVolume - 1) / 99;

            Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon startAlarm  alarmMaxVolume=" + alarmMaxVolume);
            Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon startAlarm increaseValue=" + increaseValue);

            volume = increaseValue;

            // Raise the volume step by step until the alarm's volume is reached.
            scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
            scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon scheduleTaskExecutor run() volume=" + volume);
                    player.setVolume(volume, volume);
                    // Once the target is reached the same volume keeps being applied every 2.5 s
                    // until stop shuts the executor down.
                    if (volume >= alarmMaxVolume) {
                        // Maximum reached, keep the volume.
                    } else {
                        volume = volume + increaseValue;
                    }
                }
            }, 0, 2500, TimeUnit.MILLISECONDS);
        }
        player.start();
    }

    private void setDataSourceFromResource(Resources resources, MediaPlayer player, int res)
            throws java.io.IOException {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon setDataSourceFromResource");

        AssetFileDescriptor afd = resources.openRawResourceFd(res);
        if (afd != null) {
            player
                    .setDataSource(afd.getFileDescriptor(), afd
                            .getStartOffset(), afd.getLength());
            // The descriptor is closed once the player has taken the source. If the resource
            // cannot be opened as a descriptor, no source is set.
            afd.close();
        }
    }

    /**
     * Stops alarm audio
     */
    public void stop() {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon.stop()");

        // The volume steps end before the player they set is released.
        if (scheduleTaskExecutor != null) {
            scheduleTaskExecutor.shutdownNow();
            scheduleTaskExecutor = null;
        }

        // Without this flag a second stop, such as the one in onDestroy after an earlier stop,
        // leaves the player and vibrator alone.
        if (mPlaying) {
            mPlaying = false;

            // Stop audio playing
            if (mMediaPlayer != null) {
                Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon stop() mMediaPlayer != null");
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            try {
                mVibrator.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every call, so any pending kill message is removed even when nothing was
        // playing.
        disableKiller();
    }

    /**
     * Kills alarm audio after ALARM_TIMEOUT_SECONDS, so the alarm
     * won't run all day.
     */
    private void enableKiller(int alarmType) {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon enableKiller");

        // The alarm type travels as the message object. With ALARM_TIMEOUT_SECONDS at 600, the
        // delay is 600,000 ms.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(ALARM_KILLER, alarmType), ALARM_TIMEOUT_SECONDS * 1000L);
    }

    private void disableKiller() {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon disableKiller");

        // Removes every pending killer message, including one armed by a previous play.
        mHandler.removeMessages(ALARM_KILLER);
    }

    // Play alarm up to 10 minutes before silencing
    final static int ALARM_TIMEOUT_SECONDS = 10 * 60;

    // Message id of the alarm killer.
    final static int ALARM_KILLER = 1000;

    /**
     * Handed out by onBind; getService returns the enclosing service instance.
     */
    public class LocalBinder extends Binder {
        ServiceAlarmKlaxon getService() {
            // Return this instance so clients can call public methods.
            return ServiceAlarmKlaxon.this;
        }
    }

    /**
     * Loads a widget style from a zip in the "main" asset folder, recolors its font glow with the
     * app's primary glow color, and renders it as the notification's large icon.
     */
    public Bitmap getBitmapNotificationBigIcon(Context context) {
        GenerateBitmap ge = new GenerateBitmap();
        String zipFileName = "widget_alarm_ntf_icon.zip";
        WidgetStyle ws = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipFileName);
        ws.setZipAssetFolderName("main");

        int newColor = ApplicationMain.getIntegerPrimaryGlowColor(context);

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(ws, newColor);
        return ge.getBitmapByWidgetStyle(context, ws);
    }
}
