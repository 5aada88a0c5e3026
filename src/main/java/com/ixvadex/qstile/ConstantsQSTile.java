package com.ixvadex.qstile;

import android.content.Context;

import com.ixvadex.weather.clock.library.Constants;

/**
 * Settings of the quick settings tiles.
 */
public class ConstantsQSTile {

    /**
     * Id of tile 1's icon style; style N is drawn from "widget_qstile_icon_N.zip".
     */
    public static int getSelectedQSTileIconId_1(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFS_NAME, 0).getInt("selectedQSTileIconId_1", 1);
    }
}
