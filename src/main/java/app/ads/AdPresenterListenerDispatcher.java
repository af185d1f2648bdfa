/*
 * Fans out ad presenter events to every registered listener, acting itself as one
 * AdPresenterListener so callers report each event once. A lazily created shared instance holds
 * the listener list. addListener appends to that list, and each callback walks it in insertion
 * order, passing the same entity to every listener.
 */
package app.ads;

import ad.presenter.model.AdPresenterEntity;

import java.util.ArrayList;
import java.util.List;

public class AdPresenterListenerDispatcher implements AdPresenterListener {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built dispatcher to
     * other threads.
     */
    public static volatile AdPresenterListenerDispatcher instance;
    public List<AdPresenterListener> listeners = new ArrayList<>();
    public static AdPresenterListenerDispatcher getInstance(){
        if(instance == null){
            // The lock is the AdManager class object, so creation is serialized with any other
            // code that locks on it; the second null check stops two racing threads from each
            // building a dispatcher.
            synchronized (AdManager.class){
                if(instance == null){
                    instance = new AdPresenterListenerDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAdLoaded(AdPresenterEntity adPresenter) {
        for (AdPresenterListener listener : listeners) {
            listener.onAdLoaded(adPresenter);
        }
    }

    @Override
    public void onAdShown(AdPresenterEntity adPresenter) {
        for (AdPresenterListener listener : listeners) {
            listener.onAdShown(adPresenter);
        }
    }

    @Override
    public void onAdClicked(AdPresenterEntity adPresenter) {
        for (AdPresenterListener listener : listeners) {
            listener.onAdClicked(adPresenter);
        }
    }

    @Override
    public void onAdClosed(AdPresenterEntity adPresenter) {
        for (AdPresenterListener listener : listeners) {
            listener.onAdClosed(adPresenter);
        }
    }

    @Override
    public void onAdImpression(AdPresenterEntity adPresenter) {
        for (AdPresenterListener listener : listeners) {
            listener.onAdImpression(adPresenter);
        }
    }

    @Override
    public void onAdError(AdPresenterEntity adPresenter) {
        for (AdPresenterListener listener : listeners) {
            listener.onAdError(adPresenter);
        }
    }

    /**
     * Overriding the default no-op lets listeners that implement onAdRequested still receive it
     * through the dispatcher.
     */
    @Override
    public void onAdRequested(AdPresenterEntity adPresenter) {
        for (AdPresenterListener listener : listeners) {
            listener.onAdRequested(adPresenter);
        }
    }

    public void addListener(AdPresenterListener listener){
        // Duplicates are not filtered, so a listener added twice is called twice per event.
        listeners.add(listener);
    }


}
