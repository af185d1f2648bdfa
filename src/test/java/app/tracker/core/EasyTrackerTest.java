package app.tracker.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;


import app.analytics.FirebaseTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** Events reach Firebase Analytics through EasyTracker with their params, names made valid and filters applied. */
@RunWith(RobolectricTestRunner.class)
public class EasyTrackerTest {
    private EasyTracker tracker;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        EasyTracker.instance = null;
        tracker = EasyTracker.getInstance();
        tracker.init(new EasyTracker.Builder().setApplication(app).addHandler(new FirebaseTracker(app)).build());
        ShadowLog.clear();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sendsEventWithParamsAndValidName() {
        tracker.sendEvent("clean-similar-photos", EasyTracker.ParamsBuilder.ofCount("10-20"));
        assertTrue(logged("logEvent clean_similar_photos"));
        assertTrue(logged("count=10-20"));
    }

    @Test
    public void pageCreateSendsViewNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        tracker.notifyActivityCreate(activity);
        assertTrue(logged("logEvent page_view_create"));
        assertTrue(logged("view_simple_name=Activity"));
    }

    @Test
    public void whitelistAndBlacklistFilterEvents() {
        tracker.setWhitelist(Collections.singleton("kept"));
        tracker.sendEvent("dropped", null);
        tracker.sendEvent("kept", null);
        assertFalse(logged("logEvent dropped"));
        assertTrue(logged("logEvent kept"));

        tracker.setWhitelist(null);
        tracker.setBlacklist(Collections.singleton("kept"));
        ShadowLog.clear();
        tracker.sendEvent("kept", null);
        assertFalse(logged("logEvent kept"));
    }
}
