package app.core.common.ads.presenter;

import android.content.Context;

import ad.presenter.model.AdPresenterEntity;
import ads.presenter.LoadAndShowAdPresenter;
import app.ads.provider.AdProvider;

/**
 * The interstitial presenter that the default presenter factory builds for a placement.
 */
public class DefaultLoadAndShowAdPresenter extends LoadAndShowAdPresenter {
    public DefaultLoadAndShowAdPresenter(Context context, AdPresenterEntity adPresenter, AdProvider[] adProviders) {
        super(context, adPresenter, adProviders);
    }
}
