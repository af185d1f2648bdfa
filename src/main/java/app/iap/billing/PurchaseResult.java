package app.iap.billing;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases that a Play Billing query returned, in-app and subscriptions apart.
 */
public class PurchaseResult {
    public final List<Purchase> inAppPurchases;
    public final List<Purchase> subsPurchases;

    public PurchaseResult(List<Purchase> inAppPurchases, List<Purchase> subsPurchases) {
        this.inAppPurchases = inAppPurchases;
        this.subsPurchases = subsPurchases;
    }

    public List<Purchase> getInAppPurchases() {
        return inAppPurchases;
    }

    public List<Purchase> getSubsPurchases() {
        return subsPurchases;
    }

    /**
     * Every purchase, in-app first.
     */
    public List<Purchase> getPurchases() {
        List<Purchase> all = new ArrayList<>();
        if (inAppPurchases != null) {
            all.addAll(inAppPurchases);
        }
        if (subsPurchases != null) {
            all.addAll(subsPurchases);
        }
        return all;
    }
}
