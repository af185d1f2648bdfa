/*
 * Empty marker type; NativeProvider.setAdCallback accepts it and, in its base form, ignores it.
 */
package app.ads.provider;

public interface AdCallback {
}
