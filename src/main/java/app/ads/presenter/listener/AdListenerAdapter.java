package app.ads.presenter.listener;

/**
 * Presenter callback whose events all do nothing; listeners override the ones they need.
 */
public abstract class AdListenerAdapter implements AdViewCallback {

    @Override
    public void onAdLoaded(String adType) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdError() {
    }
}
