/*
 * Reads purchase flags from the "PurchaseProfile" ConfigStore. Ownership counts if the global
 * "alreadybuy" flag is set, or if any SKU in PurchaseManager.subscriptionSkus has its own flag
 * set.
 */
package app.iap;

import android.content.Context;

import app.core.ConfigStore;

public class PurchaseStore {
    public static final ConfigStore profile = new ConfigStore("PurchaseProfile");

    public static boolean isPurchased(Context context) {
        return profile.getBoolean(context, "alreadybuy", false)
                || isAnyProductPurchased(context);
    }

    public static boolean isAnyProductPurchased(Context context) {
        // Null entries are skipped, and the loop stops at the first SKU found purchased.
        for (String sku : PurchaseManager.subscriptionSkus) {
            if (sku == null)
                continue;
            if (isProductPurchased(sku, context))
                return true;
        }
        return false;
    }

    /**
     * Each product has its own flag; for example, id "pro_month" is read under key
     * "purchasebuy_pro_month", defaulting to false.
     */
    public static boolean isProductPurchased(String productId, Context context) {
        return profile.getBoolean(context, "purchasebuy_" + productId, false);
    }
}
