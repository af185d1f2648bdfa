package app.ads;

import ad.presenter.model.AdPresenterEntity;

/**
 * Ad lifecycle callbacks, each given the presenter entity the event belongs to.
 */
public interface AdPresenterListener {
    public void onAdLoaded(AdPresenterEntity adPresenter);
    public void onAdShown(AdPresenterEntity adPresenter);
    public void onAdClicked(AdPresenterEntity adPresenter);
    public void onAdClosed(AdPresenterEntity adPresenter);
    public void onAdImpression(AdPresenterEntity adPresenter);
    public void onAdError(AdPresenterEntity adPresenter);

    /**
     * A presenter starts asking its providers; listeners that don't care keep this no-op.
     */
    default void onAdRequested(AdPresenterEntity adPresenter) {
    }
}
