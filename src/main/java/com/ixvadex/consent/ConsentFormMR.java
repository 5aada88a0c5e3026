package com.ixvadex.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The consent form: a plain dialog listing the options the builder enabled. A choice is stored as
 * the consent status, except ad-free, which leaves the status as it was.
 */
public class ConsentFormMR {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListenerMR listener;
    private final List<String> labels = new ArrayList<>();
    private final List<ConsentStatusMR> statuses = new ArrayList<>();
    private AlertDialog dialog;

    private ConsentFormMR(BuilderMR builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
        if (builder.personalized) {
            labels.add("Yes, continue to see relevant ads");
            statuses.add(ConsentStatusMR.PERSONALIZED);
        }
        if (builder.nonPersonalized) {
            labels.add("No, see ads that are less relevant");
            statuses.add(ConsentStatusMR.NON_PERSONALIZED);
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
        dialog = new AlertDialog.Builder(context)
                .setTitle("Can we use your data to show you relevant ads? Privacy policy: " + privacyUrl)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ConsentStatusMR status = statuses.get(which);
                        boolean adFree = status == null;
                        if (!adFree) {
                            ConsentInformationMR.getInstance(context).setConsentStatus(status);
                        }
                        listener.onConsentFormClosed(adFree ? ConsentStatusMR.UNKNOWN : status, adFree);
                    }
                })
                .setCancelable(false)
                .create();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        dialog.show();
        listener.onConsentFormOpened();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static class BuilderMR {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListenerMR listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public BuilderMR(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public BuilderMR withListenerMR(ConsentFormListenerMR listener) {
            this.listener = listener;
            return this;
        }

        public BuilderMR withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public BuilderMR withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public BuilderMR withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentFormMR build() {
            return new ConsentFormMR(this);
        }
    }
}
