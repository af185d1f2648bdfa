/*
 * Starts native banner loads ahead of display and holds each presenter by display name until a
 * caller takes it. preload refuses when a presenter under that name is already loading or loaded.
 * Otherwise it builds one through AdManager, starts the load and stores it, and a
 * PreloadAdListener reports success or, on error, drops the entry. popPresenter hands the
 * presenter over as is, while takePreloaded destroys it before returning it. The optional
 * PreloadListener gets started, succeeded and failed events keyed by display name.
 */
package app.ads;

import android.content.Context;

import ad.presenter.model.AdPresenterEntity;
import ads.presenter.AdPresenter;
import ads.presenter.BaseAdPresenter;
import app.ads.presenter.listener.AdListenerAdapter;
import app.core.ThLogger;

import java.util.Hashtable;
import java.util.Map;

public class NativeBannerAdPreloader {
    public static volatile NativeBannerAdPreloader instance;
    public static ThLogger LOG = ThLogger.forTag("NativeBannerAdPreloadController");
    /**
     * A Hashtable, and the get-then-remove steps also lock on the map itself so each runs as one
     * unit.
     */
    public final Map<String, AdPresenter> preloadedPresenters;
    public PreloadListener listener;

    public NativeBannerAdPreloader(){
        this.preloadedPresenters = new Hashtable<>();
    }

    public static NativeBannerAdPreloader getInstance() {
        if (instance == null) {
            synchronized (NativeBannerAdPreloader.class) {
                if (instance == null) {
                    instance = new NativeBannerAdPreloader();
                }
            }
        }
        return instance;
    }

    public void setListener(PreloadListener listener){
        this.listener = listener;
    }

    public AdPresenter takePreloaded(Context context, String adPresenterName){
        synchronized (preloadedPresenters) {
            AdPresenter presenter = preloadedPresenters.get(adPresenterName);
            // The presenter is destroyed before removal and still returned; the preload error path
            // calls this to discard a failed load.
            if(presenter == null) return null;
            presenter.destroy(context.getApplicationContext());
            preloadedPresenters.remove(adPresenterName);
            return presenter;
        }
    }

    public boolean preload(Context context, AdPresenterEntity adPresenter){
        // An entry that is neither loading nor loaded does not block a new preload, and the new
        // presenter overwrites it in the map.
        if(isPreloading(adPresenter)){
            LOG.trace(adPresenter+ " is preloading, cancel current preload");
            return false;
        }else if(isPreloaded(adPresenter)){
            LOG.trace(adPresenter + " is preloaded, cancel current preload");
            return false;
        }

        BaseAdPresenter presenter = AdManager.getInstance().buildNativeBannerPresenter(context.getApplicationContext(), adPresenter, false);
        if(presenter == null){
            LOG.error("Cannot create AdPresenter for preload. AdPresenterEntity: " + adPresenter);
            return false;
        }
        // The listener keeps the caller's context, which takePreloaded uses only through its
        // application context.
        presenter.setPresenterCallback(new PreloadAdListener(context, adPresenter));
        presenter.loadAd(context.getApplicationContext());
        synchronized (preloadedPresenters) {
            ((Map) preloadedPresenters).put(adPresenter.getDisplayName(), presenter);
        }
        // True is returned whether or not a listener is set, once the load has started and the
        // presenter is stored.
        if(listener == null){
            return true;
        }else {
            listener.onPreloadStarted(adPresenter.getDisplayName());
            return true;
        }
    }

    public AdPresenter popPresenter(String adPresenterName){
        synchronized (preloadedPresenters) {
            AdPresenter presenter = preloadedPresenters.get(adPresenterName);
            // Unlike takePreloaded, this does not destroy the presenter; ownership passes to the
            // caller.
            if (presenter == null) return null;
            preloadedPresenters.remove(adPresenterName);
            LOG.trace("Pop up ad presenter: " + adPresenterName);
            return presenter;
        }
    }
    public boolean isPreloading(AdPresenterEntity adPresenter){
        synchronized (preloadedPresenters) {
            AdPresenter presenter = preloadedPresenters.get(adPresenter.getDisplayName());
            return (presenter != null && presenter.isLoading());
        }
    }

    public boolean isPreloaded(AdPresenterEntity adPresenter){
        synchronized (preloadedPresenters) {
            AdPresenter presenter = preloadedPresenters.get(adPresenter.getDisplayName());
            return (presenter != null && presenter.isLoaded());
        }
    }



    public class PreloadAdListener extends AdListenerAdapter {
        public Context context;
        public AdPresenterEntity adPresenterEntity;
        public PreloadAdListener(Context context, AdPresenterEntity adPresenterEntity){
            this.context = context;
            this.adPresenterEntity = adPresenterEntity;
        }

        @Override
        public void onAdLoaded(String message) {
            LOG.trace("onAdLoaded");
            // On success the presenter stays in the map for popPresenter or takePreloaded to
            // collect.
            if(listener != null)
                listener.onPreloadSucceeded(adPresenterEntity.getDisplayName());
        }

        @Override
        public void onAdError() {
            LOG.error("Failed to preload ad");
            // Removing the failed presenter keeps isPreloaded false and frees the name for the
            // next preload.
            takePreloaded(context, adPresenterEntity.getDisplayName());
            if(listener != null)
                listener.onPreloadFailed(adPresenterEntity.getDisplayName());
        }


    }
}
