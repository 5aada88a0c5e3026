package com.ixvadex.inapppaymentv3library.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Legacy in-app billing (IAB v3) helper. The IAB v3 store service is absent (Google Play no longer
 * offers it and this build has no binding to it), so setup always fails with
 * BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE and no purchase flow can start: the app stays unpaid.
 */
public class BillingHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final Context context;
    private Intent serviceIntent;

    /**
     * The key would verify purchase signatures; no purchase can arrive, so it is not kept.
     */
    public BillingHelper(Context context, String base64EncodedPublicKey) {
        this.context = context;
    }

    public void init() {
        serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
    }

    /**
     * Reports the result on the main looper: the service either does not resolve on this device
     * or, where it does, can't be bound by this build.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        final String message = context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                ? "Billing service unavailable on device." : "IAB v3 billing is not supported by this build.";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, message);
            }
        });
    }

    /**
     * No purchase flow is ever started, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(int response, String message);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(int response, String sku);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(int response, String sku);
    }
}
