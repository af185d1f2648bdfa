/*
 * State listener extended with ready and dismissed notifications for ads.
 */
package app.ads.provider.callback;

public interface AdInteractionListener extends AdStateListener {

    void onAdReady();

    void onAdDismissed();

}
