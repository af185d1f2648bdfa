package com.lorririx.boost.notificationclean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.main.service.AppNotificationListenerService;
import com.superstorm.cleanmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContext;
import app.notify.NotifyLogTags;
import app.notify.access.NotificationInterceptor;
import app.notify.clean.core.NotificationManagerHelper;
import app.notify.clean.core.NotificationPrefs;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The junk-notification screen: the guide first without access, the stored junk list with it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanMainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        NotifyLogTags.register();
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        NotificationManagerHelper.instance = null;
    }

    @Test
    public void withoutAccessTheGuideSendsTheUserToNotificationAccess() {
        NotificationCleanMainActivity main = Robolectric.buildActivity(NotificationCleanMainActivity.class).setup().get();
        Intent guideIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NotificationCleanGuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        NotificationCleanGuideActivity guide = Robolectric.buildActivity(NotificationCleanGuideActivity.class, guideIntent).setup().get();
        assertEquals(app.getString(R.string.desc_noti_title), ((android.widget.TextView) guide.findViewById(R.id.tv_intro_details)).getText().toString());
        guide.findViewById(R.id.btn_open_clean).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(guide).getNextStartedActivityForResult().intent.getAction());
        assertTrue(NotificationPrefs.shouldJumpNotificationList(guide));
    }

    @Test
    public void withAccessTheStoredJunkNotificationsAreListed() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, AppNotificationListenerService.class).flattenToString());
        NotificationManagerHelper.getInstance(app).enable();
        NotificationInterceptor.storeNotification(app, "com.example.game", 7, "Coins", "Come back", 1000L);
        NotificationInterceptor.storeNotification(app, "com.example.shop", 3, "Sale", "Today", 1500L);

        NotificationCleanMainActivity main = Robolectric.buildActivity(NotificationCleanMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_junk_notifications);
        assertEquals(2, list.getAdapter().getItemCount());
        RxJavaPlugins.reset();
    }
}
