/*
 * Billing callback that stores the pro flag through Constants, using the activity it was built
 * with as the context.
 */
package com.ixvadex.weather.clock.library;

import com.ixvadex.inapppaymentv3library.util.BillingHelper;

/**
 * Records buy-pro when the store reports the app's SKU bought.
 */
public class PurchaseFinishedListener implements BillingHelper.OnPurchaseFinishedListener {
    private final BuyProActivity activity;

    public PurchaseFinishedListener(BuyProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(int response, String sku) {
        // A result other than OK, or any other SKU, stores nothing, so a failed purchase never
        // clears a flag already set.
        if (response == BillingHelper.BILLING_RESPONSE_RESULT_OK && Constants.getApplicationSKU().equals(sku)) {
            Constants.setBuyProPurchased(activity, true);
        }
    }
}
