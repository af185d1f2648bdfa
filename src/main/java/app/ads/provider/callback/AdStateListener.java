/*
 * Base ad listener for failures, with an error string, and shows.
 */
package app.ads.provider.callback;

public interface AdStateListener {

    void onAdFailed(String error);

    void onAdShown();

}
