package app.notify;

import com.lorririx.boost.notificationclean.ui.activity.NotificationCleanSettingActivity;
import com.lorririx.boost.notificationclean.ui.presenter.NotificationCleanMainPresenter;
import com.lorririx.boost.notificationclean.ui.presenter.NotificationCleanSettingPresenter;
import com.lorririx.boost.notificationclean.service.SyncNCConfigJobIntentService;

import app.core.LogTagRegistry;
import app.core.ThLogger;
import app.notify.clean.core.NotificationManagerHelper;
import app.notify.clean.core.NotificationUtils;
import app.notify.clean.core.ProtectedPackages;
import app.notify.db.NotificationDbHelper;
import app.notify.db.NotificationInfoDao;

/**
 * Registers the log tags of the notification-cleaner classes in the build (their ClassNameRegistry
 * entries), as the app does when it starts, and drops the singletons of an earlier test.
 */
public final class NotifyLogTags {
    public static void register() {
        LogTagRegistry.registerTags();
        ThLogger.registerTag(NotificationCleanSettingActivity.class, "29001B0D390E15061B060B31241A020E01373A13020E0108253C131F11061B1D");
        ThLogger.registerTag(NotificationCleanMainPresenter.class, "29001B0D390E15061B060B31241A020E01293E0E18371D0A173A0902021D");
        ThLogger.registerTag(NotificationCleanSettingPresenter.class, "29001B0D390E15061B060B31241A020E01373A13020E0108342D020502011B012D");
        ThLogger.registerTag(NotificationManagerHelper.class, "29001B0D390E15061B060B31241A020E0127300902150003083A15");
        ThLogger.registerTag(NotificationUtils.class, "2B000E0012061806080A16");
        ThLogger.registerTag(NotificationInfoDao.class, "2D1A010F1108020E0906073E131F0801260A3908320600");
        ThLogger.registerTag(SyncNCConfigJobIntentService.class, "341601071124350801090D382D19052601103A0902340A1D12360413");
        NotificationManagerHelper.instance = null;
        NotificationDbHelper.instance = null;
        ProtectedPackages.instance = null;
    }
}
