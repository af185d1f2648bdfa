/*
 * Callbacks for a preload's start, failure and success, keyed by presenter display name.
 */
package app.ads;

public interface PreloadListener {
    public void onPreloadStarted(String adPresenterName);
    public void onPreloadFailed(String adPresenterName);
    public void onPreloadSucceeded(String adPresenterName);
}
