package app.ads.presenter.listener;

/**
 * Ad lifecycle events, each delivered as its own callback method.
 */
public interface AdEventListener {

    void onAdLoaded();

    void onAdClicked();

    void onAdImpression();

    void onAdClosed();

    void onAdFailed(String error);

    void onAdDismissed();
}
