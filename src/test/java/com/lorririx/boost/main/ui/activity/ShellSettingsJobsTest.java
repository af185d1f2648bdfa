package com.lorririx.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import app.boost.helper.ReminderManager;
import app.core.AppContext;
import app.autoboost.prefs.AutoBoostManager;

import com.lorririx.boost.main.ui.activity.developer.DeveloperActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reminder settings, feature opt-in, share and developer screens of the shell. */
@RunWith(RobolectricTestRunner.class)
public class ShellSettingsJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The singleton keeps the first caller's context; each test has a fresh application.
        AutoBoostManager.instance = null;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ThinkToggleItem toggle(Activity activity, int listId, int index) {
        return (ThinkToggleItem) ((ThinkList) activity.findViewById(listId)).getChildAt(index);
    }

    @Test
    public void reminderTogglesPersist() {
        NotificationSettingActivity activity = open(NotificationSettingActivity.class, null);
        ReminderManager reminders = ReminderManager.getInstance(activity);
        boolean install = reminders.isLockRemindEnabled();
        boolean uninstall = reminders.isRemindEnabled();
        toggle(activity, R.id.tl_enable, 1).toggleButton.performClick();
        toggle(activity, R.id.tl_enable, 2).toggleButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!install, reminders.isLockRemindEnabled());
        assertEquals(!uninstall, reminders.isRemindEnabled());
        // Reopened, the rows show the stored values.
        NotificationSettingActivity again = open(NotificationSettingActivity.class, null);
        assertEquals(!install, toggle(again, R.id.tl_enable, 1).getToggleButtonStatus());
        assertEquals(!uninstall, toggle(again, R.id.tl_enable, 2).getToggleButtonStatus());
    }

    @Test
    public void optInEnablesAutoBoost() {
        EnableFeaturesActivity activity = open(EnableFeaturesActivity.class, null);
        ((CheckBox) activity.findViewById(R.id.cb_auto_boost)).setChecked(true);
        activity.findViewById(R.id.btn_use).performClick();
        assertTrue(AutoBoostManager.getInstance(app).isEnabled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareButtonStartsSendIntent() {
        Intent intent = new Intent(app, AppShareActivity.class).putExtra("clean_junk_size", "12MB");
        AppShareActivity activity = open(AppShareActivity.class, intent);
        AppShareActivity.AppShareDialogFragment dialog = (AppShareActivity.AppShareDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AppShareDialogFragment");
        dialog.getView().findViewById(R.id.btn_share).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("12MB"));
    }

    @Test
    public void developerConsoleShowsItsLists() {
        DeveloperActivity activity = open(DeveloperActivity.class, null);
        for (int id : new int[] {R.id.tlv_infos, R.id.tlv_common, R.id.tlv_app, R.id.tlv_features}) {
            assertNotNull(((ThinkList) activity.findViewById(id)).getChildAt(0));
        }
    }
}
