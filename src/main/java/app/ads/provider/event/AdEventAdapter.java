/*
 * Marker extension of AdEventListener that declares no methods of its own.
 */
package app.ads.provider.event;

public interface AdEventAdapter extends AdEventListener {
}
