/*
 * Sets up the main weather-clock screen that concrete activities extend. On creation it loads
 * remote config and hooks the billing client into the activity lifecycle. It then either sizes and
 * starts the banner ad, runs the consent flow, or removes ads, and finally schedules the rate
 * dialog. The consent flow stores the user's choice through Constants before ads start, and the
 * onConsentFormClosed flag lets onResume run the check again when the form closed without consent
 * being recorded. The rest switches panels with 400 ms fades, swaps day-details fragments by tag,
 * and keeps first-start flags in shared preferences.
 */
package com.ixvadex.weather.clock.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.ixvadex.ads.AdSizeMR;
import com.ixvadex.battery.widget.R;
import com.ixvadex.consent.ConsentFormListenerMR;
import com.ixvadex.consent.ConsentFormMR;
import com.ixvadex.consent.ConsentInfoUpdateListenerMR;
import com.ixvadex.consent.ConsentInformationMR;
import com.ixvadex.consent.ConsentStatusMR;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigSettingsMR;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Abstract base: subclasses fill in manageBuyProBannerAds and may override
 * setDefaultsToRemoteConfig, and getActivity hands them this activity for the Unity weather calls.
 */
public abstract class ActivityMainAbstract extends ActivityUnityAbstract {
    /**
     * Static, so any class can read whether an instance of this activity is between onResume and
     * onPause; it is set before super.onResume and cleared before super.onPause.
     */
    public static boolean isActivityVisible = false;
    public Context context;
    /**
     * popupSnackbarForCompleteUpdate returns early while this is null, so no restart prompt
     * appears until it is assigned.
     */
    AppUpdateManager appUpdateManager;
    private FirebaseRemoteConfigMR firebaseRemoteConfig;
    /**
     * Taken from ApplicationMain in onCreate and then added as a lifecycle observer of this
     * activity.
     */
    private BillingClientLifecycle billingClientLifecycle;
    /**
     * Kept in a field so displayConsentForm can skip building a second form while one is showing,
     * and so the load callback can show the form it belongs to.
     */
    private ConsentFormMR consentForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Refers to the activity itself, for code that needs a Context from this screen.
        context = this;

        // The fetch started here is asynchronous, so the ad flags it writes to preferences may be
        // stored after onCreate has returned.
        initRemoteConfig();

        billingClientLifecycle = ((ApplicationMain)getApplication()).getBillingClientLifecycle();

        // Registering the billing client as an observer ties its start and stop to this activity's
        // lifecycle events.
        getLifecycle().addObserver(billingClientLifecycle);

