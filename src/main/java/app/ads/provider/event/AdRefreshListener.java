/*
 * Event listener with one extra notification for when an ad refreshes.
 */
package app.ads.provider.event;

public interface AdRefreshListener extends AdEventListener {

    void onAdRefresh();

}
