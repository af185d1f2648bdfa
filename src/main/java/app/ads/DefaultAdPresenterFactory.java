/*
 * Default AdPresenterFactory: native placements are ShrinkTextAdPlacement, and load-and-show
 * presenters are DefaultLoadAndShowAdPresenter. Plain presenters get both their placement objects
 * from the AdManager singleton. Subclasses may override any of the three.
 */
package app.ads;

import android.content.Context;
import android.util.Pair;

import ad.presenter.model.AdPresenterEntity;
import ads.nativead.placement.NativeAdPlacement;
import ads.nativead.placement.ShrinkTextAdPlacement;
import ads.nativead.placement.SimpleAdPlacement;
import ads.presenter.AdPresenter;
import app.core.common.ads.presenter.DefaultLoadAndShowAdPresenter;
import ads.presenter.LoadAndShowAdPresenter;
import app.ads.provider.AdProvider;

public abstract class DefaultAdPresenterFactory implements AdPresenterFactory{
    @Override
    public NativeAdPlacement createAdView(Context context, String adPresenterStr) {
        return new ShrinkTextAdPlacement(context, adPresenterStr);
    }

    @Override
    public AdPresenter createAdPresenter(Context context, AdPresenterEntity ad, AdProvider[] providers) {
        // The pair's first element is the native placement and its second the simple placement,
        // passed to AdPresenter in that order.
        Pair<NativeAdPlacement, SimpleAdPlacement> adInfo = AdManager.getInstance().getAdInfo(context, ad);
        return new AdPresenter(context, ad, providers, adInfo.first, adInfo.second);
    }

    @Override
    public LoadAndShowAdPresenter createAdPresenterView(Context context, AdPresenterEntity ad, AdProvider[] providers) {
        return new DefaultLoadAndShowAdPresenter(context, ad, providers);
    }
}
