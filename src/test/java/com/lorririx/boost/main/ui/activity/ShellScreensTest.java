package com.lorririx.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import app.boost.config.AppPrefs;
import app.core.AppContext;
import app.device.AppInfoUtils;

import com.lorririx.boost.main.ui.activity.developer.DeveloperActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings hub, language, about, privacy, exit and feedback screens of the shell. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MainApplication's ThinkApplication.onCreate does this in the app.
        AppContext.init(app);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ThinkItem row(Activity activity, int listId, int index) {
        return (ThinkItem) ((ThinkList) activity.findViewById(listId)).getChildAt(index);
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsHubOpensLanguageAndAboutThenPrivacy() {
        SettingsActivity settings = open(SettingsActivity.class);
        row(settings, R.id.tl_general, 1).performClick();
        assertEquals(ChooseLanguageActivity.class.getName(), nextStarted(settings));
        row(settings, R.id.tl_general, 2).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(settings));

        AboutActivity about = open(AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().endsWith(" 1.0"));
        // A long press on the copyright line asks for the developer password.
        about.findViewById(R.id.tv_copy_right).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AboutActivity.AboutActivityHandler) about.getSupportFragmentManager()
                .findFragmentByTag("developerPanelConfirmDialog")).getDialog().isShowing());
        about.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals(PrivacyActivity.class.getName(), nextStarted(about));
    }

    @Test
    public void choosingLanguageStoresItAndCloses() {
        ChooseLanguageActivity activity = open(ChooseLanguageActivity.class);
        int de = java.util.Arrays.asList(activity.languageCodes).indexOf("de");
        row(activity, R.id.tlv_language, de).performClick();
        assertEquals("de", AppPrefs.getLanguage(app));
        assertTrue(activity.isFinishing());
        // Reopened, the stored language is the checked one.
        assertEquals(de, open(ChooseLanguageActivity.class).getSelectedLanguageIndex());
    }

    @Test
    public void dataCollectionTogglePersists() {
        PrivacyActivity activity = open(PrivacyActivity.class);
        boolean before = AppPrefs.isCollectUserDataAllowed(app);
        ((ThinkToggleItem) row(activity, R.id.tl_list, 1)).toggleButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!before, AppPrefs.isCollectUserDataAllowed(app));
        // The rebuilt row shows the stored value.
        assertEquals(!before, ((ThinkToggleItem) row(activity, R.id.tl_list, 1)).getToggleButtonStatus());
    }

    @Test
    public void exitScreenFinishesWithoutAd() {
        assertTrue(open(ExitingActivity.class).isFinishing());
    }

    @Test
    public void feedbackMailSendsToIntent() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        Activity activity = open(SettingsActivity.class);
        AppInfoUtils.sendFeedbackEmail(activity);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getData().getScheme());
    }
}
