/*
 * Adapts the AdConfigs remote configuration to the BaseAdDataProvider contract. Each override
 * makes one static AdConfigs or AdConfigStore call and returns its answer unchanged, passing a
 * fixed default where the call takes one. A subclass can only be built after AdConfigs reports its
 * configuration loaded, so every getter reads loaded values. The AdConfigs calls take only a key
 * or entity, while the AdConfigStore calls also need the provider's context.
 */
package ads.config;

import android.content.Context;

import org.json.JSONObject;

import ad.presenter.model.AdPresenterEntity;
import ad.presenter.model.ProviderInfo;
import app.ads.AdConfigs;

/**
 * Declared abstract, so it is only used through concrete subclasses that pass a Context up to
 * BaseAdDataProvider.
 */
public abstract class AbstractRemoteConfigController extends BaseAdDataProvider {

    public AbstractRemoteConfigController(Context context) {
        super(context);

        // Construction fails fast with IllegalStateException while AdConfigs.isConfigLoaded() is false, so no
        // instance exists before that check passes.
        if (!AdConfigs.isConfigLoaded()) {
            throw new IllegalStateException("AppRemoteConfigController.getInstance().init() must be called first.");
        }
    }

    @Override
    public boolean isFirstAdSkipped() {
        return AdConfigs.isTrackAdPresenterByType();
    }

    @Override
    public boolean isPlacementEnabled(String key) {
        return AdConfigs.isAdVendorEnabled(key);
    }

    @Override
    public long getVendorInterval(String key) {
        // 0L is the default argument given to AdConfigs.getAdVendorRequestTimeout for this key.
        return AdConfigs.getAdVendorRequestTimeout(key, 0L);
    }

    @Override
    public boolean isVendorBlocked(String key) {
        return AdConfigs.isTrackAdVendor(key, false);
    }

    @Override
    public long getCustomDelay(String key) {
        // The value comes from AdConfigs.getMaxShowTimesPerDay for the key, with 0 as its default
        // argument.
        return AdConfigs.getMaxShowTimesPerDay(key, 0);
    }

    @Override
    public long getPresenterInterval(AdPresenterEntity adEntity) {
        return AdConfigs.getInterval(adEntity);
    }

    @Override
    public long getProviderInterval(ProviderInfo providerEntity) {
        // 0L is the default argument here. The provider entity is passed whole rather than reduced
        // to a key.
        return AdConfigs.getPreloadTimeout(providerEntity, 0L);
    }

    @Override
    public boolean isPresenterEnabled(AdPresenterEntity adEntity) {
        return AdConfigs.isAdEnabled(adEntity);
    }

    @Override
    public boolean isRequestAllowed() {
        // true is the default argument. This check takes no key, so the answer is one global
        // setting rather than a per-vendor one.
        return AdConfigs.isPreloadEnabled(true);
    }

    @Override
    public long getPresenterDelay(AdPresenterEntity adEntity) {
        return AdConfigs.getDelaySinceFreshInstall(adEntity);
    }

    @Override
    public boolean isAutoFetchEnabled() {
        // false is the default argument given to AdConfigs.isAdResourcePreloadEnabled.
        return AdConfigs.isAdResourcePreloadEnabled(false);
    }

    @Override
    public boolean isPresenterActive(AdPresenterEntity adEntity) {
        return AdConfigs.isTrackAdPresenter(adEntity, false);
    }

    @Override
    public String getAdUnitId(AdPresenterEntity adEntity, ProviderInfo providerEntity) {
        return AdConfigs.getAdUnitId(adEntity, providerEntity);
    }

    @Override
    public boolean canRequestAd(AdPresenterEntity adEntity, ProviderInfo providerEntity) {
        // The result comes only from AdConfigs.isVideoMute for the presenter, with true as its
        // default argument. providerEntity is not consulted.
        return AdConfigs.isVideoMute(adEntity, true);
    }

    @Override
    public boolean isVendorEnabled(String key) {
        // This getter, flushData(), getGlobalInterval() and isDataReady() go through AdConfigStore and need
        // getContext() rather than AdConfigs.
        return AdConfigStore.isVendorEnabled(getContext(),key);
    }

    @Override
    public AdSize2 getAdSize(AdPresenterEntity adEntity, ProviderInfo apEntity) {
        return AdConfigs.getAdSize(adEntity, apEntity);
    }

    @Override
    public ProviderInfo[] getProviders(AdPresenterEntity adEntity) {
        return AdConfigs.getProviders(adEntity);
    }

    @Override
    public JSONObject getVendorConfig(String key) {
        return AdConfigs.getVendorInitData(key);
    }

    @Override
    public void flushData() {
        // Writes the result of AdConfigs.getDisabledVendors() into AdConfigStore as the disabled vendors; no other
        // method here writes to the store.
        AdConfigStore.setDisabledVendors(getContext(), AdConfigs.getDisabledVendors());
    }

    @Override
    public long getGlobalInterval() {
        // The value is read from AdConfigStore through the provider's context and ignores any
        // per-presenter setting.
        return AdConfigStore.getInterstitialShowTime(getContext());
    }

    @Override
    public boolean isDataReady() {
        // The value is read from AdConfigStore rather than AdConfigs, so it reflects what the
        // store holds for this context.
        return AdConfigStore.isAlwaysShowAds(getContext());
    }
}
