package com.lorririx.boost.main.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import app.boost.config.LicenseController;
import app.core.AppContext;
import app.iap.LicenseManager;

import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.common.ui.activity.SuggestUpgradePremiumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Method;

/** The upgrade and sale screens show the store's products and stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PremiumScreensTest {
    @Before
    public void setUp() throws Exception {
        // The screens' flashing animations repeat forever: frames run only when the test says.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The licence provider MainApplication.registerLicenseListener hands in, on the test's context.
        MainApplication main = new MainApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(main, app);
        LicenseManager.instance = null;
        LicenseManager.getInstance(app).setInitCallback(main.initParams);
    }

    @Test
    public void upgradeScreensOpenUnpaid() {
        Class<?>[] screens = {FCLicenseUpgradeActivity.class, ChristmasSaleActivity.class,
                SpringFestivalSaleActivity.class, SuggestOneSaleActivity.class, SuggestRemoveAdsActivity.class,
                SuggestUpgradePremiumActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The screen stays open for the user to buy; nothing was bought.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
            assertFalse(LicenseController.isProLicensed(activity));
        }
    }
}
