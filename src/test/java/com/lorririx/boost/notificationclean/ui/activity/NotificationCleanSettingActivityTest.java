package com.lorririx.boost.notificationclean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.superstorm.cleanmaster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.notify.NotifyLogTags;
import app.notify.clean.core.NotificationPrefs;
import app.notify.clean.core.NotificationUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The per-app intercept settings: the cleaner is switched on and an app's rule is changed. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanSettingActivityTest {

    @Before
    public void setUp() {
        NotifyLogTags.register();
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void enablingTheCleanerAndTogglingAnAppChangesItsStoredRule() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        NotificationCleanSettingActivity activity = Robolectric.buildActivity(NotificationCleanSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_notification_apps);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_mask).getVisibility());

        activity.findViewById(R.id.sw_enable).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NotificationPrefs.isNotificationCleanEnabled(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.v_mask).getVisibility());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.sw_intercept).performClick();
        // A new app starts intercepted; the toggle lets its notifications through.
        assertEquals(0, NotificationUtils.getNotificationConfigs(activity).get(0).getInterceptType());
    }
}
