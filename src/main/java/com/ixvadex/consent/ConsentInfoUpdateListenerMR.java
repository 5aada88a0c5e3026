/*
 * Receives consent updates as ConsentStatusMR; the default method converts the SDK status by
 * constant name, so implementers write only the ConsentStatusMR method.
 */
package com.ixvadex.consent;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

public interface ConsentInfoUpdateListenerMR extends ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatusMR consentStatus);

    @Override
    default void onConsentInfoUpdated(ConsentStatus consentStatus) {
        onConsentInfoUpdated(ConsentStatusMR.valueOf(consentStatus.name()));
    }
}
