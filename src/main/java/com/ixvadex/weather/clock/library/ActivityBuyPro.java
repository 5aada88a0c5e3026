/*
 * Sells ad removal as a one-time purchase or as monthly and annual subscriptions, and once ads are
 * removed shows a manage or already-purchased state instead. onCreate shows a loading state, wires
 * billing, then either shows the owned state or waits for product details. checkSkuDetailsGoogle
 * relies on billingClientLifecycle having been set by initInAppBillingGoogle, so billing must be
 * initialised first. Purchase lists from the shared BillingClientLifecycle go through
 * registerPurchasesAndSubscriptions into handlePurchase, which stores the purchase flags and
 * switches this screen when it is the caller. On Huawei builds the Google calls return early and
 * the inherited Huawei availability, purchase and subscription-page calls are used.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixvadex.battery.widget.R;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityBuyPro extends ActivityAbstractInAppPurchase implements InterfaceExcludeOpenAds {

    Dialog dialog;
    boolean isDialogOnScreen = false;

    /**
     * Taken from ApplicationMain in initInAppBillingGoogle, so it stays null on Huawei builds,
     * where checkSkuDetailsGoogle returns before reading it.
     */
    private BillingClientLifecycle billingClientLifecycle;

    /**
     * When non-null, manageSubscriptions adds it and the package name to the Play subscriptions
     * link; when null the general subscriptions page opens.
     */
    public static String skuPurchased;

    /**
     * Read from the launching intent, defaulting to true; while false onBackPressed ignores back,
     * and handlePurchase sets it to true after a subscription purchase so back works again.
     */
    boolean isAppStartSubscriptionShowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_buypro);
        processIntent(getIntent());
        // The loading state stays until the owned state or the offers replace it.
        setLoadingViews();
        initInAppBilling();
        manageButtonCloseX();

        Bitmap bitmapBuy = HelperWeatherClockLibrary.getBitmapBottomLine(this);
        ((ImageView) findViewById(R.id.imageViewTopLine)).setImageBitmap(bitmapBuy);

        ((StyleTextImageView) findViewById(R.id.styleTextImageViewTitle)).setText(getString(R.string.remove_ads));
        // Background depends on the app variant: id 2 gives black, id 1 a fixed drawable, neon
        // style or id 4 a drawable chosen by the helper, and any other id keeps the layout's own
        // background.
        if (Constants.getApplicationWeatherClockId() == 2) {
            ((LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer)).
                    setBackgroundColor(Color.BLACK);
        } else if (Constants.getApplicationWeatherClockId() == 1) {
            ((LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer)).
                    setBackgroundResource(R.drawable.main_background_0);
        } else if (Constants.isApplicationNeonStyle() ||
                Constants.getApplicationWeatherClockId() == 4) {
            ((LinearLayout) findViewById(R.id.linearLayoutActivityMainContainer)).
                    setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }

        // The owned state skips the product query entirely: with subscriptions enabled its button
        // opens subscription management, otherwise it only reads Already Purchased.
        if (Constants.isAdsRemoved(getApplicationContext())) {
            if (Constants.isApplicationSubscriptionEnabled()) {
                showManageSubscription();
            } else {
                showAlreadyPurhcased();
            }
        } else {
            checkSkuDetailsGoogle();
        }
    }

    private void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // A missing extra gives true, so back works unless the caller passes false.
        isAppStartSubscriptionShowed = intent.getBooleanExtra("isAppStartSubscriptionShowed", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void checkIfAvailableHUAWEIIAP() {
        if (!Constants.isHuaweiBuild()) return;

        // The anonymous callback overrides none of its methods, so only the interface's own
        // behaviour reacts to the availability result.
        checkIfAvailableHUAWEIIAP(new OnHuaweiPaymentAvailableCallBack() {});
    }

    public void initInAppBilling() {
        if (Constants.isHuaweiBuild()) {
            checkIfAvailableHUAWEIIAP();
        } else {
            initInAppBillingGoogle();
        }
    }

    public void initInAppBillingGoogle() {
        if (Constants.isHuaweiBuild()) return;

        // One shared instance lives in the Application, so purchase state outlives this screen;
        // registering it as a lifecycle observer lets it follow this activity's lifecycle events.
        billingClientLifecycle = ((ApplicationMain)getApplication()).getBillingClientLifecycle();
        getLifecycle().addObserver(billingClientLifecycle);

        // Null lists are skipped, while an empty list still reaches
        // registerPurchasesAndSubscriptions and clears the one-time purchase flag.
        billingClientLifecycle.purchaseUpdateEvent.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) {
                    registerPurchasesAndSubscriptions(ActivityBuyPro.this, billingClientLifecycle, purchases, "inapp");
                }
            }
        });

        // Without subscriptions enabled, subscription updates are not observed, so this screen
        // never sets or clears the subscription flag from them.
        if (!Constants.isApplicationSubscriptionEnabled()) return;

        billingClientLifecycle.subscriptionUpdateEvent.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> subscriptionPurchases) {
                if (subscriptionPurchases != null) {
                    registerPurchasesAndSubscriptions(
                            ActivityBuyPro.this,
                            billingClientLifecycle,
                            subscriptionPurchases,
                            "subs");
                }
            }
        });
    }

    public void checkSkuDetailsGoogle() {
        if (Constants.isHuaweiBuild()) return;

        // Only a non-empty map shows offers; each ProductDetails is wrapped in ProductInfoMR, and
        // the list follows the map's value iteration order.
        billingClientLifecycle.skusWithSkuDetails.observe(this, new Observer<Map<String, ProductDetails>>() {
            @Override
            public void onChanged(Map<String, ProductDetails> skusWithProductDetails) {
                if (skusWithProductDetails != null && skusWithProductDetails.size() > 0) {
                    int stat = Constants.SENSOR_TYPE_TEMPERATURE;

                    List<ProductDetails> productDetailsList = new ArrayList<>();
                    productDetailsList.addAll(skusWithProductDetails.values());

                    List<ProductInfoMR> productInfoList = new ArrayList<>();

                    for (int i = 0; i < productDetailsList.size(); i++) {
                        productInfoList.add(new ProductInfoMR(productDetailsList.get(i)));
                    }

                    showBuySubscriptionsOrIAP(productInfoList);
                }
            }
        });
    }

    /**
     * Static so other activities can feed their own purchase lists. productType must be exactly
     * "inapp" or "subs": an empty "subs" list sets the subscription flag false and leaves the
     * one-time flag untouched, and any other string clears nothing.
     */
    public static void registerPurchasesAndSubscriptions(
            final Activity activity,
            final BillingClientLifecycle billingClientLifecycle,
            List<Purchase> purchases, final String productType) {
        if (purchases == null || purchases.size() == 0) {
            Log.d(Constants.LOG_TAG, "Billing3 No Purchases.. Ads Mode Enabled");

            if (productType.equals("inapp")) {
                Constants.setBuyProPurchased(activity, false);
            }

            if (productType.equals("subs")) {
                Constants.setSubscriptionPurchased(activity, false);
            }

            return;
        }

        for (Purchase purchase : purchases) {
            List<String > skus = purchase.getProducts();
            if (skus != null && skus.size() > 0) {
                // Only the first product id is logged; handlePurchase still checks every product
                // of the purchase.
                String sku = skus.get(0);
                {
                    Log.d(Constants.LOG_TAG, "processPurchases Register purchase with sku: " + sku);
                }
            }

            handlePurchase(activity, billingClientLifecycle, purchase);
        }
    }

    public static void handlePurchase(final Activity activity, BillingClientLifecycle billingClientLifecycle, Purchase purchase) {

        Log.d(Constants.LOG_TAG, "Billing3 BuyProActivity handlePurchase");


        // A purchase counts if any of its products equals the one-time SKU or either subscription
        // SKU; purchases of other products return at once, before any acknowledgement.
        boolean hasBuy = purchase.getProducts().contains(Constants.getApplicationSKU());
        boolean hasSubscription =
                purchase.getProducts().contains(Constants.getApplicationSubscriptionMonthlySKU(activity)) ||
                        purchase.getProducts().contains(Constants.getApplicationSubscriptionAnnuallySKU(activity));

        if (!hasBuy && !hasSubscription) return;

        // Any state other than PURCHASED, such as pending, returns before acknowledging or setting
        // flags.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;

        // Acknowledgement is sent only once per purchase; Google Play refunds purchases that stay
        // unacknowledged.
        if (!purchase.isAcknowledged()) {
            billingClientLifecycle.acknowledgePurchase(purchase.getPurchaseToken());
        }

        Log.d(Constants.LOG_TAG, "Billing3 BuyProActivity handlePurchase Purchase is buy pro.");

        // Within this class the flags are only set true here; clearing happens only through empty
        // lists in registerPurchasesAndSubscriptions.
        if (hasBuy) {
            Constants.setBuyProPurchased(activity, true);
        }

        if (hasSubscription) {
            Constants.setSubscriptionPurchased(activity, true);
        }

        // Other activities only get the flags stored; the screen update happens only when this
        // activity made the call.
        if (activity instanceof ActivityBuyPro) {
            ActivityBuyPro buyProActivity = ((ActivityBuyPro)activity);

            if (Constants.isApplicationSubscriptionEnabled()) {
                buyProActivity.isAppStartSubscriptionShowed = true;

                buyProActivity.showManageSubscription();

                // isNewPurchase is a shared static flag; resetting it after finishing means a
                // later refresh of the same purchase only shows the manage state and leaves the
                // screen open.
                if(BillingClientLifecycle.isNewPurchase) {
                    buyProActivity.finish();
                    BillingClientLifecycle.isNewPurchase = false;
                }
            } else {
                buyProActivity.showAlreadyPurhcased();
            }
        }
    }

    @Override
    protected void onPause() {
        if (dialog != null) dialog.dismiss();

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back is consumed and ignored while the flag is false; the close button still finishes
        // the activity.
        if (isAppStartSubscriptionShowed) {
            super.onBackPressed();
        }
    }

    /**
     * Hides container 2 and leaves container 1 with a fixed Loading title and an empty
     * description.
     */
    public void setLoadingViews() {
        LinearLayout linearLayoutContainer1 = (LinearLayout) findViewById(R.id.linearLayoutContainer1);
        LinearLayout linearLayoutContainer2 = (LinearLayout) findViewById(R.id.linearLayoutContainer2);
        linearLayoutContainer2.setVisibility(View.GONE);

        TextView textViewContainer1Title = (TextView) findViewById(R.id.textViewContainer1Title);


        TextView textViewDesciptionVersion1 = (TextView) findViewById(R.id.textViewDesciptionVersion1);
        textViewContainer1Title.setText("Loading");
        textViewDesciptionVersion1.setText("");
    }

    /**
     * Shows only container 3; its button is labelled Already Purchased and its click listener does
     * nothing.
     */
    public void showAlreadyPurhcased() {
        LinearLayout linearLayoutContainer1 = (LinearLayout) findViewById(R.id.linearLayoutContainer1);
        LinearLayout linearLayoutContainer2 = (LinearLayout) findViewById(R.id.linearLayoutContainer2);
        LinearLayout linearLayoutContainer3 = (LinearLayout) findViewById(R.id.linearLayoutContainer3);
        linearLayoutContainer2.setVisibility(View.GONE);
        linearLayoutContainer1.setVisibility(View.GONE);
        linearLayoutContainer3.setVisibility(View.VISIBLE);

        ImageButton imageButtonSecond = (ImageButton) findViewById(R.id.imageButton3);
        manageButtonCallToAction(imageButtonSecond, "Already Purchased");

        imageButtonSecond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }


        });
    }

    /**
     * Same layout as showAlreadyPurhcased, but the button opens manageSubscriptions.
     */
    public void showManageSubscription() {
        LinearLayout linearLayoutContainer1 = (LinearLayout) findViewById(R.id.linearLayoutContainer1);
        LinearLayout linearLayoutContainer2 = (LinearLayout) findViewById(R.id.linearLayoutContainer2);
        LinearLayout linearLayoutContainer3 = (LinearLayout) findViewById(R.id.linearLayoutContainer3);
        linearLayoutContainer2.setVisibility(View.GONE);
        linearLayoutContainer1.setVisibility(View.GONE);
        linearLayoutContainer3.setVisibility(View.VISIBLE);

        ImageButton imageButtonSecond = (ImageButton) findViewById(R.id.imageButton3);
        manageButtonCallToAction(imageButtonSecond, getString(R.string.manage_subscription));

        imageButtonSecond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manageSubscriptions();
            }


        });
    }

    /**
     * Checks ownership again so offers never replace an owned state when details arrive after a
     * purchase. Both offer containers start hidden and only matched products reveal them: type 1
     * and monthly (P1M or P3D) share container 1 and imageButton1, so whichever comes later in the
     * list overwrites the other; P1Y fills container 2 and imageButton2; other periods show
     * nothing.
     */
    public void showBuySubscriptionsOrIAP(List<ProductInfoMR> productInfoList) {
        if(Constants.isAdsRemoved(this)) return;

        LinearLayout linearLayoutBuyProm = (LinearLayout) findViewById(R.id.linearLayoutContainer3);
        linearLayoutBuyProm.setVisibility(View.GONE);
        ImageButton imageButtonOk = (ImageButton) findViewById(R.id.imageButton1);
        ImageButton imageButtonSecond = (ImageButton) findViewById(R.id.imageButton2);


        LinearLayout linearLayoutContainer1 = (LinearLayout) findViewById(R.id.linearLayoutContainer1);
        LinearLayout linearLayoutContainer2 = (LinearLayout) findViewById(R.id.linearLayoutContainer2);
        linearLayoutContainer2.setVisibility(View.GONE);
        linearLayoutContainer1.setVisibility(View.GONE);


        for (int i = 0; i < productInfoList.size(); i++) {
            final ProductInfoMR productInfoMR = productInfoList.get(i);


            String textSubscriptionTitle = "";
            String orText = "";
            String Price = "";
            String CancelAnytime = "";

            if (productInfoMR.getType() == 1) {
                String skuDetailsTitle = getString(R.string.buy_pro_title);
                manageButtonCallToAction(imageButtonOk, getString(R.string.buy_pro_title));
                linearLayoutContainer1.setVisibility(View.VISIBLE);

                TextView textViewContainer1Title = (TextView) findViewById(R.id.textViewContainer1Title);
                textViewContainer1Title.setText(skuDetailsTitle);

                TextView textViewDesciptionVersionTextView = (TextView) findViewById(R.id.textViewDesciptionVersion1);
                textViewDesciptionVersionTextView.setText("");

                imageButtonOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        billingClientLifecycle.launchPurchaseFlow(ActivityBuyPro.this, productInfoMR);
                        Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");
                    }
                });
            } else if (productInfoMR.getSubscriptionPeriod().equals("P1M") ||
            productInfoMR.getSubscriptionPeriod().equals("P3D")) {


                textSubscriptionTitle = getString(R.string.subscription_monthly);
                orText = getString(R.string.free_trial_for_3days);
                // The price string is substituted into the localized monthly template.
                Price = String.format(getString(R.string.then_monthly_price_until_you_cancel), productInfoMR.getPrice());
                CancelAnytime = getString(R.string.cancel_anytime);

                String skuDetailsTitle = getString(R.string.continue_to_trial);

                if(Constants.isHuaweiBuild()) {
                    skuDetailsTitle = getString(R.string.subscribe_monthly);
                }

                manageButtonCallToAction(imageButtonOk, skuDetailsTitle);
                linearLayoutContainer1.setVisibility(View.VISIBLE);

                // The monthly description joins trial text, price text and cancel text with single
                // spaces; on Huawei the trial text is dropped, so the line begins with a space.
                String textViewDesciptionVersion1 = orText + " " + Price + " " + CancelAnytime;

                if(Constants.isHuaweiBuild()) {
                    Price = String.format(getString(R.string.then_monthly_price_until_you_cancel), productInfoMR.getPrice());
                    CancelAnytime = getString(R.string.cancel_anytime);
                    textViewDesciptionVersion1 = " " + Price + " " + CancelAnytime;
                }

                TextView textViewContainer1Title = (TextView) findViewById(R.id.textViewContainer1Title);
                textViewContainer1Title.setText(textSubscriptionTitle);

                TextView textViewDesciptionVersionTextView = (TextView) findViewById(R.id.textViewDesciptionVersion1);
                textViewDesciptionVersionTextView.setText(textViewDesciptionVersion1);

                imageButtonOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");

                        // Huawei builds call the inherited initPurchase with the product id and 2;
                        // other builds launch the Google purchase flow.
                        if(Constants.isHuaweiBuild()) {
                            initPurchase(productInfoMR.getProductId(), 2);
                        } else {
                            billingClientLifecycle.launchPurchaseFlow(ActivityBuyPro.this, productInfoMR);
                        }
                    }
                });

            } else if (productInfoMR.getSubscriptionPeriod().equals("P1Y")) {
                String skuDetailsTitle = getString(R.string.subscribe_annually);
                manageButtonCallToAction(imageButtonSecond, skuDetailsTitle);
                linearLayoutContainer2.setVisibility(View.VISIBLE);

                textSubscriptionTitle = getString(R.string.subscription_annual);
                // The annual description is only the localized yearly charge text with the price
                // substituted.
                Price = String.format(getString(R.string.you_will_be_charged_year), productInfoMR.getPrice());

                String textViewDesciptionVersion1 = Price;

                TextView textViewContainer2Title = (TextView) findViewById(R.id.textViewContainer2Title);
                textViewContainer2Title.setText(textSubscriptionTitle);

                TextView textViewDesciptionVersionTextView = (TextView) findViewById(R.id.textViewDesciptionVersion2);
                textViewDesciptionVersionTextView.setText(textViewDesciptionVersion1);

                imageButtonSecond.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(Constants.isHuaweiBuild()) {
                            initPurchase(productInfoMR.getProductId(), 2);

                            Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");
                        } else {
                            billingClientLifecycle.launchPurchaseFlow(ActivityBuyPro.this, productInfoMR);
                        }

                        Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");
                    }
                });
            }
            
        }

    }

    /**
     * On Google builds a set skuPurchased adds sku and package query values, the package coming
     * from the application context, so the store opens that subscription; otherwise the general
     * subscriptions page opens.
     */
    public void manageSubscriptions() {
        if(Constants.isHuaweiBuild()) {
            redirectToSubsctriptionPage();
        } else {
            Log.i(Constants.LOG_TAG, "Viewing subscriptions on the Google Play Store");
            String url = ActivityBuyPro.skuPurchased == null ? "https://play.google.com/store/account/subscriptions" :
                    String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", ActivityBuyPro.skuPurchased, getApplicationContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * The button image is a state-list drawable built by the helper from the banner asset with the
     * given text drawn on it, so every call replaces the previous label.
     */
    private void manageButtonCallToAction(ImageButton imageButton, String buttonText) {
        new GenerateBitmap();
        Drawable drawable = HelperWeatherClockLibrary.
                getStateListDrawablesForButton(this, "widget_text_banner_no_ads.zip", null,
                        25, buttonText, "M");
        imageButton.setImageDrawable(drawable);
    }

    protected void manageButtonCloseX() {
        ImageButton imageButtonCloseX = (ImageButton)findViewById(R.id.imageButtonCloseX);

        // The close button finishes the screen even while isAppStartSubscriptionShowed blocks
        // back.
        Drawable drawable = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_button_closex.zip", null, 25);
        imageButtonCloseX.setImageDrawable(drawable);

        imageButtonCloseX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
