package app.ads.provider.event;

/**
 * Adds an expiry event to the refresh and lifecycle events.
 */
public interface AdExpiryListener extends AdRefreshListener {

    void onAdExpired();

}
