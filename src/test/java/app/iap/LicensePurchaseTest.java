package app.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import app.boost.config.LicenseController;
import app.boost.core.phoneboost.gameboost.AdPolicy;
import app.iap.model.LicenseInfo;
import app.iap.model.LicenseProduct;
import app.iap.model.LicenseSource;
import app.iap.model.LicenseStatus;
import app.iap.model.LicenseType;
import app.iap.model.LifetimeLicense;
import app.iap.model.PeriodLicense;
import app.iap.model.PurchaseCatalog;
import app.iap.model.SubscriptionLicense;
import app.iap.model.SubscriptionProduct;
import app.license.upgrade.view.LicenseUpgradeView;
import app.push.PushManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import core.business.app.config.FreeTrialController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The licence answers unpaid until the test's own purchase is restored through the upgrade presenter or the main screen's refresh. */
@RunWith(RobolectricTestRunner.class)
public class LicensePurchaseTest {
    private static final String YEARLY = "cleanmaster.subscription_1y_01";
    private final List<String> toasts = new ArrayList<>();
    private Context app;
    private LicenseUpgradePresenter presenter;

    private class RecordingView implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("getContext")) {
                return app;
            }
            if (method.getName().equals("showToast")) {
                toasts.add((String) args[0]);
            }
            return null;
        }
    }

    /** Records the topic calls that LicenseController makes, then makes them. */
    private static class RecordingPushManager extends PushManager {
        final List<String> topics = new ArrayList<>();

        RecordingPushManager(Context context) {
            super(context);
        }

        @Override
        public void subscribeToTopic(String topic) {
            topics.add("+" + topic);
            super.subscribeToTopic(topic);
        }

        @Override
        public void unsubscribeFromTopic(String topic) {
            topics.add("-" + topic);
            super.unsubscribeFromTopic(topic);
        }
    }

    /** Keeps the licence of each change event posted. */
    public static class ChangeRecorder {
        final List<LicenseInfo> licenses = new ArrayList<>();

        @Subscribe
        public void onLicenseChange(LicenseManager.LicenseChangeEvent event) {
            licenses.add(event.getLicense());
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BillingClient.clearTestPurchases();
        LicenseManager.instance = null;
        PurchaseManager.instance = null;
        AdPolicy.instance = null;
        presenter = new LicenseUpgradePresenter();
        presenter.takeView((LicenseUpgradeView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LicenseUpgradeView.class}, new RecordingView()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        PushManager.instance = null;
    }

    private void restore() {
        presenter.restorePurchase(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidUntilOwnPurchaseIsRestored() throws Exception {
        restore();
        assertFalse(LicenseController.isProLicensed(app));
        assertFalse(AdPolicy.getInstance(app).isAdFree());

        // The store sells nothing: the attempt ends in the payment error and no licence.
        SkuDetails details = new SkuDetails("{\"productId\":\"" + YEARLY + "\",\"price_amount_micros\":9990000,\"price_currency_code\":\"USD\"}");
        LicenseProduct product = new LicenseProduct(LicenseProduct.ProductType.ProSubs, YEARLY,
                new LicenseProduct.SkuInfo(new LicenseProduct.PriceInfo(), details));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        presenter.billingHelper.startPurchase(activity, product.getSkuDetails(), presenter.new SubsPurchaseListener());
        assertEquals(1, toasts.size());
        assertFalse(LicenseController.isProLicensed(app));

        BillingClient.placeTestPurchase("subs", new Purchase("{\"orderId\":\"o1\",\"productId\":\"" + YEARLY
                + "\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", ""));
        restore();
        assertTrue(LicenseController.isProLicensed(app));
        assertTrue(AdPolicy.getInstance(app).isAdFree());
    }

    @Test
    public void mainScreenRefreshRecordsSubscriptionAndMovesPushTopics() throws Exception {
        RecordingPushManager push = new RecordingPushManager(app);
        PushManager.instance = push;
        ChangeRecorder changes = new ChangeRecorder();
        EventBus.getDefault().register(changes);
        LicenseController.getInstance(app).register();
        try {
            BillingClient.placeTestPurchase("subs", new Purchase("{\"orderId\":\"o1\",\"productId\":\"" + YEARLY
                    + "\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", ""));
            // The calls MainActivity makes on create and start.
            LicenseStatusTracker tracker = new LicenseStatusTracker(Robolectric.buildActivity(Activity.class).get());
            tracker.init();
            tracker.prepare();
            tracker.start();
            tracker.update();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(LicenseController.isProLicensed(app));
            assertEquals(1, changes.licenses.size());
            SubscriptionLicense license = (SubscriptionLicense) LicenseManager.getInstance(app).loadLicense();
            assertTrue(license.isPro());
            assertEquals("t1", license.purchaseToken);
            assertEquals(YEARLY, license.subscriptionProductId);
            assertEquals(Arrays.asList("+pro", "+free"), push.topics);

            // The same subscription found again changes nothing.
            LicenseManager.getInstance(app).saveRefreshTimestamp(0);
            tracker.update();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, changes.licenses.size());

            // Once the store no longer holds it, the licence goes back to free and the topics are left.
            BillingClient.clearTestPurchases();
            LicenseManager.getInstance(app).saveRefreshTimestamp(0);
            tracker.update();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(LicenseController.isProLicensed(app));
            assertEquals(2, changes.licenses.size());
            assertEquals(LicenseType.Free, LicenseManager.getInstance(app).loadLicense().getType());
            assertEquals(3, LicenseManager.getInstance(app).getDowngradeType());
            assertEquals(Arrays.asList("+pro", "+free", "-free", "-pro"), push.topics);
        } finally {
            EventBus.getDefault().unregister(changes);
        }
    }

    @Test
    public void storedLicenceRoundTripsAndTrialEnds() {
        LicenseManager manager = LicenseManager.getInstance(app);
        assertNull(manager.loadLicense());
        manager.updateLicense(LicenseManager.createLifetimeLicense(LicenseSource.PLAY_PRO_IAB, LicenseStatus.OK));
        LicenseInfo stored = manager.loadLicense();
        assertTrue(stored instanceof LifetimeLicense && stored.isPro());

        // Pro to free records the downgrade of an in-app purchase.
        manager.updateLicense(LicenseManager.createFreeLicense(LicenseSource.PLAY_PRO_IAB, LicenseStatus.OK));
        assertEquals(LicenseType.Free, manager.loadLicense().getType());
        assertEquals(5, manager.getDowngradeType());
        assertFalse(FreeTrialController.hasFreeTrial(app));

        PeriodLicense trial = manager.createPeriodLicense(LicenseSource.PLAY_PRO_IAB, LicenseStatus.OK);
        trial.beginDate = System.currentTimeMillis() - 60000;
        trial.endDate = System.currentTimeMillis() + 3600000;
        manager.updateLicense(trial);
        assertTrue(FreeTrialController.hasFreeTrial(app));
        trial.endDate = System.currentTimeMillis() - 1000;
        manager.updateLicense(trial);
        assertFalse(FreeTrialController.hasFreeTrial(app));
    }

    @Test
    public void productListKeepsValidItemsAndRecommendation() {
        PurchaseCatalog catalog = PurchaseManager.parseProductList("{\"iab_product_items\":["
                + "{\"iab_item_type\":\"subs\",\"product_item_id\":\"m\",\"subscription_period\":\"1m\"},"
                + "{\"iab_item_type\":\"subs\",\"product_item_id\":\"bad\",\"subscription_period\":\"soon\"},"
                + "{\"iab_item_type\":\"subs\",\"product_item_id\":\"y\",\"subscription_period\":\"1y\",\"support_free_trial\":true,\"free_trial_days\":3}],"
                + "\"recommended_iab_item_id\":\"y\"}");
        assertEquals(2, catalog.getProducts().size());
        assertEquals(1, catalog.getRecommendedIndex());
        SubscriptionProduct yearly = (SubscriptionProduct) catalog.getProducts().get(1);
        assertTrue(yearly.supportsFreeTrial);
        assertEquals(3, yearly.freeTrialDays);
    }
}
