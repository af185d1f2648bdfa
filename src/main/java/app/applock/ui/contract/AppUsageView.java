/*
 * Callback contract for usage data keyed by a numeric package code, a map from those codes to app
 * names, and empty or hidden states.
 */
package app.applock.ui.contract;

import java.util.Map;

import core.ui.mvp.presenter.MvpCallback;

public interface AppUsageView extends MvpCallback {

    void hideAppUsage();
    void showAppUsage(long packageCode, String appName, int usageUnit);
    void showAppNames(Map<Long, String> appMap);
    void showUsageEmpty();
}
