package com.ixvadex.consent;

public interface ConsentInfoUpdateListenerMR {
    void onConsentInfoUpdated(ConsentStatusMR consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