        // Register purchases and subscriptions whenever the billing client reports updates
        billingClientLifecycle.purchaseUpdateEvent.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) {
                    // The last argument tells the registration whether the list holds one-time
                    // products ("inapp") or subscriptions ("subs"); null updates are ignored.
                    ActivityBuyPro.registerPurchasesAndSubscriptions(ActivityMainAbstract.this, billingClientLifecycle, purchases, "inapp");
                }
            }
        });

        billingClientLifecycle.subscriptionUpdateEvent.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) {
                    ActivityBuyPro.registerPurchasesAndSubscriptions(ActivityMainAbstract.this, billingClientLifecycle, purchases, "subs");
                }
            }
        });

        Log.d(Constants.LOG_TAG, "Consent: Constants.isAdsRemoved=" + Constants.isAdsRemoved(this) + " Constants.isConsentGDPRTaken()=" + Constants.isConsentGDPRTaken(this));
        // Three paths: ads removed skips ads entirely, consent already recorded starts the banner
        // at once, and otherwise ads start only from the consent callbacks in manageConsent.
        if(!Constants.isAdsRemoved(this)) {
            if(Constants.isConsentGDPRTaken(this)) {
                LinearLayout linearLayoutForAd = (LinearLayout) findViewById(R.id.linearLayoutForAd);
                AdSizeMR adSizeMR = getAdaptiveBannerAdSize();
                ViewGroup.LayoutParams params = linearLayoutForAd.getLayoutParams();
                // The container gets the adaptive banner's height, converted through
                // getScaledValue, before any ad is requested.
                params.height = HelperWeatherClockLibrary.getScaledValue(this, adSizeMR.getAdSize().getHeight());
                linearLayoutForAd.setLayoutParams(params);
                // The banner follows the personalization choice stored with the consent.
                initializeAds(linearLayoutForAd, Constants.isPersonalizedAdsAllowed(this));

                manageBuyProBannerAds();
            } else {
                LinearLayout linearLayoutForAd = (LinearLayout) findViewById(R.id.linearLayoutForAd);
                manageConsent(linearLayoutForAd);
            }
        } else {
            removeAds();
        }

        // The rate dialog is set up on every path, including when ads are removed.
        initRateDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        isActivityVisible = true;
        super.onResume();

        // Covers the form closing without consent being stored, as when the user picked the
        // ad-free option and was sent to ActivityBuyPro; on return, a purchase that removed ads
        // hides the banner, otherwise the consent check runs again.
        if(onConsentFormClosed && !Constants.isConsentGDPRTaken(this)) {
            if (Constants.isAdsRemoved(this)) {
                removeAds();
            } else {
                LinearLayout linearLayoutForAd = (LinearLayout) findViewById(R.id.linearLayoutForAd);
                manageConsent(linearLayoutForAd);
            }
        }

        // After an app-open ad closes, the main UI is shown again and the flag is cleared, so this
        // runs once for each closed ad.
        if(AppOpenManager.isOpenAdsJustClosed) {
            showOrHideMainUi(true);
            AppOpenManager.isOpenAdsJustClosed = false;
        }
    }

    @Override
    public void onPause() {
        isActivityVisible = false;
        super.onPause();
    }

    public void initRateDialog(){
        // AppRate counts days and launches: the dialog becomes eligible 5 days after install and
        // after 5 launches, and after "later" it waits 3 days before asking again.
        AppRate.with(this)
                .setInstallDays(5)
                .setLaunchTimes(5)
                .setRemindInterval(3)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        // The clicked button's code is only logged.
                        Log.d(MainFragmentActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Defaults are registered before the fetch starts, so the getters in
     * processRemoteConfigSettings return values even when the fetch fails.
     */
    protected void initRemoteConfig() {
        // Get Remote Config instance.
        firebaseRemoteConfig = FirebaseRemoteConfigMR.getInstance();

        // Apply default config settings on debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Settings built with no options are applied only when the app's debuggable flag is
            // set.
            FirebaseRemoteConfigSettingsMR configSettings = new FirebaseRemoteConfigSettingsMR.BuilderMR().build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        }

        setDefaultsToRemoteConfig(this, firebaseRemoteConfig);

        fetchConfigs();
    }

    /**
     * Subclasses can override this to supply other defaults; this version loads them from
     * remote_config_defaults.
     */
    public void setDefaultsToRemoteConfig(Context context, FirebaseRemoteConfigMR firebaseRemoteConfig) {
        // Set default Remote Config parameter values from the bundled xml.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }


    /**
     * Fetches and activates configuration values from Firebase Remote Config, then stores
     * the ad settings locally whether or not the fetch succeeded.
     */
    private void fetchConfigs() {
        Log.d(Constants.LOG_TAG, "fetchConfigs Fetch");

        // The listener is bound to this activity, so it is dropped when the activity stops;
        // success and failure both fall through to processRemoteConfigSettings, which then reads
        // the activated values or the defaults.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this,
                new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // getResult is true when newly fetched values were activated, and
                            // false when the active set was already current.
                            boolean updated = task.getResult();
                            Log.d(Constants.LOG_TAG, "Config params updated: " + updated);
                            Log.d(Constants.LOG_TAG, "Fetch and activate succeeded");
                        } else {
                            Log.d(Constants.LOG_TAG, "Fetch failed");
                        }
                        processRemoteConfigSettings();
                    }
                });
    }

    /**
     * Copies three full-screen ad switches from remote config into shared preferences, each stored
     * under the same key name it has in remote config.
     */
    private void processRemoteConfigSettings() {
        // This value is read only for the log line.
        long versionStreetPojoList = firebaseRemoteConfig.getLong("versionStreetPojoList");

        Log.d(Constants.LOG_TAG, "Fetch Succeeded versionStreetPojoList =" + versionStreetPojoList);

        boolean isActiveFullAdsStartAppRemote = firebaseRemoteConfig.getBoolean("isActiveFullAdsStartApp");
        boolean isActiveFullAdsSettingsRemote = firebaseRemoteConfig.getBoolean("isActiveFullAdsSettings");
        boolean isActiveFullAdsDayDetailsRemote = firebaseRemoteConfig.getBoolean("isActiveFullAdsDayDetails");

        SharedPreferences sharedPreferences=getSharedPreferences(Constants.SHARED_PREFS_NAME,0);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putBoolean("isActiveFullAdsStartApp", isActiveFullAdsStartAppRemote);
        editor.putBoolean("isActiveFullAdsSettings", isActiveFullAdsSettingsRemote);
        editor.putBoolean("isActiveFullAdsDayDetails", isActiveFullAdsDayDetailsRemote);

        // apply writes to disk in the background, while in-memory reads of these preferences see
        // the new values at once.
        editor.apply();
    }

    /**
     * True while the main panel is shown; showOrHideMainUi and showOrHideDayDetailsUi keep it in
     * step.
     */
    public boolean isMainUi = true;

    protected void showOrHideMainUi(boolean show) {

        if(show) {
            // Unity weather states are refreshed only when showing, before the fade-in starts.
            processUnityWeatherStates(getActivity());
        }

        showOrHideUi(R.id.relativeLayoutMainContainerSecondCore, show);

        isMainUi = show;
    }


    /**
     * Fades the first view out over 400 ms and only then fades the second in through showOrHideUi,
     * so the two never fade at the same time; both ids must name RelativeLayouts.
     */
    protected void replaceUiWithAnimation(int viewIdRemove, int viewIdVisible) {
        final RelativeLayout relativeLayoutCurrent = (RelativeLayout) findViewById(viewIdRemove);


        relativeLayoutCurrent.animate()
                .alpha(0.0f)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // GONE is set only after the fade, so the view stays laid out while it
                        // disappears.
                        relativeLayoutCurrent.setVisibility(View.GONE);

                        showOrHideUi(viewIdVisible, true);
                    }
                });
    }

    /**
     * Works in both directions. A view being hidden gets its visibility
     * only when the fade ends, so it stays laid out for those 400 ms; a hidden view being shown is
     * made visible at alpha 0 first, so its fade-in is seen.
     */
    protected void showOrHideUi(int viewId, boolean show) {
        // Example: show on a GONE view sets alpha 0 and VISIBLE, then animates to 1 and leaves it
        // VISIBLE; hide animates to 0 and sets GONE when the animation ends.
        float alpha;
        int visible;

        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(viewId);

        if(show) {
            visible = View.VISIBLE;
            alpha = 1.0f;
            // A view already visible keeps its current alpha, so a repeated show just animates
            // toward 1.
            if (relativeLayout.getVisibility() != View.VISIBLE) {
                relativeLayout.setAlpha(0.0f);
                relativeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            visible = View.GONE;
            alpha = 0.0f;
        }

        relativeLayout.animate()
                .alpha(alpha)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Each call replaces the view animator's listener, so the end action of
                        // the newest call is the one that runs.
                        relativeLayout.setVisibility(visible);
                    }
                });
    }


    // DayDetails, Hourly, Graph
    protected void showOrHideDayDetailsUi(boolean show) {
        // isMainUi changes at once, while the views switch only after the fade-out completes.
        isMainUi = !show;

        if(show) {
            replaceUiWithAnimation(R.id.relativeLayoutMainContainerSecondCore, R.id.relativeLayoutContainerForDayDetails);
        } else {
            replaceUiWithAnimation(R.id.relativeLayoutContainerForDayDetails, R.id.relativeLayoutMainContainerSecondCore);

            // Unity states are refreshed right away, while the main panel is still waiting to fade
            // back in.
            processUnityWeatherStates(getActivity());
        }
    }

    /**
     * Showing always builds a new fragment and replaces whatever sits in the day-details
     * container; hiding looks the fragment up by tag and returns without a transaction when none
     * is attached.
     */
    protected void showOrHideDayDetailsFragment(String fragmentTag, boolean show, int dayId, boolean isVisibilityAnimated) {
        Fragment fragment = null;

        FragmentManager fragmentManager = getSupportFragmentManager();

        if(show) {
            fragment = getCreateFragmentByTag(fragmentTag, dayId);
        } else {
            // show is false here, so getFragmentByTag leaves the fragment's arguments untouched.
            fragment = getFragmentByTag(fragmentTag, show, dayId);

            if(fragment == null) {
                return;
            }
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (show) {
            fragmentTransaction.replace(R.id.linearLayoutForDayDetailsFragment, fragment, fragmentTag);

            if(isVisibilityAnimated) {
                fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.show(fragment);
            }

        } else {
            if(isVisibilityAnimated) {
                fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).remove(fragment);
            } else {
                fragmentTransaction.remove(fragment);
            }
        }

        // commit is asynchronous; the fragment change runs on a later pass of the main thread.
        fragmentTransaction.commit();
    }

    /**
     * Returns the fragment registered under the tag, or null; with setData true its arguments are
     * replaced by a bundle holding only dayId.
     */
    public Fragment getFragmentByTag(String fragmentTag, boolean setData, int dayId) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

        if(fragment == null) {
            return fragment;
        } else {

            if(setData) {
                Bundle arguments = new Bundle();
                arguments.putInt("dayId", dayId);

                fragment.setArguments(arguments);
            }
        }

        return fragment;
    }

    /**
     * Maps the three known tags to new fragments carrying dayId; for example
     * "fragmentHourlyDetails" with dayId 2 gives a FragmentHourlyDetails whose arguments hold
     * dayId=2, and any other tag returns null.
     */
    public Fragment getCreateFragmentByTag(String fragmentTag, int dayId){
        Fragment fragment = null;

        Bundle arguments = new Bundle();
        arguments.putInt("dayId", dayId);

        if (fragmentTag.equals("fragmentDayDetails")) {
            fragment = new FragmentDayDetails();
        }

        if(fragmentTag.equals("fragmentHourlyDetails")) {
            fragment = new FragmentHourlyDetails();
        }

        if(fragmentTag.equals("fragmentDayGraph")) {
            fragment = new FragmentDayGraph();
        }

        if(fragment == null) {
            return null;
        }

        fragment.setArguments(arguments);

        return fragment;
    }

    // Settings Ui coding sequence
    protected boolean isAppFirstStart(){
        // Defaults to true, so a fresh install counts as first start until setAppFirstStartBoolean
        // stores false.
        SharedPreferences sharedPreferences=getSharedPreferences(Constants.SHARED_PREFS_NAME,0);
        return sharedPreferences.getBoolean("isAppFirstStart", true);
    }

    protected void setAppFirstStartBoolean(){
        SharedPreferences sharedPreferences=getSharedPreferences(Constants.SHARED_PREFS_NAME,0);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putBoolean("isAppFirstStart", false);

        editor.apply();
    }

    protected boolean isAppStartSubscriptionShowed(){
        SharedPreferences sharedPreferences=getSharedPreferences(Constants.SHARED_PREFS_NAME,0);
        // Defaults to false until setAppFirstStartSubscriptionShowedBoolean stores true.
        return sharedPreferences.getBoolean("isAppStartSubscriptionShowed", false);
    }

    protected void setAppFirstStartSubscriptionShowedBoolean(){
        SharedPreferences sharedPreferences=getSharedPreferences(Constants.SHARED_PREFS_NAME,0);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putBoolean("isAppStartSubscriptionShowed", true);

        editor.apply();
    }

    // --- In-app update ---

    InstallStateUpdatedListener installStateUpdatedListener = state -> {
        // DOWNLOADED triggers the restart prompt, INSTALLED is ignored, and any state other than
        // these and DOWNLOADING is logged.
        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            long bytesDownloaded = state.bytesDownloaded();
            long totalBytesToDownload = state.totalBytesToDownload();
        } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            // do nothing
        } else {
            Log.i(Constants.LOG_TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
        }
    };

    /**
     * Unregisters from install updates before prompting, so a repeated DOWNLOADED state cannot
     * stack another snackbar; the snackbar stays until the user taps RESTART, which calls
     * completeUpdate.
     */
    private void popupSnackbarForCompleteUpdate() {
        if(appUpdateManager == null) {
            return;
        }

        appUpdateManager.unregisterListener(installStateUpdatedListener);

        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.main_activity_pager),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
        // The action text is drawn in opaque red, in ARGB form.
        snackbar.setActionTextColor(0xffff0000);
        snackbar.show();
    }

    // == Consent code block ==

    boolean onConsentFormClosed = false;
    /**
     * Asks for the current consent status: inside the EEA or when location is unknown, UNKNOWN
     * opens the form, while a stored personalized or non-personalized choice starts ads with that
     * choice; outside the EEA, consent is recorded as taken and personalized ads start. A failed
     * update starts no ads.
     */
    public void manageConsent(LinearLayout linearLayoutForAd) {
        Log.d(Constants.LOG_TAG, "Consent: manageConsent");

        String[] publisherIds = {"pub-0000000000000000"};

        ConsentInformationMR consentInformation = FragmentActivityAbstractAds.getConsentInformation(this);

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListenerMR() {
            @Override
            public void onConsentInfoUpdated(ConsentStatusMR consentStatus) {
                Log.d(Constants.LOG_TAG, "Consent: onConsentInfoUpdated");
                // User's consent status successfully updated.

                boolean locationInEeaOrUnknown = ConsentInformationMR.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown();

                if (locationInEeaOrUnknown) {
                    switch (consentStatus) {
                        case UNKNOWN:
                            // Continue with displaying the consent form
                            displayConsentForm(linearLayoutForAd);
                            break;
                        case PERSONALIZED:
                            Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, true);
                            initializeAds(linearLayoutForAd, true);
                            break;
                        case NON_PERSONALIZED:
                            Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, false);
                            initializeAds(linearLayoutForAd, false);
                            break;
                    }
                } else {
                    Log.d(Constants.LOG_TAG, "Consent: Not in EU, displaying normal ads");
                    // User is not in the EEA/EU, so serve ads.
                    Constants.setConsentGDPRTaken(ActivityMainAbstract.this, true);
                    initializeAds(linearLayoutForAd, true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.d(Constants.LOG_TAG, "Consent: onFailedToUpdateConsentInfo");
                // User's consent status failed to update.
            }
        });
    }

    /**
     * Returns early while a form is showing, so repeated onResume calls do not open a second one;
     * the privacy link comes from the remote key urlPrivacy, with a built-in address as fallback.
     */
    private void displayConsentForm(LinearLayout linearLayoutForAd) {

        if(consentForm != null && consentForm.isShowing()) {
            return;
        }

        URL privacyUrl = null;
        try {
            privacyUrl = new URL(firebaseRemoteConfig.getString("urlPrivacy"));
        } catch (MalformedURLException e) {
            Log.e(Constants.LOG_TAG, "Error processing privacy policy url", e);
        }

        // privacyUrl is null here only when the remote value failed to parse, which sends it to
        // the fallback.
        if(privacyUrl == null) {
            try {
                privacyUrl = new URL("http://www.app-publisher.example/apps/privacypolicy/privacy_ads_location_firebase_places_weather.html");
            } catch (MalformedURLException e) {
                Log.e(Constants.LOG_TAG, "Error processing privacy policy url", e);
            }
        }

        // The form is built and loaded here but shows itself from onConsentFormLoaded, once
        // loading ends.
        consentForm = new ConsentFormMR.BuilderMR(this, privacyUrl)
            .withListenerMR(new ConsentFormListenerMR() {
                @Override
                public void onConsentFormLoaded() {
                    // Consent form loaded successfully.
                    try {
                        // Skipping show while finishing, and catching BadTokenException, covers a
                        // load that completes after the activity's window is gone.
                        if (!isFinishing()) {
                            consentForm.show();
                        }
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConsentFormOpened() {
                    // Consent form was opened.
                }

                @Override
                public void onConsentFormClosed(ConsentStatusMR consentStatus, Boolean userPrefersAdFree) {
                    // Consent form was closed.
                    onConsentFormClosed = true;

                    // The ad-free path opens ActivityBuyPro in a new task and records no consent,
                    // which leaves onResume to run the consent check again.
                    if(userPrefersAdFree) {
                        Intent mainIntent = new Intent(ActivityMainAbstract.this, ActivityBuyPro.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                    } else {
                        boolean isPersonalized = consentStatus.equals(ConsentStatusMR.PERSONALIZED);

                        // Storing consent as taken together with the personalization choice lets
                        // the next onCreate start ads directly.
                        Constants.setConsentGDPRTaken(ActivityMainAbstract.this, true);
                        Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, isPersonalized);

                        initializeAds(linearLayoutForAd, isPersonalized);
                    }
                }

                @Override
                public void onConsentFormError(String errorDescription) {
                    // Consent form error.
                    Log.e(Constants.LOG_TAG, "Error loading consent form: " + errorDescription);
                    // When the form fails to load, personalized ads start without consent being
                    // recorded as taken, so the consent check runs again at the next launch.
                    Constants.setPersonalizedAdsAllowed(ActivityMainAbstract.this, true);
                    initializeAds(linearLayoutForAd, true);
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .withAdFreeOption()
            .build();

        consentForm.load();
    }

    /**
     * Resets consent to UNKNOWN and clears the stored flag before restarting the first activity,
     * so its onCreate goes through manageConsent again and EEA users see the form.
     */
    public static void clearConsentAndRestartApp(Activity activity) {
        ConsentInformationMR consentInformation = FragmentActivityAbstractAds.getConsentInformation(activity);
        consentInformation.setConsentStatus(ConsentStatusMR.UNKNOWN);

        Constants.setConsentGDPRTaken(activity, false);
        ActivitySettings.restartFirstActivity(activity);
    }

    /**
     * Returns this activity for processUnityWeatherStates and for subclasses that need an
     * Activity.
     */
    protected Activity getActivity() {
        return this;
    }

    /**
     * Empty hook, called from onCreate only when consent was already recorded and ads are not
     * removed; subclasses fill it in.
     */
    protected void manageBuyProBannerAds() {

    }
}
