package com.lorririx.boost.appdiary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.appdiary.receiver.AppDiaryNotificationPublisher;
import com.superstorm.cleanmaster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import app.core.AppContext;
import app.diary.manager.AppDiaryManager;
import app.diary.prefs.DiaryPrefs;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The app diary totals the day's usage per app on its screen; its settings set the daily report alarm, which posts the report notification. */
@RunWith(RobolectricTestRunner.class)
public class AppDiaryActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static Application withUsage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppDiaryManager.instance = null;
        int uid = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).uid;
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        String[][] uses = {{"com.example.chat", "600000"}, {"com.example.chat", "300000"}, {"com.example.game", "60000"}};
        for (String[] use : uses) {
            PackageInfo info = new PackageInfo();
            info.packageName = use[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = use[0];
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                    .setPackageName(use[0]).setFirstTimeStamp(now - 7200000).setLastTimeStamp(now - 3600000)
                    .setTotalTimeInForeground(Long.parseLong(use[1])).build());
        }
        return app;
    }

    @Test
    public void todayTabListsEachUsedAppOnceWithItsTotal() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Application app = withUsage();
        assertEquals(960000, AppDiaryManager.getInstance(app).queryDailyUsage().totalTime);
        assertEquals(900000, AppDiaryManager.getInstance(app).queryDailyUsage().getApps().get(0).totalTimeInForeground);

        AppDiaryActivity activity = Robolectric.buildActivity(AppDiaryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.d_res_0x7f09032e);
        // A header and the two apps.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void dailyReportAlarmPostsTheDiaryNotificationOnlyWhenEnabled() throws Exception {
        Application app = withUsage();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        DiaryPrefs.setDailyReportEnabled(app, false);
        new AppDiaryNotificationPublisher().onReceive(app, new Intent());
        assertNull(shadowOf(nm).getNotification(190307));

        DiaryPrefs.setDailyReportEnabled(app, true);
        new AppDiaryNotificationPublisher().onReceive(app, new Intent());
        assertNotNull(shadowOf(nm).getNotification(190307));
    }

    @Test
    public void reportToggleInSettingsSchedulesTheDailyAlarm() throws Exception {
        Application app = withUsage();
        DiaryPrefs.setDailyReportEnabled(app, false);
        AppDiarySettingsActivity activity = Robolectric.buildActivity(AppDiarySettingsActivity.class).setup().get();
        activity.findViewById(R.id.tl_main).findViewById(R.id.f_res_0x7f0903c1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AppDiaryNotificationPublisher.class.getName(), fired.getComponent().getClassName());
    }
}
