/*
 * Manages purchase state in the "PurchaseProfile" config store: per-SKU purchase flags, a backup
 * order string, a tracking flag and the current in-app order as JSON. parseProductList and
 * parseProduct turn a catalog JSON into ProductItem objects plus the index of the recommended
 * item. The shared instance is created through getInstance, and its constructor also makes sure
 * BillingBootstrap exists.
 */
package app.iap;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import app.iap.billing.PurchaseResult;
import app.iap.model.InAppOrder;
import app.iap.model.InAppProduct;
import app.iap.model.ProductItem;
import app.iap.model.PurchaseCatalog;
import app.iap.model.SubscriptionInfo;
import app.iap.model.SubscriptionProduct;

import app.core.ConfigStore;
import app.core.ThLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {

    public static final ThLogger log;
    /**
     * Holds the two subscription SKUs whose flags markPurchases clears. It is filled in the static
     * block at the end of the class.
     */
    public static final String[] subscriptionSkus;
    public static PurchaseManager instance;
    public Context context;
    public ConfigStore profile;

    public PurchaseManager(final Context context) {
        this.profile = new ConfigStore("PurchaseProfile");
        // The assignment inside the argument stores the application context before
        // BillingBootstrap receives it.
        BillingBootstrap.getInstance(this.context = context.getApplicationContext());
    }

    /**
     * Items that parseProduct rejects are skipped, and the recommended index counts only the kept
     * items. For example, [A with a bad period, B, C] recommending C gives the list [B, C] and
     * index 1. The index is 0 when the id is empty or not found, and the last match wins on
     * duplicates. A missing top-level key makes the whole result null.
     */
    public static PurchaseCatalog parseProductList(final String s) {
        final ArrayList<ProductItem> list = new ArrayList<>();
        try {
            final JSONObject jsonObject = new JSONObject(s);
            final JSONArray jsonArray = jsonObject.getJSONArray("iab_product_items");
            final String recommendedId = jsonObject.getString("recommended_iab_item_id");
            int recommendedIndex = 0;
            for (int i = 0; i < jsonArray.length(); ++i) {
                final ProductItem product = parseProduct(jsonArray.getJSONObject(i));
                if (product != null) {
                    list.add(product);
                    if (!TextUtils.isEmpty(recommendedId) && product.productId.equalsIgnoreCase(recommendedId)) {
                        recommendedIndex = list.size() - 1;
                    }
                }
            }
            return new PurchaseCatalog(list, recommendedIndex);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * "subs" (any case) builds a SubscriptionProduct, and any other item type builds an
     * InAppProduct. discount_percent defaults to 0.0. The trimmed period must parse, or null is
     * returned. free_trial_days is required only when support_free_trial is true.
     */
    public static ProductItem parseProduct(final JSONObject jsonObject) {
        try {
            final String itemType = jsonObject.getString("iab_item_type");
            final String productId = jsonObject.getString("product_item_id");
            final double discountPercent = jsonObject.optDouble("discount_percent", 0.0);
            if ("subs".equalsIgnoreCase(itemType)) {
                final SubscriptionInfo period = SubscriptionInfo.parse(jsonObject.getString("subscription_period").trim());
                if (period == null) {
                    return null;
                }
                final SubscriptionProduct subscriptionProduct = new SubscriptionProduct(productId, period, discountPercent);
                if (jsonObject.optBoolean("support_free_trial")) {
                    subscriptionProduct.supportsFreeTrial = true;
                    subscriptionProduct.freeTrialDays = jsonObject.getInt("free_trial_days");
                }
                return subscriptionProduct;
            }
            else {
                return new InAppProduct(productId, discountPercent);
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Only the first call's context is used.
     */
    public static PurchaseManager getInstance(final Context context) {
        if (PurchaseManager.instance == null) {
            synchronized (PurchaseManager.class) {
                if (PurchaseManager.instance == null) {
                    PurchaseManager.instance = new PurchaseManager(context);
                }
            }
        }
        return PurchaseManager.instance;
    }

    public boolean verifyPurchase(final String s) {
        return true;
    }

    public final void flush() {
    }

    public void setUserPurchaseTracked(final boolean tracked) {
        this.profile.putBoolean(this.context, "is_user_purchase_tracked", tracked);
        this.flush();
    }

    public void setBackupOrderInfo(final String orderInfo) {
        this.profile.putString(this.context, "backup_pro_inapp_iab_order_info", orderInfo);
        this.flush();
    }

    /**
     * Returns null when no order is stored or when any of the three keys is missing.
     */
    public InAppOrder getInAppOrder() {
        final String json = this.profile.getString(this.context, "pro_inapp_order_info", null);
        if (json == null) {
            return null;
        }
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final String orderId = jsonObject.getString("order_id");
            final String productItemId = jsonObject.getString("iab_product_item_id");
            final String paymentId = jsonObject.getString("payment_id");
            final InAppOrder inAppOrder = new InAppOrder();
            inAppOrder.productItemId = productItemId;
            inAppOrder.orderId = orderId;
            inAppOrder.paymentId = paymentId;
            return inAppOrder;
        }
        catch (JSONException ex) {
            return null;
        }
    }

    /**
     * org.json's put drops a key whose value is null. An order with a null field is therefore
     * saved without that key, and getInAppOrder later returns null for the whole order.
     */
    public boolean saveInAppOrder(final InAppOrder inAppOrder) {
        if (inAppOrder == null) {
            return false;
        }
        final String orderId = inAppOrder.orderId;
        final String productItemId = inAppOrder.productItemId;
        final String paymentId = inAppOrder.paymentId;
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderId);
            jsonObject.put("iab_product_item_id", productItemId);
            jsonObject.put("payment_id", paymentId);
            this.profile.putString(this.context, "pro_inapp_order_info", jsonObject.toString());
            this.flush();
            return true;
        }
        catch (JSONException ex) {
            PurchaseManager.log.error(ex);
            return false;
        }
    }

    /**
     * A non-empty list sets "purchasebuy_" plus the first SKU of each purchase to true, and it
     * never clears other flags. A null or empty list clears "alreadybuy" and both subscription SKU
     * flags instead.
     */
    public void markPurchases(final PurchaseResult purchaseResult) {
        final List<Purchase> purchases = purchaseResult.getPurchases();
        if (purchases != null && purchases.size() != 0) {
            for (final Purchase purchase : purchases) {
                if (purchase != null && purchase.getSkus().size() > 0) {
                    this.profile.putBoolean(this.context, "purchasebuy_" + purchase.getSkus().get(0), true);
                }
            }
        }
        else {
            this.profile.putBoolean(this.context, "alreadybuy", false);
            final String[] subscriptionSkus = PurchaseManager.subscriptionSkus;
            for (int length = subscriptionSkus.length, i = 0; i < length; ++i) {
                this.profile.putBoolean(this.context, "purchasebuy_" + subscriptionSkus[i], false);
            }
        }
    }

    /**
     * Same rule as one step of markPurchases: only the first SKU is flagged, and nothing is
     * cleared.
     */
    public void markPurchase(final Purchase purchase) {
        if (purchase != null && purchase.getSkus().size() > 0) {
            this.profile.putBoolean(this.context, "purchasebuy_" + purchase.getSkus().get(0), true);
        }
    }

    static {
        // Unlike the other classes here, this logger tag is a plain string.
        log = ThLogger.forTag("ThinkPurchaseController");
        subscriptionSkus = new String[] { "cleanmaster.subscription_1m_01", "cleanmaster.subscription_1y_01" };
    }
}
