/*
 * Puts a weather tile in the quick settings panel and opens the app's main screen when it is
 * tapped. Adding or removing the tile stores an enabled flag through HelperWeatherClockLibrary.
 * Each time the panel starts listening, updateTile reads the unit settings and the selected
 * weather id, draws an icon bitmap through HelperTileService and pushes the icon and label to the
 * tile. A tap goes to the static tileClicked, which takes any TileService, starts
 * MainFragmentActivity and then briefly shows a dialog.
 */
package com.ixvadex.qstile;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.view.WindowManager;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.MainFragmentActivity;

@TargetApi(Build.VERSION_CODES.N)
public class TileService1 extends TileService {


    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();

        // Stores the enabled flag through the helper, and onTileRemoved clears it, so the flag
        // follows whether the tile is in the panel.
        HelperWeatherClockLibrary.setQuickTile1Enabled(this, true);
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();

        HelperWeatherClockLibrary.setQuickTile1Enabled(this, false);
    }

    @Override
    public void onStartListening() {
        super.onStartListening();

        Log.d("QSTile Library", "TileService1 onStartListening()");

        // The tile is redrawn each time the panel becomes visible, so the icon and label match the
        // weather and unit settings current at that moment.
        updateTile();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();

        Log.d("QSTile Library", "TileService1 onStopListening()");
    }

    @Override
    public void onClick() {
        super.onClick();
        tileClicked(this);
    }

    public void updateTile() {
        Context context = this;

        int selectedWeatherId;
        boolean isUseMetricEnabled = Constants.isUseMetricEnabled(context);
        int idUnitWindSpeed = Constants.getIdUnitWindSpeed(context);
        int idUnitPressure = Constants.getIdUnitPressure(context);

        selectedWeatherId = HelperWeatherClockLibrary.getSelectedWeatherId(context);

        // The icon style comes from the first tile's saved selection, and the metric, wind-speed
        // and pressure settings are passed so the drawn values use the user's units.
        Bitmap bitmap = HelperTileService.getQSTileIconBitmapById(context, selectedWeatherId, ConstantsQSTile.getSelectedQSTileIconId_1(context), null, isUseMetricEnabled, idUnitWindSpeed, idUnitPressure);
        Icon icon = Icon.createWithBitmap(bitmap);

        Tile tile = getQsTile();

        // The tile is always set active, whatever data is available; none of the setters reach the
        // panel until tile.updateTile() is called at the end.
        tile.setState(Tile.STATE_ACTIVE);
        tile.setIcon(icon);
        tile.setLabel(HelperTileService.prepareLabel(context, selectedWeatherId));
        tile.setContentDescription("content description");
        tile.updateTile();
    }

    public static void tileClicked(TileService tileService) {

        Intent intentToLaunch = new Intent(tileService, MainFragmentActivity.class);
        // NEW_TASK is needed because the activity is started from a service context, which has no
        // task of its own.
        intentToLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tileService.startActivity(intentToLaunch);


        AlertDialog.Builder alertBox = new AlertDialog.Builder(tileService);
        alertBox.setView(R.layout.help);
        Dialog alertDialog = alertBox.create();

        // Showing and dismissing a dialog collapses the quick settings panel
        try {
            // If the service has no valid window token, the BadTokenException is swallowed; the
            // activity launch above has already happened, and only the panel collapse is lost.
            tileService.showDialog(alertDialog);
            alertDialog.dismiss();
        } catch (WindowManager.BadTokenException e) {
        }


    }
}
