/*
 * Builds the native placement view for a presenter string, plus plain and load-and-show presenters
 * from an ad entity and its providers.
 */
package app.ads;

import android.content.Context;

import ad.presenter.model.AdPresenterEntity;
import ads.nativead.placement.NativeAdPlacement;
import ads.presenter.AdPresenter;
import ads.presenter.LoadAndShowAdPresenter;
import app.ads.provider.AdProvider;

public interface AdPresenterFactory {
    NativeAdPlacement createAdView(Context context, String adPresenterStr);
    AdPresenter createAdPresenter(Context context, AdPresenterEntity ad, AdProvider[] providers);
    LoadAndShowAdPresenter createAdPresenterView(Context context, AdPresenterEntity ad, AdProvider[] providers);
}
