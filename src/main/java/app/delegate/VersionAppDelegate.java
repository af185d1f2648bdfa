/*
 * Keeps version, channel and push-topic state in step with installs and upgrades. A version check
 * stores the fresh-install version code, applies the channel, saves its label as the promotion
 * source and subscribes to the free push topic. An upgrade saves both version codes and runs
 * catch-up steps chosen by the old version.
 */
package app.delegate;

import android.app.Application;
import android.content.Context;

import app.boost.config.AppPrefs;
import app.boost.config.ChannelHelper;
import app.boost.config.LicenseController;
import app.core.ThLogger;
import app.push.PushManager;

public class VersionAppDelegate extends DefaultAppDelegate {
    private static final ThLogger logger = ThLogger.forTag("VersionsAppDelegate");

    @Override
    public void onVersionCheck(Application application, int currentVersion) {
        int firstVersionCode = currentVersion;
        AppPrefs.setFreshInstallVersionCode(application, firstVersionCode);
        ChannelHelper.applyChannel(application);
        AppPrefs.setPromotionSource(application, ChannelHelper.getChannel(application).getLabel());
        PushManager.getInstance(application).subscribeFree();
    }

    @Override
    public void onUpgrade(Application application, int oldVersion, int newVersion) {
        AppPrefs.setVersionCode(application, newVersion);
        AppPrefs.setLastVersionCode(application, oldVersion);
        // The thresholds are checked independently. An upgrade from 200 marks the agreement as
        // agreed and re-syncs push topics, one from 207 only re-syncs, and one from 209 or later
        // does neither.
        if (oldVersion < 205) {
            AppPrefs.setAgreementAgreed(application, true);
        }

        if (oldVersion < 209) {
            updateLibraryState(application);
        }
    }

    /**
     * Leaves the device on exactly one of the pro and free topics, chosen by the current license.
     */
    public final void updateLibraryState(Context context) {
        if (LicenseController.isProLicensed(context)) {
            PushManager.getInstance(context).subscribePro();
            PushManager.getInstance(context).unsubscribeFree();
        } else {
            PushManager.getInstance(context).subscribeFree();
            PushManager.getInstance(context).unsubscribePro();
        }
    }
}
