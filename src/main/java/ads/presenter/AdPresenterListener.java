/*
 * Event contract from providers to a presenter: load, click, impression, show, load failure,
 * rejection and close.
 */
package ads.presenter;

public interface AdPresenterListener {

    void onAdLoaded();

    void onAdClicked();

    void onAdImpression();

    void onAdShown();

    void onAdFailedToLoad(String errorMessage);

    void onAdRejected();

    void onAdClosed();
}
