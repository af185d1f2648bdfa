package app.ads.provider.event;

/**
 * Adds reward and expiry events to the refresh and lifecycle events.
 */
public interface AdExpiryListener extends AdRefreshListener {

    void onRewardEarned();

    void onAdExpired();

}
