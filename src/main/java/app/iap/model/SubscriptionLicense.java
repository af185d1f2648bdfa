package app.iap.model;

/**
 * A pro licence held through a Play subscription.
 */
public class SubscriptionLicense extends TimedLicense {
    public String purchaseToken;
    public boolean purchaseStateValid;
    public String subscriptionProductId;

    @Override
    public LicenseType getType() {
        return LicenseType.ProSubs;
    }
}
