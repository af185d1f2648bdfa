/*
 * Supplies the three values the remote-config ad controller asks its subclasses for, each read
 * through the stored context: the region code as the ad data key, the pro-license flag as the
 * always-show flag, and the stored install time as the last request time.
 */
package app.ads.card;

import android.content.Context;

import ads.config.AbstractRemoteConfigController;
import app.boost.config.AppPrefs;
import app.boost.config.LicenseController;
import app.device.AppInfoUtils;

public class AdPlacementInfo extends AbstractRemoteConfigController {

    public AdPlacementInfo(Context context) {
        super(context);
    }

    @Override
    public String getAdDataKey() {
        return AppInfoUtils.getRegionCode(getContext());
    }

    @Override
    public boolean isAlwaysShowAds() {
        return LicenseController.isProLicensed(getContext());
    }

    @Override
    public long getLastRequestTime() {
        return AppPrefs.getInstallTime(getContext());
    }
}
