/*
 * Presenters report ad events through this type, which redeclares onAdLoaded.
 */
package app.ads.presenter.listener;

public interface AdViewCallback extends AdEventListener {

    @Override
    void onAdLoaded(String adType);

}
