/*
 * Coordinates loading and showing ads for named placements through one shared instance. init must
 * run first. It stores the presenter factory and the config provider, registers only the vendors
 * that config enables, and initializes each registered vendor. Only then does it set the
 * initialized flag and notify InitListeners; before that, every public entry point logs and
 * returns false or null. Interstitial requests must pass checks for initialization, placement
 * enablement, network and show policy before InterstitialAdController handles them. Native and
 * banner requests reuse presenters from NativeBannerAdPreloader or build new ones from the
 * providers that createAdProviders maps onto registered vendors.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.core.AppContext;
import app.core.ThLogger;
import ads.config.AdConfigStore;
import ads.config.AdDataManager;
import ads.config.AdDataProvider;
import ads.config.AdType;
import ad.presenter.model.AdPresenterEntity;
import ad.presenter.model.ProviderInfo;
import ads.nativead.placement.AdPlacementFactory;
import ads.nativead.placement.NativeAdPlacement;
import ads.nativead.placement.SimpleAdPlacement;
import app.ads.preload.AdPreloadProvider;
import app.ads.preload.AdPreloader;
import ads.presenter.AdFormat;
import ads.presenter.AdPresenter;
import ads.presenter.LoadAndShowAdPresenter;
import app.ads.provider.AdProvider;
import app.ads.provider.NativeProvider;
import app.ads.provider.callback.AdFilter;
import app.tracker.core.EasyTracker;

public class AdManager {

    public static final ThLogger log = ThLogger.forTag(ThLogger.decrypt("260B2C0B311304080303012D"));

    /**
     * Builds presenters and ad views. It is null until init or setPresenterFactory runs, and
     * preCheckBeforeCreatePresenter throws if it is still null after initialization.
     */
    public AdPresenterFactory presenterFactory;

    /**
     * Registered vendors keyed by their getName value; a second vendor with the same name replaces
     * the first. Only vendors that AdConfigStore reports enabled at registration time are stored
     * here.
     */
    public Map<String, AdVendor> providerFactories = new HashMap<>();

    /**
     * Set by init only after the factory, config and vendors are in place, so entry points called
     * while init is still running are rejected. It is volatile so other threads see the change.
     */
    public volatile boolean initialized = false;

    /**
     * Created lazily by getInstance with double-checked locking; volatile ensures other threads
     * see the reference only after the constructor has finished.
     */
    public static volatile AdManager instance;

    public AdManager() {
        new HashMap<>();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Notified once, at the end of init, in unspecified HashSet order. A listener added after init
     * has run is never called by this class.
     */
    public Set<InitListener> initListeners = new HashSet<>();

    /**
     * Returns true when there is no ConnectivityManager, no active network, or the active network
     * reports itself unavailable; only an available active network gives false. The service is
     * looked up through the application context.
     */
    public static boolean isNetworkUnavailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            return activeNetworkInfo == null || !activeNetworkInfo.isAvailable();
        }
        return true;
    }

    /**
     * Calls initialize again on every registered vendor, visiting them in HashMap order, which is
     * unspecified, so no vendor can count on another being initialized first.
     */
    public final void refreshProviders(Context context) {
        for (String adProviderName : providerFactories.keySet()) {
            AdVendor providerFactory = providerFactories.get(adProviderName);
            if (providerFactory != null) {
                providerFactory.initialize(context);
            }
        }
    }

    /**
     * Does nothing before init. Otherwise it flushes AdDataManager's data first and only then
     * reinitializes every registered vendor.
     */
    public void refresh(Context context) {
        if (!initialized) {
            log.warn("Is not inited, refresh");
            return;
        }
        AdDataManager.getInstance().flushData();
        refreshProviders(context);
    }

    /**
     * Starts loading a native/banner presenter ahead of time so buildNativeBannerPresenter can
     * later take it from the preloader. The checks run in this order: initialized, placement
     * enabled, network, requests allowed by AdDataManager, show policy. The first one that fails
     * returns false with no load started; the preloader receives the application context.
     */
    public boolean preloadNativeBanner(Context context, String adPresenterStr) {
        if (!initialized) {
            log.error("Is not inited, cancel preloadNativeBannerAd");
            return false;
        }
        if (!isPresenterEnabled(adPresenterStr)) {
            log.error("Not enabled. Cancel preloadNativeBannerAd. AdPresenterStr:" + adPresenterStr);
            return false;
        }
        AdPresenterEntity adPresenterEntity = new AdPresenterEntity(adPresenterStr, AdFormat.NativeAndBanner);
        if (isNetworkUnavailable(context)) {
            log.error("Network is not available, cancel preload");
            return false;
        }
        if (!AdDataManager.getInstance().isRequestAllowed()) {
            log.trace("Preload is disabled, cancel preloadNativeBannerAd");
            return false;
        }
        // Uses canShowWithoutIntervalLimit, whereas showInterstitialAd uses canShowAd.
        if (!AdShowPolicy.canShowWithoutIntervalLimit(adPresenterEntity)) {
            log.trace(adPresenterEntity + " should not load by AdLoadShowPolicyHelper, cancel preload");
            return false;
        }
        log.trace("preloadNativeBannerAd for " + adPresenterEntity);
        return NativeBannerAdPreloader.getInstance().preload(context.getApplicationContext(), adPresenterEntity);
    }

    /**
     * Same as showInterstitialAd with allowOutDate false, so an ad for which the controller
     * reports isAdPlaying is not shown.
     */
    public boolean showInterstitial(Context context, String adPresenterStr) {
        return showInterstitialAd(context, adPresenterStr, false);
    }

    /**
     * Shows an interstitial that is already loaded and never starts a load itself, so
     * loadInterstitialAd must have succeeded earlier. It returns false when not initialized, when
     * the placement is disabled, when policy refuses, when nothing is loaded, or when isAdPlaying
     * is true and allowOutDate is false. Otherwise it returns the controller's showAd result.
     */
    public boolean showInterstitialAd(Context context, String adPresenterStr, boolean allowOutDate) {
        if (!initialized) {
            log.error("Is not inited, cancel showInterstitialAd: " + adPresenterStr);
            return false;
        }
        if (!isPresenterEnabled(adPresenterStr)) {
            log.trace("Not enabled. Cancel showInterstitialAd. AdPresenter: " + adPresenterStr);
            return false;
        }
        AdPresenterEntity entity = new AdPresenterEntity(adPresenterStr, AdFormat.Interstitial);
        if (!AdShowPolicy.canShowAd(entity, context)) {
            log.trace("Should not show by AdLoadShowPolicyHelper. AdPresenter: " + entity);
            return false;
        }

        if (!InterstitialAdController.getInstance(context).isAdLoaded(entity)) {
            log.warn("Not loaded. Cancel to show.  AdPresenter Entity: " + entity);
            return false;
        }

        // With allowOutDate true this check is skipped, so a loaded ad that the controller flags
        // through isAdPlaying can still be shown.
        if (!allowOutDate && InterstitialAdController.getInstance(context).isAdPlaying(entity)) {
            log.trace("Already timeout. Cancel to show. AdPresenter: " + entity);
            return false;
        }

        return InterstitialAdController.getInstance(context).showAd(entity, context);
    }

    /**
     * The order matters. The initialized flag is set only after the factory, config provider and
     * vendors are ready, and listeners run after the flag, so they may call the entry points. A
     * second init adds vendors to the existing map and reinitializes all of them.
     */
    public void init(Context appContext, AdPresenterFactory adPresenterFactory, List<AdVendor> providerFactories, AdDataProvider configDataProvider) {
        setPresenterFactory(adPresenterFactory);
        setConfig(configDataProvider);
        addProviders(providerFactories);
        initProviders(appContext);
        initialized = true;
        for (InitListener listener : initListeners) {
            listener.onInitialized();
        }
    }

    /**
     * Before init every placement counts as disabled, which makes each check that relies on this
     * fail.
     */
    public boolean isPresenterEnabled(String adPresenterString) {
        if (initialized) {
            return AdDataManager.getInstance().isPlacementEnabled(adPresenterString);
        } else {
            log.error("Is not inited, return false for isPresenterEnabled");
            return false;
        }
    }

    /**
     * Returns null when config lists no providers for the entity, but an empty array when
     * providers are listed and none could be created, so callers test for both. Created providers
     * keep the order of the config list.
     */
    public final AdProvider[] createAdProviders(Context context, AdPresenterEntity entity) {
        ProviderInfo[] adProviderEntityList = AdDataManager.getInstance().getProviders(entity);
        if (adProviderEntityList == null || adProviderEntityList.length <= 0) {
            log.error("Failed to get providerStrs of " + entity);
            return null;
        } else {
            log.trace("Get ad providers for " + entity);
        }

        List<AdProvider> providerList = new ArrayList<>();
        for (ProviderInfo adProviderEntity : adProviderEntityList) {
            log.trace("AdProvider: " + adProviderEntity.toString());
            // A provider named in config but not registered, because it was disabled or never
            // passed to init, is skipped.
            AdVendor adProviderFactory = providerFactories.get(adProviderEntity.getProviderName());
            if (adProviderFactory == null) {
                log.error("Failed to get AdProviderFactory by adProviderEntity: " + adProviderEntity);
                continue;
            }
            AdProvider provider = adProviderFactory.createAd(context, entity, adProviderEntity);
            // Native providers get a PolicyFilter, whose acceptance follows AdDataManager's
            // auto-fetch setting.
            if (provider instanceof NativeProvider) {
                ((NativeProvider) provider).setListener(new PolicyFilter());
            }
            // This check runs per vendor name after the provider has been built; a limited
            // vendor's provider is dropped rather than added.
            if (AdDataManager.getInstance().shouldLimitGpInstall(context, adProviderEntity.getProviderName())) {
                log.trace("Limited by GP Install is Enabled. Don't create adProvider. AdProvider: " + adProviderEntity);
                continue;
            }
            if (provider != null) {
                providerList.add(provider);
            } else {
                log.error("Failed to generate AdProvider for " + entity + "_" + adProviderEntity.getLabel());
            }
        }
        return providerList.toArray(new AdProvider[0]);
    }

    public LoadAndShowAdPresenter createInterstitialPresenter(Context context, String adPresenterStr) {
        AdPresenterEntity adPresenterEntity = new AdPresenterEntity(adPresenterStr, AdFormat.Interstitial);
        return createInterstitialPresenterFor(context, adPresenterEntity);
    }

    /**
     * Returns null when the pre-check fails, when the display name is disabled, when no providers
     * can be created, or when the factory returns null. Both the providers and the factory receive
     * the application context.
     */
    public LoadAndShowAdPresenter createInterstitialPresenterFor(Context context, AdPresenterEntity adPresenterEntity) {
        // The pre-check tests the placement and the next check tests the display name, so both
        // must be enabled.
        if (!preCheckBeforeCreatePresenter(adPresenterEntity.getPlacement())) {
            return null;
        }

        // check enabled
        if (!isPresenterEnabled(adPresenterEntity.getDisplayName())) {
            log.trace("Ads not enabled, adPresenterStr: " + adPresenterEntity.getDisplayName());
            return null;
        }

        // create providers
        AdProvider[] adProviders = createAdProviders(context.getApplicationContext(), adPresenterEntity);
        if (adProviders == null || adProviders.length <= 0) {
            log.error("Failed to get or create adProviders of Presenter: " + adPresenterEntity.getDisplayName());
            return null;
        }

        // create presenter
        LoadAndShowAdPresenter loadAndShowAdPresenter = presenterFactory.createAdPresenterView(context.getApplicationContext(), adPresenterEntity, adProviders);
        if (loadAndShowAdPresenter != null) {
            return loadAndShowAdPresenter;
        } else {
            log.error("Failed to createPresenter for " + adPresenterEntity);
            return null;
        }
    }

    /**
     * Always consults the preloader before building a new presenter.
     */
    public AdPresenter createNativeBannerPresenter(Context context, String adPresenterStr) {
        return createNativeBannerPresenterChecked(context, adPresenterStr, true);
    }

    /**
     * Starts an interstitial load. It checks in order that the manager is initialized, the network
     * is up, the placement is enabled, policy allows it ignoring the interval, and no load is
     * already running. If an ad is loaded and isAdPlaying is false, it returns false without
     * reloading; if isAdPlaying is true, it sends a tracking event and loads again. Otherwise it
     * returns the controller's loadAd result.
     */
    public boolean loadInterstitialAd(Context context, String adPresenterStr) {
        if (!initialized) {
            log.error("Is not inited, cancel loadInterstitialAd: " + adPresenterStr);
            return false;
        }

        if (isNetworkUnavailable(context)) {
            log.error("Network is not available, cancel preload");
            return false;
        }
        if (!isPresenterEnabled(adPresenterStr)) {
            log.error("Not enabled. Cancel loadInterstitialAd. AdPresenterStr:" + adPresenterStr);
            return false;
        }

        AdPresenterEntity entity = new AdPresenterEntity(adPresenterStr, AdFormat.Interstitial);

        if (!AdShowPolicy.canShowWithoutIntervalLimit(entity)) {
            log.trace(entity + " should not show ads");
            return false;
        }

        // getInstance is this same singleton; "loading" here means the controller's isAdCached
        // reports the entity.
        if (getInstance().isInterstitialAdLoading(context, entity.getDisplayName())) {
            log.trace(entity + " is already loading.");
            return false;
        }

        if (InterstitialAdController.getInstance(context).isAdLoaded(entity)) {
            if (!InterstitialAdController.getInstance(context).isAdPlaying(entity)) {
                log.trace(entity + " is already loaded and not time out. Don't load again.");
                return false;
            }
            EasyTracker.getInstance().sendEvent("ad_timeout_Interstitial", null);
            log.trace(entity + " is already loaded but timeout. Load new ads again");
        }

        return InterstitialAdController.getInstance(context).loadAd(entity);
    }

    /**
     * With needCheckPreloaded false the preloader is skipped and a fresh presenter is always
     * built.
     */
    public AdPresenter createNativeBannerPresenterChecked(Context context, String adPresenterStr, boolean needCheckPreloaded) {
        AdPresenterEntity nativeAndBannerEntity = new AdPresenterEntity(adPresenterStr, AdFormat.NativeAndBanner);
        return buildNativeBannerPresenter(context, nativeAndBannerEntity, needCheckPreloaded);
    }

    /**
     * Returns a preloaded presenter when it is usable, otherwise one built from fresh providers.
     * It returns null when the pre-check fails, no providers exist, or the factory returns null.
     */
    public AdPresenter buildNativeBannerPresenter(Context context, AdPresenterEntity adPresenterEntity, boolean needCheckPreloaded) {
        if (!preCheckBeforeCreatePresenter(adPresenterEntity.getPlacement())) {
            return null;
        }

        // A presenter that is still preloading and not yet loaded is handed out: isLoaded is
        // false, so the else branch rebinds it and returns it. Only a loaded presenter whose data
        // has timed out is thrown away.
        if (needCheckPreloaded) {
            // get from preloaded or preloading
            if (NativeBannerAdPreloader.getInstance().isPreloaded(adPresenterEntity) || NativeBannerAdPreloader.getInstance().isPreloading(adPresenterEntity)) {
                AdPresenter adPresenter = NativeBannerAdPreloader.getInstance().popPresenter(adPresenterEntity.getDisplayName());
                // A timed-out presenter is destroyed and the method falls through to build a new
                // one. Otherwise changeAdPresenter rebinds it to this entity before it is
                // returned.
                if (adPresenter.isLoaded() && adPresenter.isDataTimeout()) {
                    log.trace("PreloadedAdPresenter is timeout.");
                    adPresenter.destroy(context);
                } else {
                    log.trace("Return preloading or preloaded NativeAndBannerAdPresenter");
                    adPresenter.changeAdPresenter(context, adPresenterEntity);
                    return adPresenter;
                }
            }
        }

        // create providers
        AdProvider[] adProviders = createAdProviders(context.getApplicationContext(), adPresenterEntity);
        if (adProviders == null || adProviders.length <= 0) {
            log.error("Failed to get or create adProviders of Presenter: " + adPresenterEntity);
            return null;
        }

        // create presenter
        AdPresenter adPresenter = presenterFactory.createAdPresenter(context, adPresenterEntity, adProviders);
        if (adPresenter != null) {
            return adPresenter;
        } else {
            log.error("Failed to createPresenter for " + adPresenterEntity);
            return null;
        }
    }

    /**
     * Reports the controller's isAdCached for the interstitial entity; false before init or when
     * the placement is disabled.
     */
    public boolean isInterstitialAdLoading(Context context, String adPresenterStr) {
        if (!initialized) {
            log.error("Is not inited, return false for isInterstitialAdLoading");
            return false;
        }
        if (!isPresenterEnabled(adPresenterStr)) {
            log.trace("Not enabled. Return false for isInterstitialAdLoading. AdPresenter: " + adPresenterStr);
            return false;
        }
        AdPresenterEntity entity = new AdPresenterEntity(adPresenterStr, AdFormat.Interstitial);
        return InterstitialAdController.getInstance(context).isAdCached(entity);
    }

    /**
     * True only when the controller reports the ad loaded and isAdPlaying is false, the same two
     * conditions showInterstitial requires at that point.
     */
    public boolean isInterstitialAdLoaded(Context context, String adPresenterStr) {
        if (!initialized) {
            log.error("Is not inited, return false for isInterstitialAdLoaded");
            return false;
        }

        if (!isPresenterEnabled(adPresenterStr)) {
            log.trace("Not enabled. Return false for isInterstitialAdLoaded. AdPresenter: " + adPresenterStr);
            return false;
        }

        AdPresenterEntity entity = new AdPresenterEntity(adPresenterStr, AdFormat.Interstitial);
        if (!InterstitialAdController.getInstance(context).isAdLoaded(entity)) {
            log.trace("Not loaded. AdPresenter: " + entity);
            return false;
        }
        if (InterstitialAdController.getInstance(context).isAdPlaying(entity)) {
            log.trace("Loaded but already timeout. Return false for isInterstitialAdLoaded");
            return false;
        }
        return true;
    }

    public boolean isInited() {
        return initialized;
    }

    /**
     * Called from init; the loop is the same as in refreshProviders.
     */
    public final void initProviders(Context context) {
        for (String adProviderName : providerFactories.keySet()) {
            AdVendor providerFactory = providerFactories.get(adProviderName);
            if (providerFactory != null) {
                providerFactory.initialize(context);
            }
        }
    }

    public AdVendor getProviderFactory(String name) {
        return providerFactories.get(name);
    }

    /**
     * For MVP entities, AdConfigs may choose the raw placement name; every other case uses the
     * display name. getAdInfo uses this name for both of its views.
     */
    public String getPresenterName(AdPresenterEntity adPresenterEntity) {
        if (adPresenterEntity.isMvp()) {
            if (AdConfigs.useOriginalNativeAdPlacement(adPresenterEntity.getPlacement(), true)) {
                return adPresenterEntity.getPlacement();
            }
        }
        return adPresenterEntity.getDisplayName();
    }


    /**
     * Builds the native placement through AdPlacementFactory when AdConfigs gives a non-empty
     * type. When the type is empty or that factory returns null, it falls back to
     * presenterFactory.createAdView, which needs presenterFactory to be set. The second element of
     * the pair is always a new SimpleAdPlacement under the same name.
     */
    public Pair<NativeAdPlacement, SimpleAdPlacement> getAdInfo(Context context, AdPresenterEntity entity) {
        String presenterName = getPresenterName(entity);
        NativeAdPlacement placement = null;
        String placementType = AdConfigs.getNativePlacementType(entity);
        if (!TextUtils.isEmpty(placementType)) {
            placement = AdPlacementFactory.createPlacement(context, presenterName, placementType);
        }
        if (placement == null) {
            placement = presenterFactory.createAdView(context, presenterName);
        }
        return new Pair<>(placement, new SimpleAdPlacement(context, presenterName));
    }

    /**
     * Adds the listener to the shared dispatcher instead of replacing earlier ones.
     */
    public void setCallback(AdPresenterListener listener) {
        AdPresenterListenerDispatcher.getInstance().addListener(listener);
    }

    /**
     * Enablement is read from AdConfigStore with the app context at call time. A disabled vendor
     * is never registered, so createAdProviders later skips it.
     */
    public final void addProviderIfEnabled(JSONObject allConfigs, AdVendor providerFactory) {
        String vendorName = providerFactory.getName();

        if (AdConfigStore.isVendorEnabled(AppContext.getContext(), vendorName)) {
            providerFactories.put(providerFactory.getName(), providerFactory);
        } else {
            log.warn(vendorName + " is disabled. Don't add into provider list.");
        }
    }


    /**
     * Hands the listener to the NativeBannerAdPreloader singleton.
     */
    public void setPreloadConfig(PreloadListener preloadConfig) {
        NativeBannerAdPreloader.getInstance().setListener(preloadConfig);
    }

    /**
     * Hands the provider to the AdPreloader singleton.
     */
    public void setReporter(AdPreloadProvider preloadReportListener) {
        AdPreloader.getInstance().setPreloader(preloadReportListener);
    }

    /**
     * Each vendor is checked on its own. When two vendors share a name, the later one in the list
     * is kept.
     */
    public final void addProviders(List<AdVendor> providers) {
        JSONObject configEntity = AdConfigs.getAllVendorInitData();
        for (AdVendor provider : providers) {
            addProviderIfEnabled(configEntity, provider);
        }
    }

    public final void setPresenterFactory(AdPresenterFactory presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    public final void setConfig(AdDataProvider dataProvider) {
        AdDataManager.getInstance().setDataProvider(dataProvider);
    }

    /**
     * Gives the same answer for every ad type, read from AdDataManager.isAutoFetchEnabled on each
     * call.
     */
    public static class PolicyFilter implements AdFilter {

        @Override
        public boolean accepts(AdType adType) {
            return AdDataManager.getInstance().isAutoFetchEnabled();
        }
    }

    public interface InitListener {
        void onInitialized();
    }

    /**
     * Shared check before creating a presenter. It returns false before init or for an empty or
     * disabled placement, and throws IllegalArgumentException if the factory is missing after
     * init. It then returns true when data is ready or ads are not forced to always show, so the
     * only other false case is data not ready while isAlwaysShowAds is true.
     */
    public final boolean preCheckBeforeCreatePresenter(String placement) {
        if (!initialized) {
            log.warn("Is not inited, return null");
            return false;
        }
        if (this.presenterFactory == null) {
            throw new IllegalArgumentException("AdPresenterFactory must be set.");
        }
        if (TextUtils.isEmpty(placement)) {
            return false;
        }
        // check enabled
        if (!isPresenterEnabled(placement)) {
            log.trace("Ad is disabled. AdPresenterStr: " + placement);
            return false;
        }

        // check allow
        if (AdDataManager.getInstance().isDataReady()
                || !AdDataManager.getInstance().isAlwaysShowAds()) {
            log.trace("preCheckBeforeCreateAdPresenter, ret: true");
            return true;
        }
        log.trace("preCheckBeforeCreateAdPresenter, ret: false");
        return false;
    }
}
