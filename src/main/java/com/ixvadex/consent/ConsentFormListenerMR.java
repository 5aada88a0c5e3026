/*
 * Turns the consent SDK's form-closed callback into one carrying ConsentStatusMR, matched by
 * constant name; subclasses override the ConsentStatusMR overload, which does nothing by default.
 */
package com.ixvadex.consent;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

public abstract class ConsentFormListenerMR extends ConsentFormListener {
    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        onConsentFormClosed(ConsentStatusMR.valueOf(consentStatus.name()), userPrefersAdFree);
    }

    public void onConsentFormClosed(ConsentStatusMR consentStatus, Boolean userPrefersAdFree) {
    }
}
