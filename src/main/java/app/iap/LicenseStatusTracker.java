package app.iap;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.iap.billing.PurchaseResult;
import app.iap.model.LicenseInfo;
import app.iap.model.LicenseSource;
import app.iap.model.LicenseStatus;
import app.iap.model.LifetimeLicense;
import app.iap.model.SubscriptionLicense;

/**
 * Keeps the stored purchases in step with the store while the main screen is started: at most
 * once a day it queries the store and records what it holds, and the licence it gives, so a lapsed
 * subscription stops counting as paid.
 */
public class LicenseStatusTracker {
    public final Context context;
    public LicenseManager licenseManager;
    public IabController iabController;
    public boolean started;

    public LicenseStatusTracker(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public void init() {
        licenseManager = LicenseManager.getInstance(context);
        iabController = new IabController(context, UpgradeHelper.getChannel(), UpgradeHelper.getAppKey());
    }

    public void prepare() {
        iabController.setup();
    }

    public void start() {
        started = true;
    }

    /**
     * Queries the store when started and the last refresh is a day old or lies in the future.
     */
    public void update() {
        if (!started) {
            return;
        }
        long delta = System.currentTimeMillis() - licenseManager.getRefreshTimestamp();
        if (delta >= 0 && delta < DateUtils.DAY_IN_MILLIS) {
            return;
        }
        iabController.queryPrice(new PurchaseQueryListener());
    }

    /**
     * A query still waiting for the billing setup is dropped.
     */
    public void stop() {
        started = false;
        iabController.clearPendingQuery();
    }

    /**
     * Records the store's subscription as the licence, or a free one once the recorded subscription
     * is gone; a lifetime licence stays. The store gives no term, so both dates are when a refresh
     * first found the subscription, kept while it holds the same token so no change is posted.
     */
    public void updateLicense(List<Purchase> subsPurchases) {
        LicenseInfo stored = licenseManager.loadLicense();
        Purchase purchase = subsPurchases == null || subsPurchases.isEmpty() ? null : subsPurchases.get(0);
        if (stored instanceof LifetimeLicense || (purchase == null && !(stored instanceof SubscriptionLicense))) {
            return;
        }
        if (purchase == null) {
            licenseManager.updateLicense(LicenseManager.createFreeLicense(LicenseSource.PLAY_PRO_IAB, LicenseStatus.OK));
            return;
        }
        SubscriptionLicense license = licenseManager.createSubscriptionLicense(LicenseSource.PLAY_PRO_IAB,
                purchase.getPurchaseState() == 1 ? LicenseStatus.OK : LicenseStatus.PENDING);
        license.purchaseToken = purchase.getPurchaseToken();
        license.purchaseStateValid = purchase.getPurchaseState() == 1;
        license.subscriptionProductId = purchase.getSkus().get(0);
        boolean known = stored instanceof SubscriptionLicense && license.purchaseToken.equals(((SubscriptionLicense) stored).purchaseToken);
        license.beginDate = license.endDate = known ? ((SubscriptionLicense) stored).beginDate : System.currentTimeMillis();
        licenseManager.updateLicense(license);
    }

    public class PurchaseQueryListener implements IabController.QueryListener {
        @Override
        public void onQueried(PurchaseResult purchaseResult) {
            if (purchaseResult == null) {
                return;
            }
            PurchaseManager.getInstance(context).markPurchases(purchaseResult);
            licenseManager.saveRefreshTimestamp(System.currentTimeMillis());
            updateLicense(purchaseResult.getSubsPurchases());
        }

        @Override
        public void onQueryError(IabController.ErrorCode errorCode) {
        }
    }
}
