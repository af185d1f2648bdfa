/*
 * Drives the license upgrade screen: it loads the product catalog for a sale type, asks the
 * billing controller for store prices and hands the merged product list to the view. Before a
 * purchase, it checks what the user already owns, holding the result back until at least two
 * seconds have passed, and then either applies an owned purchase or starts the in-app or
 * subscription payment flow. A successful in-app purchase stores the order, a backup text and a
 * lifetime license. The managers, billing controller and handler are all set in onTakeView, so
 * that must run before any other call, and onDestroy disposes the billing controller.
 */
package com.welvelix.license.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.superstorm.cleanmaster.R;
import com.welvelix.license.ui.activity.LicenseUpgradeActivity;
import app.core.ExceptionReporter;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.iap.IabController;
import app.iap.LicenseManager;
import app.iap.PurchaseManager;
import app.iap.UpgradeHelper;
import app.iap.billing.PurchaseResult;
import app.iap.model.InAppOrder;
import app.iap.model.InAppProduct;
import app.iap.model.LicenseInfo;
import app.iap.model.LicenseProduct;
import app.iap.model.LicenseSource;
import app.iap.model.LicenseStatus;
import app.iap.model.LicenseType;
import app.iap.model.ProductItem;
import app.iap.model.PurchaseCatalog;
import app.iap.model.SubscriptionInfo;
import app.iap.model.SubscriptionProduct;
import app.license.upgrade.view.LicenseUpgradeCallback;
import app.license.upgrade.view.LicenseUpgradeView;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.tracker.core.EasyTracker;
import app.tracker.core.EasyTracker.ParamsBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view's LicenseUpgradeCallback, so the view calls back into showPurchaseResult,
 * showLicenseStatus and handleActivityResult.
 */
public class LicenseUpgradePresenter extends BasePresenter<LicenseUpgradeView> implements LicenseUpgradeCallback {

