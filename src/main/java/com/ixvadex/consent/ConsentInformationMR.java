/*
 * Wraps the consent SDK's ConsentInformation, taken from its getInstance for the given context.
 * requestConsentInfoUpdate hands the listener over as the SDK type it extends, and
 * setConsentStatus maps ConsentStatusMR back to the SDK enum by constant name.
 */
package com.ixvadex.consent;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class ConsentInformationMR {
    private final ConsentInformation consentInformation;

    private ConsentInformationMR(Context context) {
        consentInformation = ConsentInformation.getInstance(context);
    }

    /**
     * Builds a new wrapper on every call.
     */
    public static ConsentInformationMR getInstance(Context context) {
        return new ConsentInformationMR(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListenerMR listener) {
        consentInformation.requestConsentInfoUpdate(publisherIds, listener);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return consentInformation.isRequestLocationInEeaOrUnknown();
    }

    public void setConsentStatus(ConsentStatusMR consentStatus) {
        consentInformation.setConsentStatus(ConsentStatus.valueOf(consentStatus.name()));
    }
}
