package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.lorririx.boost.notificationclean.ui.presenter.NotificationCleanMainPresenter;
import com.lorririx.boost.notificationclean.service.SyncNCConfigJobIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.boost.notify.clean.ui.contract.NotificationCleanMainView;
import app.core.TaskExecutor;
import app.notify.access.NotificationInterceptor;
import app.notify.clean.core.NotificationUtils;
import app.notify.db.CleanConfigDao;
import app.notify.db.NotificationInfoCursor;
import app.notify.db.NotificationInfoDao;
import app.notify.model.NotificationCleanConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Junk notifications: which are intercepted and stored, the list's clean, and the config sync. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanTest {
    private Context context;
    private Executor executor;

    @Before
    public void setUp() {
        NotifyLogTags.register();
        context = RuntimeEnvironment.getApplication();
        executor = TaskExecutor.executor;
        TaskExecutor.executor = Runnable::run;
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        TaskExecutor.executor = executor;
        RxJavaPlugins.reset();
    }

    private static StatusBarNotification posted(String pkg, int id, int flags) {
        Notification notification = new Notification();
        notification.flags = flags;
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification,
                Process.myUserHandle(), null, 1000L + id);
    }

    private int storedCount() {
        return new NotificationInfoDao(context).queryAllInfos().getCount();
    }

    @Test
    public void interceptsClearableNotificationsOfUnprotectedAppsAndStoresThem() {
        // A package seen for the first time gets a config: intercepted unless protected.
        assertTrue(NotificationInterceptor.shouldIntercept(context, posted("com.example.game", 7, 0)));
        assertFalse(NotificationInterceptor.shouldIntercept(context, posted("com.whatsapp", 8, 0)));
        // Ongoing and foreground-service notifications stay, whatever the config says.
        assertFalse(NotificationInterceptor.shouldIntercept(context, posted("com.example.game", 9, Notification.FLAG_ONGOING_EVENT)));
        assertFalse(NotificationInterceptor.shouldIntercept(context, posted("com.example.game", 9, Notification.FLAG_FOREGROUND_SERVICE)));
        // The user's choice in the settings is what counts afterwards.
        NotificationCleanConfig config = new NotificationCleanConfig("com.example.game");
        config.setInterceptType(0);
        assertEquals(1, new CleanConfigDao(context).updateConfig(config));
        assertFalse(NotificationInterceptor.shouldIntercept(context, posted("com.example.game", 7, 0)));

        assertEquals(7, NotificationInterceptor.storeNotification(context, "com.example.game", 7, "Coins", "Come back", 1000L));
        // The same notification posted again updates its row.
        NotificationInterceptor.storeNotification(context, "com.example.game", 7, "More coins", null, 2000L);
        // Another app's notification with the same id keeps a row of its own.
        NotificationInterceptor.storeNotification(context, "com.example.shop", 7, "Sale", "Today", 1500L);
        assertEquals(2, storedCount());
        NotificationInfoCursor cursor = new NotificationInfoCursor(new NotificationInfoDao(context).queryInfoById(7, "com.example.game"));
        assertTrue(cursor.moveToFirst());
        assertEquals("More coins", cursor.toObject().getTitle());
        cursor.close();
    }

    @Test
    public void listPresenterCleansOneAndThenAllStoredNotifications() {
        NotificationInterceptor.storeNotification(context, "com.example.game", 7, "Coins", "Come back", 1000L);
        NotificationInterceptor.storeNotification(context, "com.example.shop", 3, "Sale", "Today", 1500L);
        RecordingView view = new RecordingView();
        NotificationCleanMainPresenter presenter = new NotificationCleanMainPresenter();
        presenter.takeView(view);
        presenter.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, view.shownCounts.get(0).intValue());

        presenter.cleanNotification(7);
        presenter.cleanNotification(99);
        shadowOf(Looper.getMainLooper()).idle();
        // Only a row that was deleted reloads the list.
        assertEquals(1, view.cleanFinished);

        presenter.cleanJunkNotifications();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.cleaningStarted);
        assertEquals(0, storedCount());
        presenter.unregister();
    }

    @Test
    public void syncAddsConfigsOfLauncherAppsAndDropsThoseOfRemovedApps() {
        ComponentName launcher = new ComponentName("com.example.chat", "com.example.chat.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        new CleanConfigDao(context).addConfig(new NotificationCleanConfig("com.example.removed"));

        SyncNCConfigJobIntentService service = Robolectric.setupService(SyncNCConfigJobIntentService.class);
        service.onHandleWork(new Intent());

        // the app's own launcher activity is listed too
        List<String> packages = new ArrayList<>(NotificationUtils.getNotificationPackageNames(context));
        assertEquals(2, packages.size());
        assertTrue(packages.contains("com.example.chat"));
        assertFalse(packages.contains("com.example.removed"));
        assertEquals(1, NotificationUtils.getNotificationConfigs(context).get(0).getInterceptType());
    }

    /** Records what the presenter shows. */
    private class RecordingView implements NotificationCleanMainView {
        final List<Integer> shownCounts = new ArrayList<>();
        int cleanFinished;
        boolean cleaningStarted;

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void showJunkNotifications(NotificationInfoCursor junkNotifications) {
            shownCounts.add(junkNotifications.getCount());
        }

        @Override
        public void startCleaning() {
            cleaningStarted = true;
        }

        @Override
        public void onCleanFinish() {
            cleanFinished++;
        }
    }
}
