/*
 * Holds one app-supplied InitParams in a static field and forwards upgrade lookups to it. init
 * must run first. Before that, showUpgrade does nothing and each getter returns null.
 */
package app.iap;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.util.Map;

public class UpgradeHelper {
    public static InitParams provider;

    public interface InitParams {
        String getAppKey();

        Class<? extends FragmentActivity> getUpgradeActivityClass();

        Map<LicenseUpgradePresenter.SaleType, String> getPriceMap();

        String getChannel();

        void showUpgrade(Activity activity);
    }

    public static void init(InitParams params) {
        // Rejecting null keeps the rule that a non-null provider means initialized.
        if (params == null) {
            throw new IllegalArgumentException("InitParamsCallback shouldn't be null");
        }
        provider = params;
    }

    public static void showUpgrade(Activity activity) {
        if (UpgradeHelper.isInitialized()) {
            provider.showUpgrade(activity);
        }
    }

    public static boolean isInitialized() {
        return provider != null;
    }

    public static String getAppKey() {
        if (!isInitialized()) {
            return null;
        }
        return provider.getAppKey();
    }

    /**
     * Returns null when not initialized, or when the provider's map has no entry for saleType.
     */
    public static String getPrice(LicenseUpgradePresenter.SaleType saleType) {
        if (!isInitialized()) {
            return null;
        }
        return provider.getPriceMap().get(saleType);
    }

    public static String getChannel() {
        if (!isInitialized()) {
            return null;
        }
        return provider.getChannel();
    }

    public static Class< ?extends FragmentActivity> getUpgradeActivityClass() {
        if (!isInitialized()) {
            return null;
        }
        return provider.getUpgradeActivityClass();
    }
}
