/*
 * Listens for the billing helper's consume result. A successful result for this app's SKU clears
 * the stored buy-pro flag through the given activity.
 */
package com.ixvadex.weather.clock.library;

import com.ixvadex.inapppaymentv3library.util.BillingHelper;

/**
 * A consumed buy-pro purchase is no longer owned, so buy-pro is cleared.
 */
public class ConsumeFinishedListener implements BillingHelper.OnConsumeFinishedListener {
    private final BuyProActivity activity;

    public ConsumeFinishedListener(BuyProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsumeFinished(int response, String sku) {
        // Failed results and other SKUs leave the flag as it was, so a failed consume keeps pro.
        if (response == BillingHelper.BILLING_RESPONSE_RESULT_OK && Constants.getApplicationSKU().equals(sku)) {
            Constants.setBuyProPurchased(activity, false);
        }
    }
}
