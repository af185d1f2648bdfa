/*
 * Ad network contract: a name, Context initialization with its state, and an AdProvider per ad and
 * provider info.
 */
package app.ads;

import android.content.Context;

import ad.presenter.model.AdPresenterEntity;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.AdProvider;

public interface AdVendor {
    String getName();
    void initialize(Context context);
    boolean isInitialized();
    AdProvider createAd(Context context, AdPresenterEntity ad, ProviderInfo providerInfo);
}
