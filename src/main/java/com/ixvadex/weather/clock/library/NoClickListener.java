/*
 * Closes the buy-pro dialog when the decline button is tapped.
 */
package com.ixvadex.weather.clock.library;

import android.view.View;

/**
 * "No, maybe later" closes the dialog.
 */
public class NoClickListener implements View.OnClickListener {
    private final BuyProActivity activity;

    public NoClickListener(BuyProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity's dialog field must already be set when the button is tapped.
        activity.dialog.dismiss();
    }
}
