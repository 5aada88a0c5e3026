/*
 * Receives the billing setup result; on any failure it logs the message and shows it to the user
 * in a long toast.
 */
package com.ixvadex.weather.clock.library;

import android.widget.Toast;

import com.ixvadex.inapppaymentv3library.util.BillingHelper;

/**
 * Tells the user when the store can't be used for buying.
 */
public class IabSetupListener implements BillingHelper.OnIabSetupFinishedListener {
    private final BuyProActivity activity;

    public IabSetupListener(BuyProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(int response, String message) {
        // Every code other than OK counts as a failure, and the store's own message is passed
        // through unchanged.
        if (response != BillingHelper.BILLING_RESPONSE_RESULT_OK) {
            BuyProActivity.logError("IabSetup", message);
            Toast.makeText(activity, "Store unavailable: " + message, Toast.LENGTH_LONG).show();
        }
    }
}
