/*
 * Adds showing to the base loader for providers the subclass accepts through
 * isLoadAndShowProvider. startLoad rejects invalid providers through the presenter listener so the
 * base fallback can continue, then registers callbacks and loads. showAd checks destruction, the
 * show policy and the loaded provider, calls showProvider, fires onAdShown on the listener and
 * records show counts and times, reporting success through AdFlags.enabled.
 */
package ads.presenter;

import android.content.Context;

import app.ads.presenter.listener.AdEventListener;
import app.ads.provider.AdProvider;
import app.ads.provider.TimedProvider;
import app.core.ThLogger;
import app.ads.AdShowPolicy;
import ad.presenter.model.AdFlags;
import ad.presenter.model.AdPresenterEntity;
import ads.config.AdDataManager;

public abstract class ShowableAdPresenter<PresenterCallback extends AdEventListener>
        extends BaseAdPresenter<PresenterCallback> {
    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("2B000E001E0912340700131E0326150A1C0131131315"));

    public abstract boolean isLoadAndShowProvider(AdProvider provider);

    public abstract void showProvider(Context context, AdProvider adProvider);

    public ShowableAdPresenter(Context context, AdPresenterEntity adPresenter,
                               AdProvider[] adProviders) {
        super(context, adPresenter, adProviders);
    }

    /**
     * False when nothing is loaded; otherwise the loaded provider decides.
     */
    public boolean isTimeout() {
        LOG.trace("==> isTimeout");
        AdProvider adProvider = getLoadedProvider();
        return adProvider != null && adProvider.isTimeout();
    }

    @Override
    public void startLoad(Context context, AdProvider adProvider) {
        // A destroyed presenter returns without notifying any listener.
        if (isDestroyed()) {
            LOG.warn("Presenter is destroyed, cancel loadAd");
            return;
        }

        // Rejection goes to the presenter listener, which tries the next provider or fails the
        // request in one-provider mode.
        if (adProvider == null || !isLoadAndShowProvider(adProvider)) {
            LOG.trace("adsProvider is not valid: " + adProvider);
            AdPresenterListener listener = getPresenterListener();
            if (listener != null) {
                listener.onAdRejected();
            }
            return;
        }
        // set ad provider event listener
        registerProviderCallback(adProvider);
        adProvider.load(context);
    }

    @Override
    public boolean isLoaded() {
        LOG.trace("==> isLoaded");
        AdProvider adProvider = getLoadedProvider();
        if (adProvider == null) {
            LOG.trace("No Loaded Provider，isLoaded return false");
            return false;
        }

        if (isLoadAndShowProvider(adProvider)) {
            // Readiness is the provider's hasStarted, so a set loaded flag alone is not enough.
            return ((TimedProvider) adProvider).hasStarted();
        } else {
            LOG.trace("Unrecognized adProvider，isLoaded return false. AdProvider: " + adProvider);
            return false;
        }
    }

    public AdFlags showAd(Context context) {
        LOG.trace("showAd");
        // A fresh AdFlags is returned on every path; enabled is set true only at the end, after
        // the show goes through.
        AdFlags returnFlags = new AdFlags();
        if (isDestroyed()) {
            LOG.warn("Presenter is destroyed, cancel show Ad");
            return returnFlags;
        }
        if (!AdShowPolicy.canShowAd(getAdPresenter(), context)) {
            LOG.warn("Shouldn't show, cancel show Ad");
            return returnFlags;
        }
        AdProvider adProvider = getLoadedProvider();
        if (!isLoadAndShowProvider(adProvider)) {
            LOG.error("adProvider is not LoadAndShowAdProvider, cancel show ad");
            return returnFlags;
        }
        showProvider(context, adProvider);
        AdPresenterListener listener = getPresenterListener();
        if (listener != null) {
            // The listener's onAdShown marks shown, saves the last show time and schedules the
            // delayed toast.
            listener.onAdShown();
        }
        // Show counts are kept per provider name, and last show times both per presenter with its
        // unit and per presenter alone.
        AdDataManager.getInstance().incrementShowTimes(adProvider.getAdUnit().getProviderName());
        AdDataManager.getInstance().saveLastShowTime(getAdPresenter(), adProvider.getAdUnit(),
                System.currentTimeMillis());
        AdDataManager.getInstance().saveLastShowTime(getAdPresenter(), System.currentTimeMillis());
        returnFlags.enabled = true;
        return returnFlags;
    }
}
