// Stand-in for Google Play Billing Library (com.android.billingclient:billing), which Maven Central does not serve.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The client of the Play store. The stand-in's store connects, lists no products and holds no
 * purchases, so every purchase check answers unpaid; only a test's own call to placeTestPurchase
 * puts a purchase there. Answers come on the main thread.
 */
public class BillingClient {
    private static final int OK = 0;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;
    private static final List<Purchase> testInAppPurchases = new ArrayList<>();
    private static final List<Purchase> testSubsPurchases = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only, never called by the app: the store holds this purchase of type "inapp" or "subs". */
    public static synchronized void placeTestPurchase(String skuType, Purchase purchase) {
        ("subs".equals(skuType) ? testSubsPurchases : testInAppPurchases).add(purchase);
    }

    /** For tests only: the store holds no purchase again. */
    public static synchronized void clearTestPurchases() {
        testInAppPurchases.clear();
        testSubsPurchases.clear();
    }

    private static synchronized boolean ownsToken(String purchaseToken) {
        List<Purchase> all = new ArrayList<>(testInAppPurchases);
        all.addAll(testSubsPurchases);
        for (Purchase purchase : all) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return true;
            }
        }
        return false;
    }

    private static synchronized List<Purchase> purchasesOf(String skuType) {
        return new ArrayList<>("subs".equals(skuType) ? testSubsPurchases : testInAppPurchases);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** Sells nothing: the store has no product to show, and no purchase is made. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(ITEM_UNAVAILABLE, "The item is not available for purchase.");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(OK, ""), new ArrayList<SkuDetails>());
            }
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = purchasesOf(skuType);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(OK, ""), purchases);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result = resultFor(params.getPurchaseToken());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result = resultFor(params.getPurchaseToken());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    /** OK for the token of a purchase the store holds, ITEM_NOT_OWNED for any other. */
    private static BillingResult resultFor(String purchaseToken) {
        if (ownsToken(purchaseToken)) {
            return new BillingResult(OK, "");
        }
        return new BillingResult(ITEM_NOT_OWNED, "The item is not owned.");
    }

    /** Builds a BillingClient. */
    public static class Builder {
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
