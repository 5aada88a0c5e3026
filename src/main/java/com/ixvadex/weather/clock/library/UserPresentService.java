package com.ixvadex.weather.clock.library;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Below Android O: while it runs, each unlock of the device (ACTION_USER_PRESENT) restarts the
 * minute chain and redraws the widgets, as a delivery of OneMinuteBroadcastReceiver does.
 */
public class UserPresentService extends Service {

    private BroadcastReceiver userPresentReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (userPresentReceiver == null) {
            userPresentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    new OneMinuteBroadcastReceiver().broadcastReceived(context);
                }
            };
            registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (userPresentReceiver != null) {
            unregisterReceiver(userPresentReceiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
