package app.ads.provider.event;

/**
 * Lifecycle events a provider reports; an error carries only a plain message string.
 */
public interface AdEventListener {

    void onAdStarted();

    void onAdLoaded();

    void onAdDisplayed();

    void onAdDismissed();

    void onAdCompleted();

    void onAdError(String message);

}
