package app.boost.config;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContext;

/** An unlock, as registered at start, runs the unlock work and enqueues the reminder job. */
@RunWith(RobolectricTestRunner.class)
public class UserPresentMonitorTest {

    @Test
    public void unlockEnqueuesTheReminderJob() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        UserPresentMonitor.instance = null;
        UserPresentMonitor.getInstance(app).register();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(180908));
    }
}
