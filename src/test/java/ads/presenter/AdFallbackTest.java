package ads.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import ads.admob.AdmobAdProviderFactory;
import app.ads.card.AdPlacementInfo;
import app.ads.card.AdViewFactory;
import app.ads.facebook.FacebookAdProviderFactory;
import app.ads.presenter.listener.AdListenerAdapter;
import app.ads.AdManager;
import app.ads.AdVendor;
import app.core.AppContext;
import app.core.ThLogger;
import app.iap.LicenseManager;
import app.iap.PurchaseManager;
import app.remoteconfig.AppInfo;
import app.remoteconfig.FirebaseConfigProvider;
import app.remoteconfig.InitResultListener;
import app.remoteconfig.RemoteConfigInitializer;

import com.android.billingclient.api.Purchase;
import com.lorririx.boost.ads.AppOpenAdManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.superstorm.cleanmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A native placement asks AdMob, then Audience Network; both answer no fill, so the caller hears
 * one error. An app-open ad with no fill lets the app go on; a pro user gets no ad presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFallbackTest {
    private Application app;
    private int loaded;
    private int errors;
    private int finished;

    private class FinishCounter implements AppOpenAdManager.ShowAdCallback {
        @Override
        public void onFinished() {
            finished++;
        }
    }

    private static class NoListener implements InitResultListener {
        @Override
        public void onInitialized() {
        }

        @Override
        public void onRefreshed() {
        }
    }

    private static class BundledDefaults implements FirebaseConfigProvider.VersionSupplier {
        @Override
        public int getVersion() {
            return R.xml.firebase_remote_config_default;
        }
    }

    private class CountingListener extends AdListenerAdapter {
        @Override
        public void onAdLoaded(String adType) {
            loaded++;
        }

        @Override
        public void onAdError() {
            errors++;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The app registers this tag at start (ClassNameRegistry); without it the factory has no logger.
        ThLogger.registerTag(AdViewFactory.class, "212C2E000F1513140A01103A1530060C1B0B2D1E");
        FirebaseApp.initializeApp(app);
        Map<String, Object> values = new HashMap<>();
        values.put("ads_VendorInitData", "{\"Admob\":{},\"Facebook\":{}}");
        values.put("ads_NB_Test", "{\"Enabled\":\"YES\",\"Flow\":[\"first\",\"second\"],\"Providers\":{"
                + "\"first\":{\"ProviderType\":\"Admob-Native\",\"AdUnitId\":\"unit-1\"},"
                + "\"second\":{\"ProviderType\":\"Facebook-Native\",\"AdUnitId\":\"unit-2\"}}}");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        RemoteConfigInitializer.instance = null;
        RemoteConfigInitializer.getInstance().configure(app, new FirebaseConfigProvider(new BundledDefaults()),
                new AppInfo(10, "US", "Global", "Global", 0), new NoListener());

        List<AdVendor> vendors = Arrays.<AdVendor>asList(new AdmobAdProviderFactory(), new FacebookAdProviderFactory());
        AdManager.instance = null;
        LicenseManager.instance = null;
        PurchaseManager.instance = null;
        AdManager.getInstance().init(app, new AdViewFactory(), vendors, new AdPlacementInfo(app));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noFillFallsBackThroughEveryProvider() {
        AdPresenter presenter = AdManager.getInstance().createNativeBannerPresenter(app, "NB_Test");
        assertNotNull(presenter);
        assertEquals(2, presenter.adProviders.length);
        presenter.setPresenterCallback(new CountingListener());
        presenter.loadAd(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, presenter.providerIndex);
        assertEquals(0, loaded);
        assertEquals(1, errors);
        assertTrue(!presenter.isLoading() && !presenter.isLoaded());
    }

    @Test
    public void appOpenAdWithNoFillLetsTheAppGoOn() {
        ThLogger.registerTag(AppOpenAdManager.class, "261F1F2B2F0218260B2205310611021D");
        AppOpenAdManager.instance = null;
        AppOpenAdManager manager = AppOpenAdManager.getInstance();
        manager.setAdUnitIds(new String[]{"open-1", "open-2"});
        manager.showAd(Robolectric.buildActivity(Activity.class).get(), new FinishCounter());
        assertEquals(1, finished);
        assertTrue(manager.isLoading);
        shadowOf(Looper.getMainLooper()).idle();

        // Both units answered no fill: the fetch is over and no ad is held.
        assertTrue(!manager.isLoading && !manager.isAdAvailable());
        assertEquals(0, manager.unitIndex);
    }

    @Test
    public void proUserGetsNoAdPresenter() throws Exception {
        PurchaseManager.getInstance(app).markPurchase(new Purchase(
                "{\"orderId\":\"o1\",\"productId\":\"cleanmaster.subscription_1y_01\",\"purchaseToken\":\"t1\"}", ""));
        assertNull(AdManager.getInstance().createNativeBannerPresenter(app, "NB_Test"));
    }
}
