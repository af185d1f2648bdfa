/*
 * When remote config is ready, hands the daily report controller a fresh set of permission
 * checkers together with the install time saved in AppPrefs.
 */
package app.delegate;

import android.app.Application;

import app.boost.config.AppPrefs;
import app.permission.PermissionCheckers;
import dailyreport.DailyReportController;

public class StatsAppDelegate extends DefaultAppDelegate {
    @Override
    public void onRemoteConfigReady(Application application) {
        DailyReportController controller = DailyReportController.getInstance();
        controller.applyReportHandlers(PermissionCheckers.createCheckers(), AppPrefs.getInstallTime(application));
    }
}
