package app.boost;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lorririx.boost.phoneboost.ui.presenter.CleanMemoryPresenter;
import com.lorririx.boost.phoneboost.ui.presenter.PhoneBoostAddWhiteListPresenter;
import com.lorririx.boost.phoneboost.ui.presenter.PhoneBoostWhiteListMainPresenter;
import com.lorririx.boost.shortcutboost.ui.presenter.ShortcutBoostPresenter;
import com.lorririx.boost.gameboost.ui.activity.GameBoostAnimActivity;
import com.lorririx.boost.gameboost.ui.presenter.RemoveGamePresenter;
import com.lorririx.boost.gameboost.ui.presenter.GameBoostMainPresenter;

import org.robolectric.RuntimeEnvironment;

import app.boost.apps.detect.PackageFilter;
import app.boost.apps.detect.RunningAppDetector;
import app.boost.core.phoneboost.gameboost.AdPolicy;
import app.boost.db.GameBoostDatabase;
import app.boost.main.memory.AppHibernateManager;
import app.core.AppContext;
import app.core.ThLogger;
import app.gameboost.manager.GameBoostManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Registers the log tags of the boost classes under test (their ClassNameRegistry entries), as the
 * app does when it starts, drops the boost singletons of an earlier test, and installs and runs
 * the apps that the tests boost.
 */
public final class BoostTestSupport {
    public static void register() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ThLogger.registerTag(CleanMemoryPresenter.class, "24030A05312A130A001D1D0F1513140A01103A15");
        ThLogger.registerTag(ShortcutBoostPresenter.class, "340700162B0403132D000B2C1326150A1C0131131315");
        ThLogger.registerTag(GameBoostMainPresenter.class, "200E02011D0819141B2205360926150A1C0131131315");
        ThLogger.registerTag(PhoneBoostWhiteListMainPresenter.class, "3707000A3A2519081C1B33370E02022306172B2A170E013F163A1413091B0A16");
        ThLogger.registerTag(PhoneBoostAddWhiteListPresenter.class, "3707000A3A2519081C1B253B03210F061B01130E05133F1D012C0218130A1D");
        ThLogger.registerTag(GameBoostAnimActivity.class, "200E02011D0819141B2E0A360A37041B061236130F");
        ThLogger.registerTag(RemoveGamePresenter.class, "350A020B29023106020A342D020502011B012D");
        ThLogger.registerTag(GameBoostManager.class, "200E02011D0819141B2C0B311304080303012D");
        ThLogger.registerTag(RunningAppDetector.class, "250E1B103A150F340E19012D2419091B1D0B330B1315");
        // The boost singletons keep the context of the test that made them.
        AppHibernateManager.instance = null;
        RunningAppDetector.instance = null;
        PackageFilter.instance = null;
        AdPolicy.instance = null;
        GameBoostManager.instance = null;
        GameBoostDatabase.instance = null;
    }

    /**
     * Installs a user app with the given ApplicationInfo flags (FLAG_SYSTEM, FLAG_IS_GAME).
     */
    public static void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.uid = 10000 + Math.abs(packageName.hashCode() % 10000);
        info.activities = new ActivityInfo[0];
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Brings the app to the foreground in the usage events, where the app reads the running apps.
     */
    public static void run(String packageName) {
        UsageStatsManager usageStats = (UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usageStats).addEvent(packageName, System.currentTimeMillis(),
                UsageEvents.Event.MOVE_TO_FOREGROUND);
    }
}
