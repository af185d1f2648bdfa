/*
 * Defines the source of ad configuration and show history that AdDataManager delegates to. It
 * covers per-presenter and per-provider settings, vendor switches, intervals and delays, and ad
 * unit ids and sizes. It also covers the stored show times, daily counts and dates that the
 * manager reads and updates.
 */
package ads.config;

import org.json.JSONObject;

import ad.presenter.model.AdPresenterEntity;
import ad.presenter.model.ProviderInfo;

public interface AdDataProvider {

    boolean canRequestAd(AdPresenterEntity adPresenterEntity, ProviderInfo entity);

    boolean isDataReady();

    long getLastShowTime(AdPresenterEntity adPresenterEntity);

    int getShowTimes(String placement);

    /**
     * Returns whether the count was stored; AdDataManager does not use the result.
     */
    boolean saveShowTimes(String placement, int todayShowTimes);

    void saveLastShowTime(AdPresenterEntity adPresenterEntity, ProviderInfo entity, long time);

    /**
     * Stores the day string that getSavedDate later returns for the same placement.
     */
    boolean saveDate(String placement, String today);

    ProviderInfo[] getProviders(AdPresenterEntity adPresenterEntity);

    boolean isAlwaysShowAds();

    boolean isPlacementEnabled(String placement);

    boolean isPresenterEnabled(AdPresenterEntity adPresenterEntity);

    boolean isRequestAllowed();

    boolean isAutoFetchEnabled();

    boolean isVendorEnabled(String vendor);

    boolean isFirstAdSkipped();

    boolean isVendorBlocked(String vendor);

    boolean isPresenterActive(AdPresenterEntity adPresenterEntity);

    long getPresenterInterval(AdPresenterEntity adPresenterEntity);

    String getAdDataKey();

    long getProviderInterval(ProviderInfo entity);

    long getGlobalInterval();

    long getLastRequestTime();

    JSONObject getVendorConfig(String vendor);

    String getAdUnitId(AdPresenterEntity presenter, ProviderInfo providerInfo);

    AdSize2 getAdSize(AdPresenterEntity presenter, ProviderInfo providerInfo);

    long getLastShowTime(String placement);

    void saveLastShowTime(AdPresenterEntity adPresenterEntity, long time);

    void flushData();

    /**
     * AdDataManager treats a null result as no date saved yet and then leaves the count untouched.
     */
    String getSavedDate(String placement);

    long getPresenterDelay(AdPresenterEntity adPresenterEntity);

    long getCustomDelay(String position);

    long getVendorInterval(String vendor);
}
