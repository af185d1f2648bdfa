/*
 * Wraps a Play Billing client to look up product prices, list owned subscriptions, launch
 * purchases and acknowledge or consume them. clientState moves from Inited to SettingUp when
 * setup() is called, then to SetupSucceeded or SetupFailed; dispose() sets Disposed. Price and
 * subscription requests made before setup finishes are parked in the pending fields, and
 * SetupListener replays them once the connection succeeds. Purchase outcomes arrive through
 * PurchaseUpdateListener, which reports to the single stored purchaseListener and then
 * acknowledges completed purchases. Multi-product price queries run one SkuDetailsParams at a
 * time, chaining through callbacks and collecting results into one map keyed by SKU.
 */
package app.iap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import app.core.ThLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.iap.billing.BillingConfig;
import app.iap.billing.PurchaseResult;
import app.iap.model.LicenseProduct;
import app.iap.model.ProductItem;
import app.iap.model.SkuType;

public class IabController {
    public static final ThLogger log = ThLogger.forTag(
            ThLogger.decrypt("2E0E0D27300902150003083A15"));
    public final Context appContext;
    public BillingClient billingClient;
    /**
     * Volatile so that a state written by setup(), dispose() or a setup callback is seen by any
     * thread that later calls a query method.
     */
    public volatile ClientState clientState;

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it with the builder.
     */
    public PurchasesUpdatedListener purchaseUpdateListener = new PurchaseUpdateListener();
    /**
     * Holds one listener for the purchase in flight. It is set by startPurchase and cleared after
     * any success or error, so a second startPurchase replaces the first listener.
     */
    public PurchaseListener purchaseListener;

    /**
     * This field, pendingSingleListener and pendingProductId form a single-price request.
     * SetupListener replays it only when both id and listener are non-null, then clears it.
     */
    public LicenseProduct.ProductType pendingProductType;
    public SinglePriceListener pendingSingleListener;
    /**
     * Set by queryPrice while setup is still running. Only one listener is kept, so a newer call
     * replaces an older one.
     */
    public QueryListener pendingQueryListener;

    /**
     * Acknowledge request replayed by SetupListener after a successful setup, then cleared by
     * clearPurchaseState.
     */
    public Purchase pendingAcknowledgePurchase;
    public AcknowledgeListener pendingAcknowledgeListener;
    /**
     * When null, setup() skips the PurchaseManager check and connects directly.
     */
    public final String publicKey;

    public interface MultiPriceListener {
        void onQueryError(ErrorCode errorCode);

        void onMultipleQueried(Map<String, LicenseProduct.SkuInfo> map);
    }

    public interface SinglePriceListener {
        void onQueryError(ErrorCode errorCode);

        void onSingleQueried(String productId, LicenseProduct.ProductType productType, LicenseProduct.PriceInfo productPrice);
    }

    public interface QueryListener {
        void onQueried(PurchaseResult iabQueryInfo);

        void onQueryError(ErrorCode errorCode);
    }

    public interface PurchaseListener {
        void onPurchased(Purchase purchase);

        void onPurchaseError(int i);
    }

    public interface AcknowledgeListener {
        void onAcknowledged(Purchase purchase, boolean status);
    }

    /**
     * Query methods park requests in Inited and SettingUp, run them in SetupSucceeded, and fail at
     * once with Misc in SetupFailed or Disposed.
     */
    public enum ClientState {
        Inited,
        SettingUp,
        SetupFailed,
        SetupSucceeded,
        Disposed
    }

    /**
     * Setup response code 3 maps to BillingUnavailable and 2 maps to ServiceUnavailable. Every
     * other failure, and every failure outside setup, is reported as Misc.
     */
    public enum ErrorCode {
        ServiceUnavailable,
        BillingUnavailable,
        Misc
    }

    public String pendingProductId;
    /**
     * Stored by queryMultiplePrices while setup is pending. SetupListener replays them together
     * once the connection succeeds.
     */
    public List<ProductItem> pendingProductIds;
    public MultiPriceListener pendingMultiListener;

