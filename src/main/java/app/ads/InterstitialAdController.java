/*
 * Tracks interstitial presenters by placement display name through load, show and close. loadAd
 * replaces any presenter stored under that name, builds a new one through AdManager, starts
 * loading and stores it in presenters. showAd shows a loaded presenter and moves it into
 * shownPresenters. The ShowAdListener attached to each presenter removes and destroys it from
 * shownPresenters on close, or from presenters on error.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;

import ad.presenter.model.AdPresenterEntity;
import ads.presenter.LoadAndShowAdPresenter;
import app.ads.presenter.listener.AbstractAdEventListener;
import app.core.ThLogger;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdController {
    public static final ThLogger LOG = ThLogger.forTag("InterstitialAdController");
    @SuppressLint("StaticFieldLeak")
    public static volatile InterstitialAdController instance;
    public Context context;
    public final Map<String, LoadAndShowAdPresenter> presenters;
    public final Map<String, LoadAndShowAdPresenter> shownPresenters;

    public InterstitialAdController(Context context){
        this.presenters = new HashMap<>();
        this.shownPresenters = new HashMap<>();

        // Only the application context is kept, so the long-lived shared instance does not hold on
        // to an Activity.
        this.context = context.getApplicationContext();
    }

    public static InterstitialAdController getInstance(Context context){
        if(instance == null){
            synchronized (InterstitialAdController.class){
                if(instance == null){
                    instance = new InterstitialAdController(context);
                }
            }
        }
        return instance;
    }

    public boolean loadAd(AdPresenterEntity adPresenter){
        LOG.trace("loadAd, adPresenter:"+adPresenter);
        // Destroy last presenter by same name
        LoadAndShowAdPresenter oldPresenter = presenters.get(adPresenter.getDisplayName());
        // Clearing the callback first stops the discarded presenter's ShowAdListener from getting
        // further events after destroy.
        if(oldPresenter != null) {
            oldPresenter.setPresenterCallback(null);
            oldPresenter.destroy(this.context);
            presenters.remove(adPresenter.getDisplayName());
        }

        LoadAndShowAdPresenter presenter = AdManager.getInstance().createInterstitialPresenterFor(context, adPresenter);
        if(presenter==null){
            LOG.error("Create adPresenter failed, adPresenterEntity:"+adPresenter);
            return false;
        }
        presenter.setPresenterCallback(new ShowAdListener(presenter));
        presenter.loadAd(context);
        // The entity's display name is the key every other method uses for lookups.
        putPresenter(adPresenter.getDisplayName(), presenter);
        return true;

    }

    public boolean showAd(AdPresenterEntity adPresenterEntity, Context context){
        LOG.trace("showAd, adPresenter:"+adPresenterEntity);
        LoadAndShowAdPresenter presenter = presenters.get(adPresenterEntity.getDisplayName());
        if(presenter==null){
            LOG.trace(adPresenterEntity+" does not exist in map, cancel show");
            return false;
        }
        // The same display name may arrive with a different entity; the stored presenter is
        // switched to it before the load check.
        if(!presenter.getAdPresenter().equals(adPresenterEntity)){
            presenter.changeAdPresenter(this.context, adPresenterEntity);
        }

        if(!presenter.isLoaded()){
            LOG.trace(adPresenterEntity+" does not loaded, cancel show");
            return false;
        }
        // Showing uses the context passed in, while loading and destroying use the stored
        // application context.
        presenter.showAd(context);
        // Moving the presenter out of presenters lets a later loadAd for the same name build a
        // fresh one without destroying the ad still on screen; the close callback destroys it
        // instead.
        shownPresenters.put(adPresenterEntity.getDisplayName(), presenter);
        presenters.remove(adPresenterEntity.getDisplayName());
        return true;
    }


    public final void removePresenter(Map<String, LoadAndShowAdPresenter> presenterMap, LoadAndShowAdPresenter adPresenter){
        synchronized (this) {
            String adPresenterName = adPresenter.getAdPresenter().getDisplayName();
            LoadAndShowAdPresenter oldAdPresenter = presenterMap.get(adPresenterName);
            if (oldAdPresenter != null) {
                // Identity check: when a newer presenter has replaced this one under the same
                // name, the newer entry stays and nothing is destroyed.
                if (adPresenter == oldAdPresenter) {
                    presenterMap.remove(adPresenterName);
                    oldAdPresenter.destroy(this.context);
                    LOG.trace("Destory Intersitital ads. , adPresenter:"+adPresenter.getAdPresenter());
                } else {
                    LOG.trace("AdPresenter is already changed."+adPresenter.getAdPresenter());
                }
            }
        }
    }

    public final void putPresenter(String name, LoadAndShowAdPresenter presenter){
        synchronized (this) {
            presenters.put(name, presenter);
        }
    }

    /**
     * Each of these three queries returns false when nothing is stored under the name, including
     * after showAd has moved it out; otherwise it returns a flag of the stored presenter, here
     * isTimeout.
     */
    public boolean isAdPlaying(AdPresenterEntity adPresenter){
        LoadAndShowAdPresenter presenter = presenters.get(adPresenter.getDisplayName());
        if(presenter == null) return false;
        return presenter.isTimeout();
    }

    public boolean isAdCached(AdPresenterEntity adPresenter){
        LoadAndShowAdPresenter presenter = presenters.get(adPresenter.getDisplayName());
        if(presenter == null) return false;
        return presenter.isLoading();
    }

    public boolean isAdLoaded(AdPresenterEntity adPresenter){
        LoadAndShowAdPresenter presenter = presenters.get(adPresenter.getDisplayName());
        if(presenter == null) return false;
        return presenter.isLoaded();
    }

    /**
     * Bound to one presenter, so the map removals compare against that exact instance.
     */
    public class ShowAdListener extends AbstractAdEventListener {
        public LoadAndShowAdPresenter presenter;

        public ShowAdListener(LoadAndShowAdPresenter presenter){
            this.presenter = presenter;
        }

        @Override
        public void onAdClosed() {
            removePresenter(shownPresenters, presenter);
            LOG.trace("onAdClosed, adPresenter:"+presenter.getAdPresenter());
        }

        @Override
        public void onAdShown() {
            LOG.trace("onAdShown, adPresenter:"+presenter.getAdPresenter());
        }

        @Override
        public void onAdLoaded(String message) {
            LOG.trace("onAdLoaded, adPresenter:"+presenter.getAdPresenter());
        }

        @Override
        public void onAdError() {
            // A failed load is removed from presenters and destroyed, so isAdLoaded turns false
            // and the next loadAd starts clean.
            removePresenter(presenters, presenter);
            LOG.trace("onAdError, adPresenter:"+presenter.getAdPresenter());
        }

    }
}
