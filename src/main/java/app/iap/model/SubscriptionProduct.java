package app.iap.model;

/**
 * A subscription product with its billing period and optional free-trial days.
 */
public class SubscriptionProduct extends ProductItem {
    public final SubscriptionInfo subscriptionInfo;
    public boolean supportsFreeTrial;
    public int freeTrialDays;

    public SubscriptionProduct(String productId, SubscriptionInfo subscriptionInfo, double discountPercent) {
        super(productId, discountPercent);
        this.subscriptionInfo = subscriptionInfo;
    }

    @Override
    public SkuType getSkuType() {
        return SkuType.SUBS;
    }
}
