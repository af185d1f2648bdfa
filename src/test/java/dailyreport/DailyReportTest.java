package dailyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import app.analytics.FirebaseTracker;
import app.core.AppContext;
import app.remoteconfig.AppInfo;
import app.remoteconfig.FirebaseConfigProvider;
import app.remoteconfig.InitResultListener;
import app.remoteconfig.RemoteConfigInitializer;
import app.tracker.core.EasyTracker;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.dailyreport.DRService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** The daily report is due once per configured interval and sends the chosen preference values. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    private static class NoOpListener implements InitResultListener {
        @Override
        public void onInitialized() {
        }

        @Override
        public void onRefreshed() {
        }
    }

    private static class BundledDefaults implements FirebaseConfigProvider.VersionSupplier {
        @Override
        public int getVersion() {
            return R.xml.firebase_remote_config_default;
        }
    }

    @Test
    public void reportsPreferenceValuesOncePerInterval() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("com_DailyReport",
                "{\"FeatureIds\":[\"PreferenceReport\"],\"Interval\":\"1d\",\"PreferenceReportParameter\":["
                        + "{\"file_name\":\"main\",\"key\":\"launch_count\",\"type\":\"int\"},"
                        + "{\"file_name\":\"main\",\"key\":\"unset\",\"type\":\"string\"}]}"));
        RemoteConfigInitializer.instance = null;
        RemoteConfigInitializer.getInstance().configure(app, new FirebaseConfigProvider(new BundledDefaults()),
                new AppInfo(1, "US", "Global", "Global", 0), new NoOpListener());
        EasyTracker.instance = null;
        EasyTracker.getInstance().init(new EasyTracker.Builder().setApplication(app).addHandler(new FirebaseTracker(app)).build());
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putInt("launch_count", 3).commit();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        DailyReportController.instance = null;
        DailyReportController.getInstance().reportIfDue(app);
        assertEquals(1, jobs.getAllPendingJobs().size());

        ShadowLog.clear();
        Robolectric.setupService(DRService.class).onHandleWork(new Intent());
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(logged, logged.contains("logEvent DailyReport_PreferenceReport"));
        assertTrue(logged, logged.contains("main__launch_count=3"));
        assertTrue(logged, logged.contains("main__unset=DEFAULT"));

        jobs.cancelAll();
        DailyReportController.getInstance().reportIfDue(app);
        assertEquals(0, jobs.getAllPendingJobs().size());
    }
}
