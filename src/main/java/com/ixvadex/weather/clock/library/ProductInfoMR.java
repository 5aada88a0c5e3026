package com.ixvadex.weather.clock.library;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * One product offered for sale: type 1 is the one-time purchase, 2 a subscription, whose period
 * and price come from its first offer (period of the first phase, e.g. a "P3D" trial, price of
 * the last, recurring phase).
 */
public class ProductInfoMR {
    private final ProductDetails productDetails;
    private final ProductDetails.SubscriptionOfferDetails offer;

    public ProductInfoMR(ProductDetails productDetails) {
        this.productDetails = productDetails;
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        offer = offers == null || offers.isEmpty() ? null : offers.get(0);
    }

    public int getType() {
        return BillingClient.ProductType.INAPP.equals(productDetails.getProductType()) ? 1 : 2;
    }

    public String getSubscriptionPeriod() {
        return offer == null ? "" : offer.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
    }

    public String getPrice() {
        if (offer == null) {
            return productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
        return phases.get(phases.size() - 1).getFormattedPrice();
    }

    public String getProductId() {
        return productDetails.getProductId();
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public String getOfferToken() {
        return offer == null ? null : offer.getOfferToken();
    }
}
