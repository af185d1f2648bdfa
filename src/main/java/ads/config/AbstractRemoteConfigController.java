package ads.config;

import android.content.Context;

import org.json.JSONObject;

import ad.presenter.model.AdPresenterEntity;
import ad.presenter.model.ProviderInfo;
import app.ads2.AdConfigs;

/**
 * Adapts the static AdConfigs lookups to the BaseAdDataProvider interface. Each getter forwards to
 * one AdConfigs call with a fixed second argument, so changing that argument changes behaviour for
 * every caller.
 */
public abstract class AbstractRemoteConfigController extends BaseAdDataProvider {

    public AbstractRemoteConfigController(Context context) {
        super(context);

        // Construction fails fast with IllegalStateException while AdConfigs.J() is false, so no
        // instance exists before that check passes.
        if (!AdConfigs.J()) {
            throw new IllegalStateException("AppRemoteConfigController.getInstance().init() must be called first.");
        }
    }

    @Override
    public boolean isAvailable() {
        return AdConfigs.I();
    }

    @Override
    public boolean hasKey(String key) {
        return AdConfigs.K(key);
    }

    @Override
    public long getLongByName(String key) {
        return AdConfigs.s(key, 0L);
    }

    @Override
    public boolean getBooleanByKey(String key) {
        return AdConfigs.F(key,false);
    }

    @Override
    public long getLongByKey(String key) {
        return AdConfigs.v(key,0);
    }

    @Override
    public long getLongValue(AdPresenterEntity adEntity) {
        return AdConfigs.b(adEntity);
    }

    @Override
    public long getTimeout(ProviderInfo providerEntity) {
        return AdConfigs.f(providerEntity, 0L);
    }

    @Override
    public boolean getBooleanValue(AdPresenterEntity adEntity) {
        return AdConfigs.L(adEntity);
    }

    @Override
    public boolean isEnabledByDefault() {
        return AdConfigs.M(true);
    }

    @Override
    public long getCount(AdPresenterEntity adEntity) {
        return AdConfigs.c(adEntity);
    }

    @Override
    public boolean isTestMode() {
        return AdConfigs.Q(false);
    }

    @Override
    public boolean getFlag(AdPresenterEntity adEntity) {
        return AdConfigs.H(adEntity, false);
    }

    @Override
    public String getStringValue(AdPresenterEntity adEntity, ProviderInfo providerEntity) {
        return AdConfigs.p(adEntity, providerEntity);
    }

    @Override
    public boolean isMatched(AdPresenterEntity adEntity, ProviderInfo providerEntity) {
        // Only adEntity is forwarded; the providerEntity argument does not affect the result.
        return AdConfigs.E(adEntity, true);
    }

    @Override
    public boolean isKeySet(String key) {
        // This getter, refresh(), getVersion() and isOptedOut() go through AdConfigStore and need
        // getContext() rather than AdConfigs.
        return AdConfigStore.isVendorEnabled(getContext(),key);
    }

    @Override
    public AdSize2 getAdConfig(AdPresenterEntity adEntity, ProviderInfo apEntity) {
        return AdConfigs.q(adEntity, apEntity);
    }

    @Override
    public ProviderInfo[] getAdProviderEntities(AdPresenterEntity adEntity) {
        return AdConfigs.d(adEntity);
    }

    @Override
    public JSONObject getJsonConfig(String key) {
        return AdConfigs.n(key);
    }

    @Override
    public void refresh() {
        // Writes the result of AdConfigs.m() into AdConfigStore as the disabled vendors; no other
        // method here writes to the store.
        AdConfigStore.setDisabledVendors(getContext(), AdConfigs.m());
    }

    @Override
    public long getVersion() {
        return AdConfigStore.getVersion(getContext());
    }

    @Override
    public boolean isOptedOut() {
        return AdConfigStore.isOptedOut(getContext());
    }
}
