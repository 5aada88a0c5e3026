/*
 * Checks ad removal and purchases under Robolectric: the buy-pro screen and its static purchase
 * handlers, the older buy-pro dialog activity, and the app-open ad manager held by
 * ApplicationMain. purchase() builds Purchase objects from JSON, the handlers are called directly,
 * and every effect is read back through Constants.isAdsRemoved, the persisted flag these calls
 * share. As the store cannot be reached, the screens are checked in their unavailable state.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.ixvadex.battery.widget.R;
import com.ixvadex.iap.BillingClientLifecycle;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsPurchaseTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** A purchase as Google Play reports it; purchaseState 0 is purchased, 4 pending. */
    private static Purchase purchase(String productId, int purchaseState) throws JSONException {
        // Only productId and purchaseState vary; the token is made from the product id so each
        // product gets its own token.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.ixvadex.battery.widget\",\"productId\":\""
                + productId + "\",\"purchaseTime\":1,\"purchaseState\":" + purchaseState
                + ",\"purchaseToken\":\"token-" + productId + "\",\"acknowledged\":true}", "signature");
    }

    @Test
    public void buyProScreenOpensUnpaidAndRecordsOnlyTheAppSku() throws JSONException {
        ActivityBuyPro screen = Robolectric.buildActivity(ActivityBuyPro.class).setup().get();
        // Idling runs whatever the screen's setup posted to the main looper before its state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The store can't be reached: still loading, nothing bought.
        assertEquals("Loading", ((TextView) screen.findViewById(R.id.textViewContainer1Title)).getText().toString());
        assertFalse(Constants.isAdsRemoved(screen));

        BillingClientLifecycle billing = ((ApplicationMain) screen.getApplication()).getBillingClientLifecycle();
        // A purchased product other than the app SKU must leave ads on and the offer container
        // visible.
        ActivityBuyPro.registerPurchasesAndSubscriptions(screen, billing,
                Collections.singletonList(purchase("some_other_product", 0)), "inapp");
        assertFalse(Constants.isAdsRemoved(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayoutContainer1).getVisibility());

        // The app SKU with state 0, purchased, turns ads off.
        ActivityBuyPro.registerPurchasesAndSubscriptions(screen, billing,
                Collections.singletonList(purchase(Constants.getApplicationSKU(), 0)), "inapp");
        assertTrue(Constants.isAdsRemoved(screen));
        // "Already Purchased" replaces the offer.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayoutContainer3).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linearLayoutContainer1).getVisibility());

        // The close button finishes the screen.
        screen.findViewById(R.id.imageButtonCloseX).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void handlePurchaseRecordsOnlyPurchasedAppProductsAndAnEmptyListClears() throws JSONException {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BillingClientLifecycle billing = BillingClientLifecycle.getInstance(app);

        // State 4 is pending, so even the app SKU leaves ads on.
        ActivityBuyPro.handlePurchase(activity, billing, purchase(Constants.getApplicationSKU(), 4));
        assertFalse(Constants.isAdsRemoved(activity));

        // A purchased monthly subscription also turns ads off.
        ActivityBuyPro.handlePurchase(activity, billing, purchase(Constants.getApplicationSubscriptionMonthlySKU(activity), 0));
        assertTrue(Constants.isAdsRemoved(activity));

        // An empty subs list clears the flag that the subscription above set, so this step has to
        // come after it.
        ActivityBuyPro.registerPurchasesAndSubscriptions(activity, billing, Collections.<Purchase>emptyList(), "subs");
        assertFalse(Constants.isAdsRemoved(activity));
    }

    @Test
    public void legacyBuyProDialogReportsStoreUnavailableAndClosesOnNoAndBack() {
        BuyProActivity first = Robolectric.buildActivity(BuyProActivity.class).setup().get();
        // Idling lets the dialog show and the unavailability toast be posted before both are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("unavailable"));

        // The No button dismisses the dialog and finishes the activity, checked after the looper
        // runs the dismissal.
        first.dialog.findViewById(R.id.styleTextImageButtonNo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.dialog.isShowing());
        assertTrue(first.isFinishing());

        BuyProActivity second = Robolectric.buildActivity(BuyProActivity.class).setup().get();
        // Back on the dialog of a second, new activity finishes it too.
        second.dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void appOpenGateFetchesWithoutFillShowsNothingAndLoadingScreenFinishes() {
        // appOpenManager is a static field, set once the application has been created.
        AppOpenManager manager = ApplicationMain.appOpenManager;
        assertNotNull(manager);

        // The app comes to the foreground on a screen that never gets an open ad.
        Activity excluded = Robolectric.buildActivity(ActivityBuyPro.class).setup().get();
        assertTrue(excluded instanceof InterfaceExcludeOpenAds);
        shadowOf(Looper.getMainLooper()).idle();
        // Intents from building the screen are cleared so that only what onStart starts is
        // checked.
        shadowOf(app).clearNextStartedActivities();
        manager.onStart();
        assertNull(shadowOf(app).getNextStartedActivity());
        // onStart starts no activity on an excluded screen but does post work, so the looper is
        // not idle until it runs.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        // After that work runs no ad has been loaded, so none is available.
        assertFalse(manager.isAdAvailable());

        // The loading screen finishes during setup.
        ActivityLoading loading = Robolectric.buildActivity(ActivityLoading.class).setup().get();
        assertTrue(loading.isFinishing());
    }

    @Test
    public void isShowOpenAdsChecksRemovedAdsAndTheLastFullScreenAdBeforeTheScreen() {
        // No screen has started, so a screen check made earlier than these would fail.
        AppOpenManager manager = ApplicationMain.appOpenManager;

        Constants.setBuyProPurchased(app, true);
        // A pro purchase alone is enough to block the open ad.
        assertFalse(manager.isShowOpenAds());

        Constants.setBuyProPurchased(app, false);
        // With the purchase cleared, a full-screen ad just shown still blocks the open ad.
        ApplicationMain.fullScreenAdShowed();
        assertFalse(manager.isShowOpenAds());
    }
}
