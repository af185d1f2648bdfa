package com.lorririx.boost.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;

import com.lorririx.boost.widget.provider.PhoneStatusWidgetProvider;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContext;

/** The add-widget screen pins a widget where the launcher can, and shows the manual guide where it can't. */
@RunWith(RobolectricTestRunner.class)
public class WidgetFunctionActivityTest {

    @Test
    public void addButtonPinsTheWidgetOrOpensTheManualGuide() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        WidgetFunctionActivity activity = Robolectric.buildActivity(WidgetFunctionActivity.class).setup().get();
        // The manager the activity pins through: once a locale is set (a DeviceLocale static that an
        // earlier test may leave), its base context is a configuration context with its own manager.
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);

        shadowOf(manager).setRequestPinAppWidgetSupported(false);
        activity.findViewById(R.id.btn_add_phone_status_widget).performClick();
        assertEquals(WidgetManualGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        activity.findViewById(R.id.btn_add_phone_status_widget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(app, PhoneStatusWidgetProvider.class)).length);
    }
}
