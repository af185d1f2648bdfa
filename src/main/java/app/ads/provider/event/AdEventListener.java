/*
 * Lifecycle events a provider reports: request, load, show, impression, click, error.
 */
package app.ads.provider.event;

public interface AdEventListener {

    void onRequest();

    void onLoaded();

    void onShow();

    void onImpression();

    void onClick();

    void onError(String message);

}