    /**
     * Passed to startConnection in setup(); its callback decides whether parked requests run or
     * fail.
     */
    public class SetupListener
            implements BillingClientStateListener {
        @Override
        public void onBillingServiceDisconnected() {
            // Only logs; clientState is left unchanged, so later queries still treat the client as
            // set up.
            IabController.log.trace("The BillingService is Disconnected.");
        }

        @Override
        public void onBillingSetupFinished(BillingResult responseResult) {
            IabController.log.debug("Setup finished.");
            int responseCode = responseResult.getResponseCode();
            // Zero is the library's OK code; any other value marks setup as failed.
            if (responseCode != 0) {
                IabController.log.error("Problem setting up in-app billing: " + responseCode);
                IabController.this.clientState = ClientState.SetupFailed;

                ErrorCode errorCode;
                // For example, response 3 gives BillingUnavailable, and response 6 falls through
                // to Misc.
                if (responseCode == 3) {
                    errorCode = ErrorCode.BillingUnavailable;
                } else if (responseCode == 2) {
                    errorCode = ErrorCode.ServiceUnavailable;
                } else {
                    errorCode = ErrorCode.Misc;
                }
                // The single-price listener is told only when a product id was parked with it.
                if (IabController.this.pendingProductId != null && IabController.this.pendingSingleListener != null) {
                    IabController.this.pendingSingleListener.onQueryError(errorCode);
                }
                if (IabController.this.pendingQueryListener != null) {
                    IabController.this.pendingQueryListener.onQueryError(errorCode);
                }
            } else if (IabController.this.billingClient == null) {
            } else {
                // Set before replay so that later queryPrice or queryMultiplePrices calls run
                // directly instead of being parked again.
                IabController.this.clientState = ClientState.SetupSucceeded;
                if (IabController.this.pendingProductId != null && IabController.this.pendingSingleListener != null) {
                    IabController.log.trace("To Query Single Iab Product Price");
                    IabController.this.querySingleSku(IabController.this.pendingProductId, IabController.this.pendingProductType, IabController.this.pendingSingleListener);
                    // Cleared right after issuing so a later successful setup does not send the
                    // same request twice.
                    IabController.this.clearSingleQuery();
                }
                if (!(IabController.this.pendingProductIds == null || IabController.this.pendingMultiListener == null)) {
                    IabController.log.trace("To Query Multiple Iab Products Price");
                    IabController.this.queryMultipleSkus(IabController.this.pendingProductIds, IabController.this.pendingMultiListener);
                }
                if (IabController.this.pendingQueryListener != null) {
                    IabController.this.querySubscriptions(IabController.this.pendingQueryListener);
                    // The parked listener is dropped once its query is issued; the query's own
                    // callback now holds the listener.
                    IabController.this.clearPendingQuery();
                }
                if (IabController.this.pendingAcknowledgePurchase != null && IabController.this.pendingAcknowledgeListener != null) {
                    // Replays a parked acknowledge through acknowledgePurchase, which consumes the
                    // purchase, then clears it.
                    IabController.this.acknowledgePurchase(IabController.this.pendingAcknowledgePurchase, IabController.this.pendingAcknowledgeListener);
                    IabController.this.clearPurchaseState();
                }
            }
        }
    }

    public IabController(Context context, String productType, String publicKey) {
        this.clientState = ClientState.Inited;
        // Keeps the application context so the controller does not hold on to a passed Activity.
        this.appContext = context.getApplicationContext();
        new BillingConfig(context.getApplicationContext(), productType);
        BillingClient.Builder h1 = BillingClient.newBuilder(context.getApplicationContext());
        h1.setListener(this.purchaseUpdateListener);
        // The billing library requires pending purchases to be enabled before build().
        h1.enablePendingPurchases();
        this.billingClient = h1.build();
        this.clientState = ClientState.Inited;
        this.publicKey = publicKey;
    }

