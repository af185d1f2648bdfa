package app.ads.presenter.listener;

/**
 * Ad lifecycle events that a presenter reports to its caller, each delivered as its own callback
 * method; onAdLoaded carries the type of the provider that loaded.
 */
public interface AdEventListener {

    void onAdLoaded(String adType);

    void onAdClicked();

    void onAdImpression();

    void onAdShown();

    void onAdClosed();

    void onAdError();
}
