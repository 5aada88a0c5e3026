/*
 * Wraps the consent SDK's ConsentForm. BuilderMR collects the context, the privacy-policy URL, the
 * listener and the choices the form offers. Its build() wraps the resulting form, the only way to
 * get one since the constructor is private. load, show and isShowing pass straight to the SDK
 * form.
 */
package com.ixvadex.consent;

import android.content.Context;

import com.google.ads.consent.ConsentForm;

import java.net.URL;

public class ConsentFormMR {
    private final ConsentForm consentForm;

    private ConsentFormMR(ConsentForm consentForm) {
        this.consentForm = consentForm;
    }

    public void load() {
        consentForm.load();
    }

    public void show() {
        consentForm.show();
    }

    public boolean isShowing() {
        return consentForm.isShowing();
    }

    public static class BuilderMR {
        private final ConsentForm.Builder builder;

        public BuilderMR(Context context, URL privacyUrl) {
            builder = new ConsentForm.Builder(context, privacyUrl);
        }

        /**
         * The listener goes in as the SDK type it extends, so its form-closed calls arrive
         * converted to ConsentStatusMR.
         */
        public BuilderMR withListenerMR(ConsentFormListenerMR listener) {
            builder.withListener(listener);
            return this;
        }

        /**
         * Each option call adds one choice to the form; the calls can be chained in any order
         * before build().
         */
        public BuilderMR withPersonalizedAdsOption() {
            builder.withPersonalizedAdsOption();
            return this;
        }

        public BuilderMR withNonPersonalizedAdsOption() {
            builder.withNonPersonalizedAdsOption();
            return this;
        }

        public BuilderMR withAdFreeOption() {
            builder.withAdFreeOption();
            return this;
        }

        public ConsentFormMR build() {
            return new ConsentFormMR(builder.build());
        }
    }
}