    //Log
    public static final ThLogger logger = ThLogger.forTag("LicenseUpgradePresenter");
    //处理器
    public LicenseManager licenseManager;
    /**
     * Stores in-app orders, the backup order text, the purchase-tracked flag and marked
     * subscription purchases.
     */
    public PurchaseManager purchaseStore;
    /**
     * Built fresh for each attached view in onTakeView and disposed in onDestroy.
     */
    public IabController billingHelper;
    /**
     * Created with no explicit Looper, so it binds to the Looper of the thread that calls
     * onTakeView. Every delayed and posted runnable below runs on that thread.
     */
    public Handler handler;

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Any exception from dispose is logged rather than thrown, so teardown continues. This
     * includes a NullPointerException if onTakeView never ran.
     */
    @Override
    public void onDestroy() {
        try {
            billingHelper.dispose();
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Calls getView() with no null check, so callers must ensure a view is attached. The purchase
     * is recorded with markPurchase before the restore dialog and progress are shown.
     */
    public final void handleSubsPurchase(Purchase purchase) {
        purchaseStore.markPurchase(purchase);
        getView().showRestoreDialog();
        getView().showProgress();
    }

    @Override
    public void showPurchaseResult(SaleType saleType, boolean isPurchaseSuc) {
        LicenseUpgradeView view = getView();
        if (view == null) {
            return;
        }
        if (isPurchaseSuc) {
            view.onPurchaseSuccess();
        } else {
            view.showRestoreError("waiting_for_purchase_iab");
            queryIabProduct(saleType);
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    /**
     * 加载价格信息
     */
    public final void loadIabProductDetails(PurchaseCatalog iabItemInfoListSummary, ItemsLoadCallback listener) {
        if (iabItemInfoListSummary == null) {
            listener.onError(new IllegalStateException("iabItemInfoListSummary should not be null"));
            return;
        }
        List<ProductItem> iabItemInfoList = iabItemInfoListSummary.getProducts();
        // The recommended index is not validated here. It is carried unchanged through
        // SkuDetailsListener to onLoaded as resultCode.
        int resultCode = iabItemInfoListSummary.getRecommendedIndex();
        if (iabItemInfoList == null || iabItemInfoList.isEmpty()) {
            listener.onError(new IllegalStateException("iab product info list should not be empty"));
            return;
        }
        Map<String, ProductItem> productInfoMap = new LinkedHashMap<>();
        for (ProductItem iabProduct : iabItemInfoList) {
            productInfoMap.put(iabProduct.productId, iabProduct);
        }
        // 开始从Google查询价格信息
        billingHelper.queryMultiplePrices(iabItemInfoList, new SkuDetailsListener(listener, productInfoMap, resultCode));
    }

    /**
     * Requires the view to be a LicenseUpgradeActivity, because it is cast for the billing call.
     * Analytics for the click are sent before the Pro check, so a click counts even when the
     * purchase is skipped.
     */
    public final void startSubsPurchase(LicenseProduct subSku) {
        LicenseUpgradeView view = getView();
        if (view == null) {
            return;
        }
        if (subSku == null) {
            logger.error("Sub Sku is not loaded, load sku before start purchase!");
            return;
        }
        EasyTracker.getInstance().sendEvent("iab_sub_pay_click", ParamsBuilder.ofValue("start_pay"));

        // Check if the user is already Pro. If he is, refresh the page instead.
        LicenseInfo licenseInfo = licenseManager.loadLicense();
        // A missing license counts as not Pro, so the purchase goes ahead.
        boolean isPremium = licenseInfo != null && LicenseType.isPro(licenseInfo.getType());
        if (isPremium) {
            logger.trace("License has already been Pro, skip the purchase action and refresh ui");
            // An already-Pro user gets the progress UI instead of a second payment flow.
            view.showProgress();
            return;
        }

        String iabProductId = subSku.getIabProductId();
        logger.trace("Play pay for the iabSubProduct: " + iabProductId);

        ParamsBuilder startParams = new ParamsBuilder();
        startParams.put("where", "from_upgrade_sub");
        EasyTracker.getInstance().sendEvent("iab_sub_pay_start", startParams.getParams());

        ParamsBuilder checkoutParams = new ParamsBuilder();
        checkoutParams.put("where", "from_upgrade_sub");
        EasyTracker.getInstance().sendEvent("begin_checkout", checkoutParams.getParams());

        billingHelper.startPurchase((LicenseUpgradeActivity) view, subSku.getSkuDetails(), new SubsPurchaseListener());
    }

    /**
     * Dispatches on product type. Only ProSubs takes the subscription path, and every other type
     * goes to the in-app path.
     */
    public void startPurchase(LicenseProduct sku) {
        LicenseUpgradeView view = getView();
        if (view == null) {
            return;
        }
        if (sku == null) {
            logger.error("Sku is not loaded, load sku before start purchase!");
            return;
        }
        if (sku.getProductType() == LicenseProduct.ProductType.ProSubs) {
            startSubsPurchase(sku);
            // 需要展示激活页面吗？
        } else {
            startInAppPurchase(sku);
            // 需要展示激活页面吗？
        }
    }

    /**
     * Mirrors startSubsPurchase but returns silently on a null product. It starts the payment with
     * startPurchaseSync and reports results to an InAppPurchaseListener.
     */
    public final void startInAppPurchase(LicenseProduct sku) {
        LicenseUpgradeView view = getView();
        if (view == null || sku == null) {
            return;
        }

        // Check if the user is already Pro. If he is, refresh the page instead.
        LicenseInfo licenseInfo = licenseManager.loadLicense();
        boolean isPremium = licenseInfo != null && LicenseType.isPro(licenseInfo.getType());
        if (isPremium) {
            logger.trace("License has already been Pro, skip the purchase action and refresh ui");
            view.showProgress();
            return;
        }

        String iabProductId = sku.getIabProductId();
        logger.trace("Play pay for the iabProduct: " + iabProductId);

        EasyTracker.getInstance().sendEvent("iab_inapp_pay_click", ParamsBuilder.ofValue("start_pay"));
        ParamsBuilder startParams = new ParamsBuilder();
        startParams.put("where", "from_upgrade_pro");
        EasyTracker.getInstance().sendEvent("iab_inapp_pay_start", startParams.getParams());

        ParamsBuilder checkoutParams = new ParamsBuilder();
        checkoutParams.put("where", "from_upgrade_pro");
        EasyTracker.getInstance().sendEvent("begin_checkout", checkoutParams.getParams());

        billingHelper.startPurchaseSync((LicenseUpgradeActivity) view, sku.getSkuDetails(), new InAppPurchaseListener());
    }

    /**
     * Parses the price configuration returned for the sale type into a catalog. A null catalog
     * reaches ItemsLoadCallbackImpl.onError, which ends up closing the view.
     */
    public final void queryIabProduct(SaleType saleType) {
        PurchaseCatalog itemInfoLists = PurchaseManager.parseProductList(UpgradeHelper.getPrice(saleType));
        loadIabProductDetails(itemInfoLists, new ItemsLoadCallbackImpl());
    }

    /**
     * 处理Google Play支付后返回的购买信息
     */
    public final void handleInAppPurchase(Purchase purchase) {
        String orderId = purchase.getOrderId();
        String iabProductId = purchase.getSkus().get(0);
        String purchaseToken = purchase.getPurchaseToken();
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(iabProductId) || TextUtils.isEmpty(purchaseToken)) {
            return;
        }

        // Save the restore data for backup
        String backText = iabProductId + "|" + purchaseToken;
        purchaseStore.setBackupOrderInfo(backText);

        InAppOrder order = new InAppOrder();
        order.orderId = orderId;
        order.productItemId = iabProductId;
        order.paymentId = purchaseToken;
        purchaseStore.saveInAppOrder(order);
        // Resets the flag so that this new purchase is treated as not yet tracked.
        purchaseStore.setUserPurchaseTracked(false);
        // The license is lifetime whatever product id was bought.
        LicenseInfo licenseInfo = LicenseManager.createLifetimeLicense(LicenseSource.PLAY_PRO_IAB, LicenseStatus.OK);
        licenseManager.updateLicense(licenseInfo);
        LicenseUpgradeView view = getView();
        if (view != null) {
            view.showProgress();
        }
    }

    /**
     * Shows the waiting message, then queries owned purchases. The start time recorded here lets
     * PurchaseInventoryListener hold the result until two seconds have passed.
     */
    public final void startPurchaseFlow(LicenseProduct product) {
        LicenseUpgradeView view = getView();
        if (view == null) {
            return;
        }
        view.showLicenseError("waiting_for_purchase_iab");
        billingHelper.queryPrice(new PurchaseInventoryListener(SystemClock.elapsedRealtime(), product));
    }

    /**
     * isFromUser decides whether the restore sends analytics, shows a waiting message and reports
     * its outcome through delayed runnables. An automatic restore shows nothing on failure or when
     * nothing is owned. With no network, the subscription page is shown and no query is made.
     */
    public void restorePurchase(boolean isFromUser) {
        LicenseUpgradeView view = getView();
        if (view != null) {
            Context context = view.getContext();
            if (AppUtils.isNetworkAvailable(context)) {
                if (isFromUser) {
                    EasyTracker.getInstance().sendEvent("click_restore_pro_button", null);
                    view.showPurchaseError("waiting_for_restore_pro");
                }
                billingHelper.queryPrice(new InventoryQueryListener(SystemClock.elapsedRealtime(), isFromUser));
            } else {
                view.showSubscriptionPage();
            }
        }
    }


    @Override
    public void onTakeView(LicenseUpgradeView view) {
        this.licenseManager = LicenseManager.getInstance(view.getContext());
        this.purchaseStore = PurchaseManager.getInstance(view.getContext());
        // The controller is constructed and then set up. setup must run before any price or
        // purchase query.
        billingHelper = new IabController(view.getContext(), UpgradeHelper.getChannel(), UpgradeHelper.getAppKey());
        billingHelper.setup();
        handler = new Handler();
    }

    /**
     * Only with a network does it track the click and start the flow. A null product then does
     * nothing beyond the analytics event.
     */
    @Override
    public void showLicenseStatus(LicenseProduct sku) {
        LicenseUpgradeView view = getView();
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (AppUtils.isNetworkAvailable(context)) {
            EasyTracker.getInstance().sendEvent("click_upgrade_button", ParamsBuilder.ofValue("start_purchase_iab_pro"));
            if (sku != null) {
                startPurchaseFlow(sku);
            }
        } else {
            view.showSubscriptionPage();
        }
    }

    /**
     * 查询库存回调
     */
    public class InventoryQueryListener implements IabController.QueryListener {
        public final long startTime;
        public final boolean isFromUser;

        public InventoryQueryListener(long startTime, boolean isFromUser) {
            this.startTime = startTime;
            this.isFromUser = isFromUser;
        }

        @Override
        public void onQueried(PurchaseResult inventory) {
            if (getView() == null) {
                return;
            }
            if (isFromUser) {
                // Deferring the result keeps the waiting message visible for at least two seconds
                // after the query started.
                handler.postDelayed(new InventoryResultRunnable(inventory), getRemainingDelay());
            } else {
                if (inventory == null) {
                    logger.trace("failed to get user inventory");
                } else {
                    List<Purchase> iabInAppPurchaseList = inventory.getInAppPurchases();
                    if (iabInAppPurchaseList != null && iabInAppPurchaseList.size() > 0) {
                        logger.trace("====> go to handleIabProInAppPurchaseInfo");
                        Purchase purchase = iabInAppPurchaseList.get(0);
                        // Only the first owned in-app purchase is applied.
                        handleInAppPurchase(purchase);
                    } else {
                        List<Purchase> iabSubPurchaseList = inventory.getSubsPurchases();
                        if (iabSubPurchaseList != null && iabSubPurchaseList.size() > 0) {
                            logger.trace("====> go to SubsPurchases check handleIabProSubPurchaseInfo");
                            Purchase purchase = iabSubPurchaseList.get(0);
                            handleSubsPurchase(purchase);
                        }
                    }
                }
            }
        }

        @Override
        public void onQueryError(IabController.ErrorCode errorCode) {
            logger.trace("failed to get user inventory");
            // Automatic restores stay silent on error, so only a user restore updates the UI.
            if (isFromUser) {
                handler.postDelayed(new InventoryErrorRunnable(errorCode), getRemainingDelay());
            }
        }

        /**
         * Returns how long remains of the two-second minimum. If the query started at 10000 ms and
         * ends at 10600, the elapsed time is 600 and the delay is 1400. If it ends at 12500, the
         * delay is 0.
         */
        public final long getRemainingDelay() {
            long elapsedTime = SystemClock.elapsedRealtime() - startTime;
            return elapsedTime < 2000 ? 2000 - elapsedTime : 0;
        }

        public class InventoryResultRunnable implements Runnable {
            public final PurchaseResult inventory;

            public InventoryResultRunnable(PurchaseResult inventory) {
                this.inventory = inventory;
            }

            /**
             * Re-checks the view because it may have detached during the delay. Loading is hidden
             * before branching, so every path removes the indicator.
             */
            @Override
            public void run() {
                LicenseUpgradeView view = getView();
                if (view == null) {
                    return;
                }
                view.hideLoading();
                if (inventory == null) {
                    logger.trace("user inventory should not be null");
                    return;
                }
                List<Purchase> iabInAppPurchaseList = inventory.getInAppPurchases();
                if (iabInAppPurchaseList != null && iabInAppPurchaseList.size() > 0) {
                    logger.trace("====> go to handleIabProInAppPurchaseInfo");
                    Purchase purchase = iabInAppPurchaseList.get(0);
                    handleInAppPurchase(purchase);
                } else {
                    List<Purchase> iabSubPurchaseList = inventory.getSubsPurchases();
                    if (iabSubPurchaseList != null && iabSubPurchaseList.size() > 0) {
                        logger.trace("====> go to SubsPurchases check handleIabProSubPurchaseInfo");
                        Purchase purchase = iabSubPurchaseList.get(0);
                        handleSubsPurchase(purchase);
                    } else {
                        // Reached when neither in-app nor subscription purchases are owned.
                        view.showUpgradeSuccess();
                    }
                }
            }
        }

        public class InventoryErrorRunnable implements Runnable {
            public final IabController.ErrorCode errorCode;

            public InventoryErrorRunnable(IabController.ErrorCode errorCode) {
                this.errorCode = errorCode;
            }

            @Override
            public void run() {
                LicenseUpgradeView view = getView();
                if (view == null) {
                    return;
                }
                view.hideLoading();
                // ServiceUnavailable leads to the purchase dialog, and every other error code
                // leads to the trial dialog.
                if (errorCode == IabController.ErrorCode.ServiceUnavailable) {
                    view.showPurchaseDialog();
                } else {
                    view.showTrialDialog();
                }
            }
        }
    }

    /**
     * 查询Google Play返回的商品价格信息的回调
     */
    public class SkuDetailsListener implements IabController.MultiPriceListener {
        public final ItemsLoadCallback callback;
        public final Map<String, ProductItem> iabProductMap;
        public final int resultCode;

        public SkuDetailsListener(ItemsLoadCallback callback, Map<String, ProductItem> iabProductMap, int resultCode) {
            this.callback = callback;
            this.iabProductMap = iabProductMap;
            this.resultCode = resultCode;
        }

        @Override
        public void onQueryError(IabController.ErrorCode error) {
            callback.onError(new Exception("BillingError : " + error.name()));
        }

        /**
         * An empty or missing price map fails the whole load. Otherwise each catalog item is
         * looked up by its id, and an item with no store details is reported and skipped.
         * Subscription items become ProSubs products with subscription and trial data. In-app
         * items become ProInApp products with default subscription info.
         */
        @Override
        public void onMultipleQueried(Map<String, LicenseProduct.SkuInfo> skuDetailsMap) {
            if (skuDetailsMap == null || skuDetailsMap.size() == 0) {
                callback.onError(new Exception("empty sku PriceInfos"));
                return;
            }
            LicenseProduct sku;
            List<LicenseProduct> skuList = new ArrayList<>();
            // iabProductId作为traversal的唯一基准，通过传递比对的形式选择合适价格
            for (Map.Entry<String, ProductItem> iterator : iabProductMap.entrySet()) {
                String iabProductId = iterator.getKey();
                ProductItem iabProduct = iterator.getValue();
                LicenseProduct.SkuInfo skuDetail = skuDetailsMap.get(iabProductId);
                if (skuDetail == null) {
                    logger.error("Get null priceInfo from iabProductId: iabProductId");
                    StringBuilder queryResult = new StringBuilder();
                    // Lists every id the store did return, so the report shows what came back
                    // instead of the requested id.
                    for (String responseId : skuDetailsMap.keySet()) {
                        queryResult.append(responseId).append(",");
                    }
                    IllegalStateException exception = new IllegalStateException("Get null priceInfo from iabProductId: " + iabProductId + ", responseId: " + queryResult);
                    ExceptionReporter.getInstance().report(exception);
                    continue;
                }
                if (iabProduct instanceof SubscriptionProduct) {
                    sku = new LicenseProduct(LicenseProduct.ProductType.ProSubs, iabProductId, skuDetail);
                    SubscriptionProduct subscriptionProduct = (SubscriptionProduct) iabProduct;
                    sku.setSubscriptionInfo(subscriptionProduct.subscriptionInfo);

                    boolean hasTrial = subscriptionProduct.supportsFreeTrial;
                    if (hasTrial) {
                        sku.setTrial(true);
                        sku.setTrialPeriod(subscriptionProduct.freeTrialDays);
                    }
                } else if (iabProduct instanceof InAppProduct) {
                    sku = new LicenseProduct(LicenseProduct.ProductType.ProInApp, iabProductId, skuDetail);
                    sku.setSubscriptionInfo(SubscriptionInfo.getDefault());
                } else {
                    // A ProductItem of neither subclass still adds a null entry to the list, so
                    // consumers of onLoaded must allow null elements.
                    sku = null;
                }
                if (sku != null) {
                    double price = iabProduct.discountPercent;
                    // The threshold treats zero and tiny values as no discount. For example, 0 or
                    // 0.0005 leaves the discount unset, while 0.2 sets it.
                    if (price > 0.001) {
                        sku.setDiscount(price);
                    }
                }
                skuList.add(sku);
            }
            // The list goes to the callback first, and then a silent restore may follow.
            callback.onLoaded(skuList, resultCode);
            LicenseInfo licenseInfo = licenseManager.loadLicense();
            // By operator precedence this is: no license, or not Pro with no saved in-app order. A
            // Pro license, or a non-Pro one with a saved order, skips the restore.
            if (licenseInfo == null || !LicenseType.isPro(licenseInfo.getType()) && purchaseStore.getInAppOrder() == null) {
                restorePurchase(false);
            }
        }
    }

    /**
     * 加载IAB商品信息回调
     */
    public interface ItemsLoadCallback {
        void onError(Exception error);

        void onLoaded(List<LicenseProduct> skuList, int resultCode);
    }

    /**
     * Picks which price configuration UpgradeHelper.getPrice returns for the catalog.
     */
    public enum SaleType {
        ALL,
        PROMOTION,
        CHRISTMAS,
        SPRING_FESTIVAL,
        ONE_OFF_SALE;
    }

    /**
     * Routes subscription payment results: a success is recorded by handleSubsPurchase, and a
     * failure is shown by error code and reported to analytics.
     */
    public class SubsPurchaseListener implements IabController.PurchaseListener {

        public SubsPurchaseListener() {
        }

        @Override
        public void onPurchased(Purchase purchase) {
            // Goes through handleSubsPurchase, which does not check for a null view.
            handleSubsPurchase(purchase);
        }

        @Override
        public void onPurchaseError(int errorCode) {
            LicenseUpgradeView view = getView();
            if (view == null) {
                return;
            }
            // 7: item already owned, 1: user canceled
            if (errorCode == 7) {
                // An already owned item only removes progress, and a user cancel shows nothing.
                // Any other code appears in the toast, for example "message (3)".
                view.dismissProgress();
            } else if (errorCode != 1) {
                view.showToast(view.getContext().getString(R.string.str_pay_error) + " " + "(" + errorCode + ")");
            }
            // 上报，分析失败率和原因
            ParamsBuilder resultParams = new ParamsBuilder();
            resultParams.put("result", "failure");
            resultParams.put("reason", String.valueOf(errorCode));
            EasyTracker.getInstance().sendEvent("iab_sub_pay_result", resultParams.getParams());
        }
    }

    /**
     * The default loader callback used by queryIabProduct.
     */
    public class ItemsLoadCallbackImpl implements ItemsLoadCallback {

        @Override
        public void onError(Exception error) {
            logger.error("load pab iab items sku failed, error ", error);
            ParamsBuilder resultParams = new ParamsBuilder();
            resultParams.put("result", "failure");
            resultParams.put("reason", error != null ? error.getMessage() : "null");
            EasyTracker.getInstance().sendEvent("iab_items_load_result", resultParams.getParams());
            // Posts to the handler so the view is closed on the handler's thread, whatever thread
            // reported the error.
            handler.post(new RefreshItemsRunnable());
        }

        @Override
        public void onLoaded(List<LicenseProduct> skuList, int resultCode) {
            LicenseUpgradeView view = getView();
            if (view == null) {
                return;
            }
            // showLoading is called before the list is handed over.
            view.showLoading();
            view.showProductList(skuList, resultCode);
        }

        /**
         * Closes the screen after a failed product load, provided a view is still attached.
         */
        public class RefreshItemsRunnable implements Runnable {
            @Override
            public void run() {
                LicenseUpgradeView view = getView();
                if (view == null) {
                    return;
                }
                view.showLoading();
                view.finishView();
            }
        }
    }

    /**
     * Routes in-app payment results. Completion is tracked before the purchase fields are checked,
     * so a purchase with invalid data still counts as complete in analytics.
     */
    public class InAppPurchaseListener implements IabController.PurchaseListener {

        public InAppPurchaseListener() {
        }

        @Override
        public void onPurchased(Purchase purchase) {
            LicenseUpgradeView view = getView();
            if (view == null) {
                return;
            }
            // 跟踪支付成功
            ParamsBuilder completeParams = new ParamsBuilder();
            completeParams.put("where", "from_upgrade_pro");
            EasyTracker.getInstance().sendEvent("iab_inapp_pay_complete", completeParams.getParams());
            ParamsBuilder payCompleteParams = new ParamsBuilder();
            payCompleteParams.put("where", "from_upgrade_pro");
            EasyTracker.getInstance().sendEvent("iab_pay_complete", payCompleteParams.getParams());

            String orderId = purchase.getOrderId();
            String skuId = purchase.getSkus().get(0);
            String purchaseToken = purchase.getPurchaseToken();

            // An invalid purchase only shows an error toast and grants no license.
            if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(skuId) || TextUtils.isEmpty(purchaseToken)) {
                // 跟踪支付失败的信息
                ParamsBuilder resultParams = new ParamsBuilder();
                resultParams.put("result", "failure");
                resultParams.put("reason", "invalid_pay_info");
                EasyTracker.getInstance().sendEvent("iab_inapp_pay_result", resultParams.getParams());
                view.showToast(view.getContext().getString(R.string.str_pay_error));
            } else {
                // 跟踪支付成功的信息
                ParamsBuilder resultParams = new ParamsBuilder();
                resultParams.put("result", "success");
                EasyTracker.getInstance().sendEvent("iab_inapp_pay_result", resultParams.getParams());
                // handleInAppPurchase checks the same three fields again before saving.
                handleInAppPurchase(purchase);
            }
        }

        @Override
        public void onPurchaseError(int errorCode) {
            LicenseUpgradeView view = getView();
            if (view == null) {
                return;
            }
            // 7: item already owned, 1: user canceled
            if (errorCode == 7) {
                // The same code handling as SubsPurchaseListener, but reported under the in-app
                // result event.
                view.dismissProgress();
            } else if (errorCode != 1) {
                view.showToast(view.getContext().getString(R.string.str_pay_error) + " " + "(" + errorCode + ")");
            }
            // 上报，分析失败率和原因
            ParamsBuilder resultParams = new ParamsBuilder();
            resultParams.put("result", "failure");
            resultParams.put("reason", String.valueOf(errorCode));
            EasyTracker.getInstance().sendEvent("iab_inapp_pay_result", resultParams.getParams());
        }
    }

    /**
     * Handles the pre-purchase ownership check. Unlike InventoryQueryListener, both the result and
     * the error are always delayed to the two-second minimum and then shown.
     */
    public class PurchaseInventoryListener implements IabController.QueryListener {
        public final long startTime;
        public final LicenseProduct sku;

        public PurchaseInventoryListener(long startTime, LicenseProduct sku) {
            this.startTime = startTime;
            this.sku = sku;
        }

        @Override
        public void onQueried(PurchaseResult inventory) {
            if (getView() == null) {
                return;
            }
            // Only the result path checks for a view here. The error path relies on the runnable's
            // own check.
            handler.postDelayed(new PurchaseInventoryRunnable(inventory), getRemainingDelay());
        }

        @Override
        public void onQueryError(IabController.ErrorCode errorCode) {
            logger.trace("failed to get user inventory");
            handler.postDelayed(new PurchaseErrorRunnable(errorCode), getRemainingDelay());
        }

        /**
         * Same two-second minimum as InventoryQueryListener.getRemainingDelay.
         */
        public final long getRemainingDelay() {
            long elapsedTime = SystemClock.elapsedRealtime() - startTime;
            return elapsedTime < 2000 ? 2000 - elapsedTime : 0;
        }

        public class PurchaseInventoryRunnable implements Runnable {
            public final PurchaseResult inventory;

            public PurchaseInventoryRunnable(PurchaseResult inventory) {
                this.inventory = inventory;
            }

            /**
             * Re-checks the view after the delay and calls onRestoreSuccess before any branch,
             * including when the inventory is null.
             */
            @Override
            public void run() {
                LicenseUpgradeView view = getView();
                if (view == null) {
                    return;
                }
                view.onRestoreSuccess();
                if (inventory == null) {
                    logger.trace("user inventory should not be null");
                    return;
                }
                List<Purchase> inApps = inventory.getInAppPurchases();
                List<Purchase> subsList = inventory.getSubsPurchases();
                // Only ownership of the same product type is considered. An owned purchase of that
                // type is applied, and otherwise the payment starts through startPurchase, which
                // dispatches on type again. A product of any other type does nothing.
                if (sku.getProductType() == LicenseProduct.ProductType.ProInApp) {
                    if (inApps == null || inApps.size() <= 0) {
                        startPurchase(sku);
                    } else {
                        handleInAppPurchase(inApps.get(0));
                    }
                } else if (sku.getProductType() == LicenseProduct.ProductType.ProSubs) {
                    if (subsList != null && subsList.size() > 0) {
                        handleSubsPurchase(subsList.get(0));
                    } else {
                        startPurchase(sku);
                    }
                }
            }
        }

        public class PurchaseErrorRunnable implements Runnable {
            public final IabController.ErrorCode errorCode;

            public PurchaseErrorRunnable(IabController.ErrorCode errorCode) {
                this.errorCode = errorCode;
            }

            @Override
            public void run() {
                LicenseUpgradeView view = getView();
                if (view == null) {
                    return;
                }
                // Calls onRestoreSuccess as the success path does, then maps ServiceUnavailable to
                // the purchase dialog and all other errors to the trial dialog.
                view.onRestoreSuccess();
                if (errorCode == IabController.ErrorCode.ServiceUnavailable) {
                    view.showPurchaseDialog();
                } else {
                    view.showTrialDialog();
                }
            }
        }
    }
}
