/*
 * Drives the loading of one ad placement through an ordered array of providers, falling back from
 * one to the next until one loads or all have failed. loadAd resets state and calls loadAdOfIndex,
 * which asks the subclass to register its callbacks on a provider and start it. Provider events
 * arrive at a ProviderEventHandler, which updates the load flags, forwards to the presenter
 * callback and the global dispatcher, and logs tracking events. In one-provider mode only the
 * first provider is used and any failure ends the request. The volatile flags, providerIndex and
 * the handler are shared by these paths, and destroy drops the handler.
 */
package ads.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import app.ads.presenter.listener.AdEventListener;
import app.ads.provider.AdProvider;
import app.core.AppContext;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.ads.AdConfigs;
import app.ads.AdPresenterListenerDispatcher;
import app.ads.AdShowPolicy;
import app.tracker.core.EasyTracker;
import ads.config.AdConfigStore;
import ads.config.AdDataManager;
import ad.presenter.model.AdPresenterEntity;

/**
 * Callback is the outward listener; it receives the ad type on load plus click, impression, show,
 * close and error notifications.
 */
public abstract class BaseAdPresenter<Callback extends AdEventListener> {
    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("250E1C011E0326150A1C0131131315"));

    public Context appContext;

    public AdPresenterEntity adPresenter;

    public Callback presenterCallback;

    public AdPresenterListener presenterListener;

    /**
     * Set only by destroy; once true, loadAd fails at once and the delayed toast task does
     * nothing.
     */
    public boolean destroyed;
    public volatile boolean pending;
    /**
     * True from resetState until a provider loads or handleLoadFailure runs; while it is true, a
     * repeated loadAd only installs a fresh event handler and waits.
     */
    public volatile boolean loading;
    /**
     * Set when a provider reports a load and cleared by resetState and handleLoadFailure;
     * getLoadedProvider returns null while it is false.
     */
    public volatile boolean loaded;
    public volatile boolean shown;
    /**
     * When true, logEvent sends nothing; every other callback still runs.
     */
    public volatile boolean analyticsDisabled;

    /**
     * Position of the provider being tried; reset to 0 by resetState and advanced by
     * loadNextProvider. getCurrentProvider ignores it in one-provider mode and uses index 0.
     */
    public int providerIndex;

    public AdProvider[] adProviders;

    /**
     * Read once in the constructor from config; when true, a provider failure or rejection ends
     * the request instead of falling through to the next provider.
     */
    public boolean oneProviderMode;
    /**
     * Start of the current request from SystemClock.elapsedRealtime, so wall-clock changes do not
     * skew the reported duration.
     */
    public long requestStartTime;
    /**
     * Limits showLoadedToast to one toast per load cycle; cleared by resetState.
     */
    public boolean toastShown;

    /**
     * Receives every provider event for this presenter, updates the load flags, forwards to the
     * presenter callback and the global dispatcher, and logs an ad_pre_* tracking event.
     */
    public class ProviderEventHandler implements AdPresenterListener {
        public final Context appContext;
        public ProviderEventHandler(Context context) {
            appContext = context;
        }

        @Override
        public void onAdLoaded() {
            LOG.trace("==> onAdLoaded, AdPresenter: " + getAdPresenter());

            // In multi-provider mode the index must still point inside the array; an index past
            // the end cannot be tied to a provider, so the request is failed instead.
            if (!oneProviderMode && providerIndex >= adProviders.length) {
                LOG.error("mAdProviderIndex is invalid, mAdProviderIndex:" + providerIndex
                        + ", mAdProviders.length:" + adProviders.length);
                handleLoadFailure();
                return;
            }
            // Flags are set before the callback runs so that isLoaded and getLoadedProvider
            // already report the loaded provider to it.
            loaded = true;
            loading = false;
            pending = false;

            // Null only for an empty array or an overflowed index; handleLoadFailure then clears
            // the loaded flag set just above.
            AdProvider loadedAdProvider = getCurrentProvider();
            if (loadedAdProvider == null) {
                LOG.error("Current provider is null");
                handleLoadFailure();
                return;
            }

            if (getPresenterCallback() != null) {
                getPresenterCallback().onAdLoaded(loadedAdProvider.getAdType());
            }

            AdPresenterListenerDispatcher.getInstance().onAdLoaded(adPresenter);

            logEvent("ad_pre_loaded");
            // Measured from the requestStartTime set in loadAd, so it covers every provider tried
            // before this one.
            reportRequestTime();
            LOG.trace("Ads Loaded, Presenter:" + getAdPresenter() + ", Provider:"
                    + loadedAdProvider.getAdUnit());
        }

        @Override
        public void onAdClicked() {
            LOG.trace("==> onAdClicked");

            if (getPresenterCallback() != null) {
                getPresenterCallback().onAdClicked();
            }
            logEvent("ad_pre_click");
            AdPresenterListenerDispatcher.getInstance().onAdClicked(adPresenter);
        }

        @Override
        public void onAdImpression() {
            LOG.trace("==> onAdImpression");
            if (getPresenterCallback() != null) {
                getPresenterCallback().onAdImpression();
            }

            logEvent("ad_pre_impression");
            AdPresenterListenerDispatcher.getInstance().onAdImpression(adPresenter);
            // Debug toast with presenter and ad unit, shown once if enabled
            showLoadedToast();
        }

        @Override
        public void onAdShown() {
            LOG.trace("==> onAdShow");
            shown = true;
            if (getPresenterCallback() != null) {
                getPresenterCallback().onAdShown();
            }

            logEvent("ad_pre_show");
            AdConfigStore.saveLastAdShowTime(BaseAdPresenter.this.appContext, System.currentTimeMillis());
            AdPresenterListenerDispatcher.getInstance().onAdShown(adPresenter);

            // Second toast attempt 1.1 s after the show; showLoadedToast ignores it if the
            // impression already produced a toast, and ShowToastTask skips it once the presenter
            // is destroyed.
            AppContext.postDelayed(new ShowToastTask(), 1100);
        }

        @Override
        public void onAdFailedToLoad(String errorMessage) {
            // One-provider mode fails the whole request; otherwise the current provider is
            // destroyed and the next index is tried, and after the last one loadAdOfIndex reports
            // the failure.
            if (oneProviderMode) {
                LOG.trace("==> onAdFailedToLoad");
                handleLoadFailure();
            } else {
                LOG.trace("==> onAdFailedToLoad, try to load next ads");
                loadNextProvider(appContext);
            }
        }

        @Override
        public void onAdRejected() {
            // Same fallback rule as a load failure.
            if (oneProviderMode) {
                LOG.trace("==> onAdRejected");
                handleLoadFailure();
            } else {
                LOG.trace("==> onAdReject, try to load next ads");
                loadNextProvider(appContext);
            }
        }

        @Override
        public void onAdClosed() {
            LOG.trace("==> onAdClosed");
            if (getPresenterCallback() != null) {
                getPresenterCallback().onAdClosed();
            }
            AdPresenterListenerDispatcher.getInstance().onAdClosed(getAdPresenter());
        }

        public class ShowToastTask implements Runnable {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    showLoadedToast();
                }
            }
        }
    }

    public BaseAdPresenter(Context context, AdPresenterEntity adPresenter,
                           AdProvider[] adProviders) {
        // Only the application context is kept, so the presenter does not hold on to the context
        // passed in.
        this.appContext = context.getApplicationContext();
        this.adPresenter = adPresenter;
        this.adProviders = adProviders;

        // Decided once per instance; changeAdPresenter does not recompute it.
        oneProviderMode = AdConfigs.isOneProviderModeEnabled(adPresenter, false);

        LOG.trace("mOneProviderModeEnabled: " + oneProviderMode
                + ", AdPresenter: " + adPresenter.toString());
    }

    /**
     * Starts the request on the given provider; results come back through the presenter listener.
     */
    public abstract void startLoad(Context context, AdProvider adProvider);

    /**
     * Returning false makes loadAdOfIndex skip to the next provider, or fail the request in
     * one-provider mode.
     */
    public abstract boolean registerProviderCallback(AdProvider adProvider);

    public void loadAd(Context context) {
        LOG.trace("loadAd, AdPresenterStr: " + getAdPresenter());

        // Restarted on every call, including calls that end in the early failures below or that
        // only wait on a running load.
        requestStartTime = SystemClock.elapsedRealtime();

        if (isDestroyed()) {
            LOG.warn("Is destroyed already. just return");
            handleLoadFailure();
            return;
        }

        if (!AdShowPolicy.canShowWithoutIntervalLimit(getAdPresenter())) {
            LOG.error("Should not load");
            handleLoadFailure();
            return;
        }

        // A fresh handler is installed on every call, even while loading, so provider callbacks
        // that look it up on each event deliver to the newest one.
        presenterListener = new ProviderEventHandler(context);
        // isLoaded may be overridden; in subclasses it asks the provider itself, not just the
        // flag, so this shortcut follows the subclass rule.
        if(isLoading()) {
            LOG.trace("Is loading ad, wait for the loading");
        } else if(isLoaded()) {
            LOG.trace("Already loaded. Just call the onAdLoaded of the Presenter callback");
            Callback adEventListener = getPresenterCallback();
            // providerIndex still points at the provider that loaded.
            if (adEventListener != null && adProviders[providerIndex] != null) {
                adEventListener.onAdLoaded(adProviders[providerIndex].getAdType());
            }
        } else {
            // resetState sets providerIndex to 0 and loading to true before the first provider
            // starts. Example with providers A, B, C: A fails, loadNextProvider destroys A and
            // loads index 1, B loads, and onAdLoaded sees providerIndex 1.
            resetState();
            logEvent("ad_pre_request");
            AdPresenterListenerDispatcher.getInstance().onAdRequested(adPresenter);
            loadAdOfIndex(context, providerIndex);
        }
    }

    /**
     * Ends the request: clears loading and loaded but leaves pending, shown and providerIndex as
     * they were, then notifies the callback, tracking and the dispatcher.
     */
    public final void handleLoadFailure() {
        loading = false;
        loaded = false;

        if (getPresenterCallback() != null) {
            getPresenterCallback().onAdError();
        }

        logEvent("ad_pre_error");
        AdPresenterListenerDispatcher.getInstance().onAdError(adPresenter);
    }

    public final void reportRequestTime() {
        String placement = getAdPresenter().getPlacement();

        if (AdConfigs.isTrackAdPresenterRequestTime(placement, false)) {
            EasyTracker.ParamsBuilder builder = new EasyTracker.ParamsBuilder();
            // Example: a load finishing 2500 ms after loadAd is sent as 2s ~ 3s.
            long requestTime = SystemClock.elapsedRealtime() - requestStartTime;
            builder.put("request_time_readable", formatElapsed(requestTime));
            EasyTracker.getInstance().sendEvent("ad_pre_request_time_" + placement, builder.getParams());
        }
    }

    /**
     * Buckets milliseconds into ranges whose upper bounds are exclusive: 499 gives < 0.5s, 1000
     * gives 1s ~ 2s, 9000 falls in the wider 8s ~ 10s bucket, and 20000 or more gives > 20s.
     */
    public final String formatElapsed(long requestTime) {
        String timeStr;
        if (requestTime < 500) {
            timeStr = "< 0.5s";
        } else if (requestTime < 1000) {
            timeStr = "0.5s ~ 1s";
        } else if (requestTime < 2000) {
            timeStr = "1s ~ 2s";
        } else if (requestTime < 3000) {
            timeStr = "2s ~ 3s";
        } else if (requestTime < 4000) {
            timeStr = "3s ~ 4s";
        } else if (requestTime < 5000) {
            timeStr = "4s ~ 5s";
        } else if (requestTime < 6000) {
            timeStr = "5s ~ 6s";
        } else if (requestTime < 7000) {
            timeStr = "6s ~ 7s";
        } else if (requestTime < 8000) {
            timeStr = "7s ~ 8s";
        } else if (requestTime < 10000) {
            timeStr = "8s ~ 10s";
        } else if (requestTime < 15000) {
            timeStr = "10s ~ 15s";
        } else if (requestTime < 20000) {
            timeStr = "15s ~ 20s";
        } else {
            timeStr = "> 20s";
        }
        return timeStr;
    }

    /**
     * Sends up to two events, only when the network is available or offline tracking is allowed:
     * event plus placement when the presenter is active, and event plus the presenter type label
     * when the first ad was skipped. For example ad_pre_click with placement main gives
     * ad_pre_click_main.
     */
    public final void logEvent(String event) {
        if(analyticsDisabled) {
            return;
        }

        if(AdConfigs.isTrackWithoutNetwork() || AppUtils.isNetworkAvailable(appContext)) {
            if (AdDataManager.getInstance().isPresenterActive(adPresenter)) {
                EasyTracker.getInstance().sendEvent(event + "_" + getAdPresenter().getPlacement(), null);
            }
            if (AdDataManager.getInstance().isFirstAdSkipped()) {
                EasyTracker.getInstance().sendEvent(event + "_" + getAdPresenter().getType().getLabel(), null);
            }
        }
    }

    /**
     * If toasts are enabled but nothing is loaded it returns before setting toastShown, so a later
     * call can still show one; when toasts are disabled the flag is set anyway and later calls
     * return at once.
     */
    public final void showLoadedToast() {
        if (toastShown) {
            return;
        }

        if (AdConfigStore.isShowToastWhenShowAd(appContext)) {
            AdProvider adProvider = getLoadedProvider();
            if (adProvider == null) {
                return;
            }

            String loadedMessage = getAdPresenter() + ", " + getLoadedProvider().getAdUnit();

            Toast.makeText(getContext(),  loadedMessage, Toast.LENGTH_LONG).show();
        }

        toastShown = true;
    }

    /**
     * Returns null for a missing or empty array or an index past the end; in one-provider mode it
     * returns the first provider whatever the index.
     */
    public AdProvider getCurrentProvider() {
        if (adProviders == null || adProviders.length <= 0) {
            LOG.error("AdProviders is null");
            return null;
        }
        if (oneProviderMode) {
            return adProviders[0];
        }

        if (providerIndex < adProviders.length) {
            return adProviders[providerIndex];
        } else {
            LOG.error("AdProviderIndex overflowed");
            return null;
        }
    }

    /**
     * Copies the current placement to the provider; runs before each load and after
     * changeAdPresenter.
     */
    public final void bindProvider(AdProvider adProvider) {
        if (adProvider != null) {
            adProvider.setPlacement(getAdPresenter().getPlacement());
        }
    }

    public final void resetState() {
        loaded = false;
        loading = true;

        shown = false;
        toastShown = false;
        providerIndex = 0;
    }

    /**
     * Does nothing when there is no current provider, so an overflowed index ends the chain here.
     * The pre-increment advances the shared index and passes the new value, keeping providerIndex
     * equal to the index being loaded.
     */
    public final void loadNextProvider(Context context) {
        AdProvider currentAdProvider = getCurrentProvider();
        if (currentAdProvider != null) {
            currentAdProvider.destroy(context);
            loadAdOfIndex(context, ++providerIndex);
        }
    }

    public final void loadAdOfIndex(Context context, int index) {
        LOG.trace("==> loadAdOfIndex: " + index);

        if (index < 0) {
            throw new IllegalArgumentException("Argument index should not be negative. Index: "
                    + index);
        }

        // Reaching the end means every provider was tried; with two providers, index 2 ends here.
        if (index >= adProviders.length) {
            LOG.warn("All providers has been tried to load, no one succeeded. AdPresenter: " +
                    adPresenter);
            handleLoadFailure();
            return;
        }

        AdProvider adProvider = adProviders[index];
        // A provider the subclass cannot handle is skipped without being started; this recurses
        // through loadNextProvider until one registers or the index runs out.
        if (!registerProviderCallback(adProvider)) {
            if (!oneProviderMode) {
                loadNextProvider(context);
                return;
            }

            LOG.error("Failed to set ad provider callback. AdPresenter: " + adPresenter);
            handleLoadFailure();
            return;
        }

        bindProvider(adProvider);

        startLoad(context, adProvider);
    }

    public Context getContext() {
        return appContext;
    }

    public AdPresenterEntity getAdPresenter() {
        return adPresenter;
    }

    public AdPresenterListener getPresenterListener() {
        return presenterListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Null until a provider has reported a load; other methods use it as the test for whether
     * there is anything to show.
     */
    public AdProvider getLoadedProvider() {
        if (loaded) {
            return getCurrentProvider();
        } else {
            LOG.warn("Is not loaded");
        }

        return null;
    }

    public void setPresenterCallback(Callback presenterCallback) {
        this.presenterCallback = presenterCallback;
    }

    public Callback getPresenterCallback() {
        return presenterCallback;
    }

    /**
     * Destroys every provider, then drops the handler so provider callbacks that null-check
     * getPresenterListener stop forwarding; a later loadAd fails at once.
     */
    public void destroy(Context context) {
        if (adProviders != null) {
            for (AdProvider provider : adProviders) {
                provider.destroy(context);
            }
        }

        destroyed = true;
        presenterListener = null;
    }

    /**
     * Swaps the entity and rebinds the current provider's placement; load state and
     * oneProviderMode are kept.
     */
    public void changeAdPresenter(Context context, AdPresenterEntity adPresenter) {
        LOG.trace("Change adPresenterStr from " + this.adPresenter + " to " + adPresenter);

        this.adPresenter = adPresenter;

        AdProvider adProvider = getCurrentProvider();
        if (adProvider != null) {
            bindProvider(adProvider);
        }
    }
}
