package app.iap.model;

import com.android.billingclient.api.SkuDetails;

/**
 * A product as the upgrade screens show it: its Play price and details, period, trial and
 * discount.
 */
public class LicenseProduct {
    public enum ProductType {
        ProInApp,
        ProSubs
    }

    /**
     * A price in a currency, e.g. 4.99 "USD".
     */
    public static class PriceInfo {
        public String currencyCode;
        public double price;
    }

    /**
     * The price that Play reported for a product, with the SkuDetails that a purchase needs.
     */
    public static class SkuInfo {
        public final PriceInfo priceInfo;
        public final SkuDetails skuDetails;

        public SkuInfo(PriceInfo priceInfo, SkuDetails skuDetails) {
            this.priceInfo = priceInfo;
            this.skuDetails = skuDetails;
        }

        public SkuDetails getSkuDetails() {
            return skuDetails;
        }
    }

    public final ProductType productType;
    public final String productId;
    public final SkuInfo skuInfo;
    public SubscriptionInfo subscriptionInfo;
    public boolean freeTrial;
    public int trialDays;
    public double discount;

    public LicenseProduct(ProductType productType, String productId, SkuInfo skuInfo) {
        this.productType = productType;
        this.productId = productId;
        this.skuInfo = skuInfo;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getIabProductId() {
        return productId;
    }

    public SkuInfo getSkuDetails() {
        return skuInfo;
    }

    public PriceInfo getPriceInfo() {
        return skuInfo == null ? null : skuInfo.priceInfo;
    }

    public boolean isPriceAvailable() {
        return getPriceInfo() != null;
    }

    public SubscriptionInfo getSubscriptionInfo() {
        return subscriptionInfo;
    }

    public void setSubscriptionInfo(SubscriptionInfo subscriptionInfo) {
        this.subscriptionInfo = subscriptionInfo;
    }

    public void setTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public void setTrialPeriod(int trialDays) {
        this.trialDays = trialDays;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDiscount() {
        return discount;
    }

    public boolean hasDiscount() {
        return discount > 0.001;
    }
}