    /**
     * Receives the result of every billing flow started by startPurchase and routes it to
     * purchaseListener.
     */
    public class PurchaseUpdateListener
            implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(BillingResult responseResult, List<Purchase> list) {
            Purchase purchase = null;
            int responseCode = responseResult.getResponseCode();
            IabController.log.trace("PurchasesUpdatedListener responseCode: " + responseCode);
            // A non-OK code or a null list is passed to the listener unchanged, for example code 1
            // when the user cancels. The listener is then dropped.
            if (responseCode != 0 || list == null) {
                if (IabController.this.purchaseListener != null) {
                    IabController.this.purchaseListener.onPurchaseError(responseCode);
                    IabController.this.purchaseListener = null;
                    return;
                }
                return;
            }

            // Only the first purchase goes to the listener, but the whole list is acknowledged
            // below.
            if (list.size() > 0) {
                purchase = list.get(0);
            }
            if (IabController.this.purchaseListener != null) {
                if (purchase == null) {
                    // An OK response with an empty list is reported as 6, the library's generic
                    // error code.
                    IabController.this.purchaseListener.onPurchaseError(6);
                } else {
                    IabController.this.purchaseListener.onPurchased(purchase);
                    // Acknowledges only after the listener has been told, and only on success.
                    IabController.this.acknowledgePurchases(list);
                }
                // Cleared so a later update not tied to a startPurchase call is not delivered to
                // this caller.
                IabController.this.purchaseListener = null;
            }
        }
    }

    /**
     * Ends the connection only while it is ready. Once the state is Disposed, queryPrice and
     * queryMultiplePrices fail at once with Misc.
     */
    public void dispose() {
        if (this.billingClient != null && this.billingClient.isReady()) {
            this.billingClient.endConnection();
            this.billingClient = null;
        }
        this.clientState = ClientState.Disposed;

        clearSingleQuery();
        clearPendingQuery();
        clearPurchaseState();
    }

    public final void clearSingleQuery() {
        this.pendingProductId = null;
        this.pendingProductType = null;
        this.pendingSingleListener = null;
    }

    public final void clearPendingQuery() {
        this.pendingQueryListener = null;
    }

    public final void clearPurchaseState() {
        this.pendingAcknowledgePurchase = null;
        this.pendingAcknowledgeListener = null;
    }

    /**
     * Despite its name this lists owned subscriptions through querySubscriptions. In Inited or
     * SettingUp the listener is parked for SetupListener; in SetupSucceeded it runs now; in
     * SetupFailed or Disposed it gets onQueryError(Misc) at once.
     */
    public void queryPrice(QueryListener listener) {
        boolean pending;
        if (this.clientState == ClientState.SetupFailed || this.clientState == ClientState.Disposed) {
            pending = false;
        } else {
            pending = true;
        }
        if (pending) {
            if (this.clientState == ClientState.Inited || this.clientState == ClientState.SettingUp) {
                pending = true;
            } else {
                pending = false;
            }
            if (pending) {
                log.trace("IabHelper is not setup, do query after setup complete");
                this.pendingQueryListener = listener;
            } else if (this.clientState == ClientState.SetupSucceeded) {
                querySubscriptions(listener);
            }
        } else {
            log.error("queryPrice failed, mIabClientState: " + this.clientState);
            listener.onQueryError(ErrorCode.Misc);
        }
    }

    /**
     * For each purchase in state 1 (purchased) that is not yet acknowledged, sends an acknowledge
     * request whose result is only logged. Pending purchases (state 2) are skipped, and a null
     * list only logs.
     */
    private void acknowledgePurchases(List<Purchase> list) {
        if (list != null) {
            for (final Purchase purchase : list) {
                if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                    BillingClient billingClient = this.billingClient;
                    AcknowledgePurchaseParams.Builder acknowledgeParams = AcknowledgePurchaseParams.newBuilder();
                    acknowledgeParams.setPurchaseToken(purchase.getPurchaseToken());
                    billingClient.acknowledgePurchase(acknowledgeParams.build(), result -> {
                        Log.e("IabController", "onAcknowledgePurchaseResponse:  " + result.getResponseCode());
                    });
                }
            }
            return;
        }
        Log.d("IabController", "Empty purchase list.");
    }

    /**
     * Turns a consume response into an AcknowledgeListener call, with status true only for
     * response code 0.
     */
    public class AcknowledgeCallback implements ConsumeResponseListener {

        public final AcknowledgeListener listener;

        public final Purchase purchase;

        public AcknowledgeCallback(AcknowledgeListener acknowledgeListener, Purchase purchase) {
            this.listener = acknowledgeListener;
            this.purchase = purchase;
        }

        @Override
        public void onConsumeResponse(BillingResult result, String purchaseToken) {
            this.listener.onAcknowledged(this.purchase, result.getResponseCode() == 0);
        }
    }

    /**
     * Completes the purchase through consumeAsync rather than an acknowledge call. It uses
     * billingClient directly, so the client must be set up and not disposed.
     */
    public final void acknowledgePurchase(Purchase purchase, AcknowledgeListener listener) {
        AcknowledgeCallback callback = new AcknowledgeCallback(listener, purchase);

        ConsumeParams.Builder acknowledgePurchaseParams = ConsumeParams.newBuilder();
        acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
        this.billingClient.consumeAsync(acknowledgePurchaseParams.build(), callback);
    }

    /**
     * Runs one step of the batch chain. The callback appends this step's results and continues
     * with the remaining params in list.
     */
    public final void querySkuDetails(SkuDetailsParams querySkuDetailsParams, List<SkuDetailsParams> list, List<SkuDetails> queriedSkuDetails, MultiPriceListener priceListener) {
        if (this.billingClient == null) {
            priceListener.onQueryError(ErrorCode.Misc);
        } else {
            this.billingClient.querySkuDetailsAsync(querySkuDetailsParams, (billingResult, skuDetailsList) -> {
                this.onSkuDetailsBatchResult(priceListener, queriedSkuDetails, list, billingResult, skuDetailsList);
            });
        }
    }

    public final void querySkuDetailsBatch(List<SkuDetailsParams> list, List<SkuDetails> queriedSkuDetails, MultiPriceListener priceListener) {
        // Copied because the chain removes entries as it goes; the caller's list stays untouched.
        // An empty list issues no query, so the listener is never called.
        List<SkuDetailsParams> cloned = new ArrayList<>(list);
        if (cloned.size() > 0) {
            SkuDetailsParams first = cloned.get(0);
            cloned.remove(0);
            querySkuDetails(first, cloned, queriedSkuDetails, priceListener);
        }
    }

    /**
     * Follows the same state rules as queryPrice. While setup is pending, the product list and
     * listener replace any earlier parked multi-price request.
     */
    public void queryMultiplePrices(List<ProductItem> productIds, MultiPriceListener priceListener) {
        boolean pending;
        if (this.clientState == ClientState.SetupFailed || this.clientState == ClientState.Disposed) {
            pending = false;
        } else {
            pending = true;
        }

        if (pending) {
            if (this.clientState == ClientState.Inited || this.clientState == ClientState.SettingUp) {
                pending = true;
            } else {
                pending = false;
            }
            if (pending) {
                log.trace("IabHelper is not setup, do query Multiple Iab Products after setup complete");
                this.pendingProductIds = productIds;
                this.pendingMultiListener = priceListener;
            } else if (this.clientState == ClientState.SetupSucceeded) {
                queryMultipleSkus(productIds, priceListener);
            }
        } else {
            log.error("queryPrice failed, mIabClientState: " + this.clientState);
            priceListener.onQueryError(ErrorCode.Misc);
        }
    }

    /**
     * Uses only the first SkuDetails in the list. A non-OK code or an empty list reports Misc. The
     * price is converted from micros, so 1990000 becomes 1.99.
     */
    public static void querySingleSkuResult(SinglePriceListener singleListener, String productId, LicenseProduct.ProductType productType, BillingResult billingResult, List skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        log.trace("skuDetailsList :" + skuDetailsList.toString());
        SkuDetails skuDetails;
        if (responseCode == 0 && skuDetailsList.size() > 0) {
            skuDetails = (SkuDetails) skuDetailsList.get(0);
        } else {
            skuDetails = null;
        }
        if (skuDetails == null) {
            singleListener.onQueryError(ErrorCode.Misc);
            return;
        }
        log.trace("Get InAppBilling SkuDetailInfo: " + skuDetails.toString());
        LicenseProduct.PriceInfo productPrice = new LicenseProduct.PriceInfo();
        productPrice.currencyCode = skuDetails.getPriceCurrencyCode();
        productPrice.price = skuDetails.getPriceAmountMicros() / 1E06;
        singleListener.onSingleQueried(productId, productType, productPrice);
    }

    /**
     * Called after each step of the batch chain. Any failing step reports Misc and discards
     * everything gathered so far. With the usual two steps (inapp, then subs), the first call
     * appends the inapp results and starts subs, and the second call builds the map.
     */
    public void onSkuDetailsBatchResult(MultiPriceListener priceListener, List queriedSkuDetails, List pendingParams, BillingResult billingResult,
            List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() != 0) {
            priceListener.onQueryError(ErrorCode.Misc);
            return;
        }
        log.trace("skuDetailsList :" + skuDetailsList.toString());
        queriedSkuDetails.addAll(skuDetailsList);
        if (pendingParams.size() > 0) {
            SkuDetailsParams nextParams = (SkuDetailsParams) pendingParams.get(0);
            // Removing the head makes pendingParams shrink by one per step, which ends the
            // recursion once it is empty.
            pendingParams.remove(0);
            querySkuDetails(nextParams, pendingParams, queriedSkuDetails, priceListener);
            return;
        }
        log.trace("Get IAB SkuDetailInfos count: " + queriedSkuDetails.size());
        HashMap<String, LicenseProduct.SkuInfo> map = new HashMap<>();
        for (SkuDetails skuDetails : (List<SkuDetails>) queriedSkuDetails) {
            LicenseProduct.PriceInfo productPrice = new LicenseProduct.PriceInfo();
            productPrice.currencyCode = skuDetails.getPriceCurrencyCode();
            productPrice.price = skuDetails.getPriceAmountMicros() / 1E06;
            LicenseProduct.SkuInfo skuInfo = new LicenseProduct.SkuInfo(productPrice, skuDetails);
            // SKUs that are empty are left out of the map. If two details share a SKU, the later
            // one overwrites the earlier.
            if (!TextUtils.isEmpty(skuDetails.getSku())) {
                map.put(skuDetails.getSku(), skuInfo);
            }
        }
        priceListener.onMultipleQueried(map);
    }

    /**
     * Does nothing if dispose() has nulled the client. If publicKey is set,
     * PurchaseManager.verifyPurchase must return true, or setup is marked failed without
     * connecting. An exception from startConnection also leaves the state SetupFailed.
     */
    public void setup() {
        if (this.billingClient != null) {
            log.trace("start IabHelper");
            this.clientState = ClientState.SettingUp;
            if (this.publicKey == null || PurchaseManager.getInstance(this.appContext).verifyPurchase(this.publicKey)) {
                try {
                    this.billingClient.startConnection(new SetupListener());
                } catch (Exception e) {
                    log.error("IabHelper setup :", e);
                    this.clientState = ClientState.SetupFailed;
                }
            } else {
                log.warn("Skip PlayBilling not supported region");
                this.clientState = ClientState.SetupFailed;
            }
        }
    }

    /**
     * The listener is stored before the flow launches so PurchaseUpdateListener can find it. A
     * non-zero launch code is reported at once and the listener is cleared; otherwise the outcome
     * arrives later through PurchaseUpdateListener.
     */
    public void startPurchase(Activity activity, LicenseProduct.SkuInfo params, PurchaseListener listener) {
        this.purchaseListener = listener;
        BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
        purchaseParams.setSkuDetails(params.getSkuDetails());
        BillingResult result = this.billingClient.launchBillingFlow(activity, purchaseParams.build());
        log.trace("Play pay result : " + result.getResponseCode());
        int code = result.getResponseCode();
        if (code != 0) {
            this.purchaseListener.onPurchaseError(code);
            this.purchaseListener = null;
        }
    }

    /**
     * Behaves the same as startPurchase: the launch code is checked at once, and the final outcome
     * still arrives through PurchaseUpdateListener.
     */
    public void startPurchaseSync(Activity activity, LicenseProduct.SkuInfo params, PurchaseListener listener) {
        this.purchaseListener = listener;

        BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
        purchaseParams.setSkuDetails(params.getSkuDetails());
        final int responseCode = this.billingClient.launchBillingFlow(activity, purchaseParams.build()).getResponseCode();
        log.trace("Play pay result : " + responseCode);
        if (responseCode != 0) {
            this.purchaseListener.onPurchaseError(responseCode);
            this.purchaseListener = null;
        }
    }

    /**
     * Fails with Misc when there is no client. On success it hands the owned "subs" purchases to
     * the listener in a PurchaseResult whose first argument is null, then acknowledges them. On
     * failure it only logs.
     */
    public final void querySubscriptions(final QueryListener listener) {
        if (this.billingClient == null) {
            listener.onQueryError(ErrorCode.Misc);
        } else {
            this.billingClient.queryPurchasesAsync("subs", (billingResult, purchases) -> {
                if (billingResult.getResponseCode() != 0) {
                    Log.e("IabController", "Problem getting subscriptions: " + billingResult.getDebugMessage());
                } else {
                    listener.onQueried(new PurchaseResult(null, purchases));
                    this.acknowledgePurchases(purchases);
                }
            });
        }
    }

    public final void querySingleSku(final String productId, LicenseProduct.ProductType productType, final SinglePriceListener singleListener) {
        if (this.billingClient == null) {
            singleListener.onQueryError(ErrorCode.Misc);
            return;
        }
        ArrayList<String> skuList = new ArrayList<>();
        // ProSubs products are queried as "subs"; every other product type is queried as "inapp".
        String skuType = productType == LicenseProduct.ProductType.ProSubs ? "subs" : "inapp";
        skuList.add(productId);

        SkuDetailsParams.Builder querySkuDetailsParams = SkuDetailsParams.newBuilder();
        querySkuDetailsParams.setSkusList(skuList);
        querySkuDetailsParams.setType(skuType);
        this.billingClient.querySkuDetailsAsync(querySkuDetailsParams.build(), (billingResult, skuDetailsList) -> {
            querySingleSkuResult(singleListener, productId, productType, billingResult, skuDetailsList);
        });
    }

    /**
     * Splits the ids so that SkuType.INAPP goes to the inapp list and every other type goes to the
     * subs list. It always builds two params, inapp first and then subs, even when one list is
     * empty, and runs them in sequence through querySkuDetailsBatch.
     */
    public final void queryMultipleSkus(final List<ProductItem> productIds, final MultiPriceListener multiListener) {
        final ArrayList<String> inAppProductIds = new ArrayList<>();
        final ArrayList<String> subscriptionIds = new ArrayList<>();
        for (ProductItem pid : productIds) {
            if (pid.getSkuType() == SkuType.INAPP) {
                inAppProductIds.add(pid.productId);
            } else {
                subscriptionIds.add(pid.productId);
            }
        }

        String skuType;
        List<String> skuList;
        List<SkuDetailsParams> querySkuDetailsParamsList = new ArrayList<>();
        List<SkuDetails> queriedSkuDetails = new ArrayList<>();

        skuType = "inapp";
        skuList = inAppProductIds;
        SkuDetailsParams.Builder querySkuDetailsParams = SkuDetailsParams.newBuilder();
        querySkuDetailsParams.setSkusList(skuList);
        querySkuDetailsParams.setType(skuType);
        querySkuDetailsParamsList.add(querySkuDetailsParams.build());

        skuType = "subs";
        skuList = subscriptionIds;
        querySkuDetailsParams = SkuDetailsParams.newBuilder();
        querySkuDetailsParams.setSkusList(skuList);
        querySkuDetailsParams.setType(skuType);
        querySkuDetailsParamsList.add(querySkuDetailsParams.build());

        querySkuDetailsBatch(querySkuDetailsParamsList, queriedSkuDetails, multiListener);
    }
}
