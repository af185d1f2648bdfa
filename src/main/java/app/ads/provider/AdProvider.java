/*
 * Common contract for every ad format provider. A provider exposes its ad unit and format name,
 * loads with a context, and reports whether its ad has expired. It also receives its placement and
 * error notices, and is released with destroy.
 */
package app.ads.provider;

import android.content.Context;

import ad.presenter.model.ProviderInfo;

public interface AdProvider {
    ProviderInfo getAdUnit();

    void load(Context context);

    boolean isTimeout();

    void onProviderError(String tag);

    void destroy(Context context);

    String getAdType();

    /**
     * The placement whose presenter loads this provider.
     */
    void setPlacement(String placement);
}
