/*
 * State listener extended with loaded and clicked notifications for ads.
 */
package app.ads.provider.callback;

public interface AdLoadListener extends AdStateListener {

    void onAdLoaded();

    void onAdClicked();

}
