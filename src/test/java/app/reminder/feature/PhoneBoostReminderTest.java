package app.reminder.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContext;

/** The phone boost reminder posts its notification through the context it is created with. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBoostReminderTest {

    @Test
    public void postsTheBoostReminder() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        assertTrue(new PhoneBoostReminder(app).sendReminder());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
