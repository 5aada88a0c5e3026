package com.ixvadex.weather.clock.library;

import android.content.DialogInterface;

/**
 * The activity only hosts the dialog, so it ends with it.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final BuyProActivity activity;

    public DialogDismissListener(BuyProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
