/*
 * Implements the show-history part of AdDataProvider by delegating to AdConfigStore, keyed by the
 * presenter's placement, and leaves the configuration lookups to subclasses.
 */
package ads.config;

import android.content.Context;

import ad.presenter.model.AdPresenterEntity;
import ad.presenter.model.ProviderInfo;

public abstract class BaseAdDataProvider implements AdDataProvider {

    public Context context;

    public BaseAdDataProvider(final Context context){
        // Keeps the application context, so a provider created from an Activity does not hold on
        // to that Activity.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public boolean saveDate(String placement, String today) {
        return AdConfigStore.saveDate(context, placement, today);
    }

    @Override
    public int getShowTimes(String placement) {
        return AdConfigStore.getShowTimes(context, placement);
    }

    @Override
    public long getLastShowTime(AdPresenterEntity adPresenterEntity) {
        // Reads the placement-level time, not the per-provider times written by the three-argument
        // saveLastShowTime.
        return AdConfigStore.getLastShowTime(context, adPresenterEntity.getPlacement());
    }

    @Override
    public void saveLastShowTime(AdPresenterEntity adPresenterEntity, ProviderInfo entity, long time) {
        AdConfigStore.saveLastShowTime(context, adPresenterEntity.getPlacement(), entity, time);
    }

    @Override
    public boolean saveShowTimes(String placement, int value) {
        return AdConfigStore.saveShowTimes(context, placement, value);
    }

    @Override
    public long getLastShowTime(String placement){
        return AdConfigStore.getLastShowTime(context, placement);
    }

    @Override
    public void saveLastShowTime(AdPresenterEntity adPresenterEntity, long time) {
        AdConfigStore.saveLastShowTime(context, adPresenterEntity.getPlacement(), time);
    }

    @Override
    public String getSavedDate(String placement) {
        return AdConfigStore.getDate(this.context, placement);
    }
}
