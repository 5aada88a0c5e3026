package com.ixvadex.qstile;

import android.content.Context;

/**
 * Settings of the quick settings tiles.
 */
public class ConstantsQSTile {

    /**
     * Id of tile 1's icon style; style N is drawn from "widget_qstile_icon_N.zip", and 1 is the only
     * one.
     */
    public static int getSelectedQSTileIconId_1(Context context) {
        return 1;
    }
}
