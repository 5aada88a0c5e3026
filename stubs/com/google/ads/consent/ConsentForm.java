// Stand-in for the ad-consent SDK (not served): the consent form is a plain dialog listing the
// options the builder enabled. A choice is stored as the consent status, except ad-free, which
// leaves the status as it was.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private final Builder builder;
    private final List<String> labels = new ArrayList<>();
    private final List<ConsentStatus> statuses = new ArrayList<>();
    private AlertDialog dialog;

    private ConsentForm(Builder builder) {
        this.builder = builder;
        if (builder.personalized) {
            labels.add("Yes, continue to see relevant ads");
            statuses.add(ConsentStatus.PERSONALIZED);
        }
        if (builder.nonPersonalized) {
            labels.add("No, see ads that are less relevant");
            statuses.add(ConsentStatus.NON_PERSONALIZED);
        }
        if (builder.adFree) {
            labels.add("Pay for the ad-free version");
            statuses.add(null);
        }
    }

    /**
     * Builds the dialog and reports it loaded on the main looper.
     */
    public void load() {
        dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Can we use your data to show you relevant ads? Privacy policy: " + builder.privacyUrl)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ConsentStatus status = statuses.get(which);
                        boolean adFree = status == null;
                        if (!adFree) {
                            ConsentInformation.getInstance(builder.context).setConsentStatus(status);
                        }
                        builder.listener.onConsentFormClosed(adFree ? ConsentStatus.UNKNOWN : status, adFree);
                    }
                })
                .setCancelable(false)
                .create();
        // Reports the form as loaded on the next main-looper turn, with no page to load, unlike
        // the SDK, whose form is a web page that reports loaded, or an error, only once that page
        // has loaded.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                builder.listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        // Throws if load was not called first, whereas the SDK reports to the listener that the
        // form is not ready.
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
