package app.iap;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;

import app.iap.billing.PurchaseResult;

/**
 * Keeps the stored purchases in step with the store while the main screen is started: at most
 * once a day it queries the store and records what it holds, so a lapsed subscription stops
 * counting as paid.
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

    public class PurchaseQueryListener implements IabController.QueryListener {
        @Override
        public void onQueried(PurchaseResult purchaseResult) {
            if (purchaseResult == null) {
                return;
            }
            PurchaseManager.getInstance(context).markPurchases(purchaseResult);
            licenseManager.saveRefreshTimestamp(System.currentTimeMillis());
        }

        @Override
        public void onQueryError(IabController.ErrorCode errorCode) {
        }
    }
}
