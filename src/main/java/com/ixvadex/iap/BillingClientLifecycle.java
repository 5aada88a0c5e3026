/*
 * One shared billing connection feeds three LiveData streams. Each ON_CREATE of an observing
 * screen counts up and connects if needed, and the last ON_DESTROY ends the connection. After a
 * successful setup, product details go to skusWithSkuDetails and owned purchases go to
 * purchaseUpdateEvent, plus subscriptionUpdateEvent when subscriptions are enabled. Flow purchases
 * return through onPurchasesUpdated. Every billing call uses billingClient, so it only works
 * between a create and the last destroy.
 */
package com.ixvadex.iap;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.ProductInfoMR;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects to Google Play Billing while an observing screen exists, and publishes the owned
 * purchases ("inapp" and "subs") and the product details of the app's SKUs. Without the store app
 * the client can't connect, so nothing is published and the app stays unpaid.
 */
public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {
    private static final String TAG = "BillingClientLifecycle";

    /**
     * Set when the purchase flow reports a new purchase; the screen that handles it clears it.
     */
    public static boolean isNewPurchase;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile BillingClientLifecycle instance;

    /**
     * Owned in-app purchases from queries share this stream with purchases of either type from the
     * purchase flow.
     */
    public final MutableLiveData<List<Purchase>> purchaseUpdateEvent = new MutableLiveData<>();
    /**
     * Owned subscriptions; posted only when subscriptions are enabled and the query succeeds.
     */
    public final MutableLiveData<List<Purchase>> subscriptionUpdateEvent = new MutableLiveData<>();
    /**
     * Product details keyed by product id, merged across the in-app and subscription queries.
     */
    public final MutableLiveData<Map<String, ProductDetails>> skusWithSkuDetails = new MutableLiveData<>();

    private final Application application;
    /**
     * Null before the first create and after the last destroy.
     */
    private BillingClient billingClient;
    private int observerCount;

    private BillingClientLifecycle(Application application) {
        this.application = application;
    }

    /**
     * The Application from the first call is kept; later calls return that instance and ignore
     * their argument.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(application);
                }
            }
        }
        return instance;
    }

    /**
     * Several screens observe at once; the connection is closed when the last one is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        observerCount++;
        // Reuses a client another screen already built, so all observers share one connection.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(application)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        // A ready client is left alone; a new or disconnected one starts connecting, with the
        // result in onBillingSetupFinished.
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Each destroy must follow a create; e.g. two screens created and one destroyed leave the
        // count at 1 and the connection open.
        observerCount--;
        if (observerCount == 0) {
            billingClient.endConnection();
            // Dropped so the next create builds a new client instead of reusing an ended one.
            billingClient = null;
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // On failure nothing is queried and the LiveData keep whatever they last held.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        queryProductDetails(BillingClient.ProductType.INAPP, Collections.singletonList(Constants.getApplicationSKU()));
        queryPurchases(BillingClient.ProductType.INAPP, purchaseUpdateEvent);
        // Both subscription SKUs go in one details request, so a single response can add two
        // entries.
        if (Constants.isApplicationSubscriptionEnabled()) {
            List<String> subscriptionSkus = new ArrayList<>();
            subscriptionSkus.add(Constants.getApplicationSubscriptionMonthlySKU(application));
            subscriptionSkus.add(Constants.getApplicationSubscriptionAnnuallySKU(application));
            queryProductDetails(BillingClient.ProductType.SUBS, subscriptionSkus);
            queryPurchases(BillingClient.ProductType.SUBS, subscriptionUpdateEvent);
        }
    }

    /**
     * The next screen that observes reconnects (create() on its ON_CREATE).
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
    }

    /**
     * Runs asynchronously; a non-OK result posts nothing, so observers keep the previous list.
     */
    private void queryPurchases(String productType, final MutableLiveData<List<Purchase>> event) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // postValue is safe from any thread and delivers the list on the main
                            // thread.
                            event.postValue(purchases);
                        }
                    }
                });
    }

    private void queryProductDetails(String productType, List<String> productIds) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId).setProductType(productType).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            return;
                        }
                        // Merges rather than replaces, so the INAPP and SUBS responses don't erase
                        // each other: e.g. {app} then {monthly, annual} gives a map of three, and
                        // an id seen again takes the newer details.
                        synchronized (skusWithSkuDetails) {
                            Map<String, ProductDetails> map = new HashMap<>();
                            // Null before the first response, so the merge then starts empty.
                            if (skusWithSkuDetails.getValue() != null) {
                                map.putAll(skusWithSkuDetails.getValue());
                            }
                            for (ProductDetails productDetails : productDetailsList) {
                                map.put(productDetails.getProductId(), productDetails);
                            }
                            skusWithSkuDetails.postValue(map);
                        }
                    }
                });
    }

    /**
     * Purchases from the purchase flow; the observers check each one's products and state.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
        // A cancelled or failed flow, or a null list, posts nothing and leaves isNewPurchase as it
        // was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            isNewPurchase = true;
            purchaseUpdateEvent.postValue(purchases);
        }
    }

    public void launchPurchaseFlow(Activity activity, ProductInfoMR productInfo) {
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productInfo.getProductDetails());
        // The offer token is added only when ProductInfoMR has one; otherwise the details go
        // alone.
        if (productInfo.getOfferToken() != null) {
            params.setOfferToken(productInfo.getOfferToken());
        }
        // The returned result only says whether the flow launched and is logged; the purchase
        // itself arrives in onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build())).build());
        Log.d(TAG, "launchBillingFlow: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
    }

    /**
     * Needs a connected client; the result is only logged, with no retry on failure.
     */
    public void acknowledgePurchase(String purchaseToken) {
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.d(TAG, "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    }
                });
    }
}
