package com.ixvadex.weather.clock.library;

import android.content.Intent;
import android.view.View;

/**
 * "Upgrade now" opens the purchase screen and closes the dialog.
 */
public class YesClickListener implements View.OnClickListener {
    private final BuyProActivity activity;

    public YesClickListener(BuyProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityBuyPro.class));
        activity.dialog.dismiss();
    }
}
