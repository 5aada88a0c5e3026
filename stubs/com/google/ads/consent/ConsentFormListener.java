// Stand-in for the ad-consent SDK (not served): the consent form's callbacks.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
