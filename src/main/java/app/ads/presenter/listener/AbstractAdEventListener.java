/*
 * Gives empty click and impression handlers; subclasses implement the remaining events.
 */
package app.ads.presenter.listener;

public abstract class AbstractAdEventListener implements AdEventListener {

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdImpression() {
    }
}
