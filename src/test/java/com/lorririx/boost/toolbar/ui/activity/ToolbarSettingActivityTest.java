package com.lorririx.boost.toolbar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorririx.boost.toolbar.service.ToolbarService;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContext;
import app.toolbar.service.ToolbarSettings;

/** Toolbar settings: turning the toolbar on starts its service. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarSettingActivityTest {

    @Test
    public void enableToggleStartsTheToolbarService() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ToolbarSettings.setToolbarEnabled(app, false);
        ToolbarSettingActivity activity = Robolectric.buildActivity(ToolbarSettingActivity.class).setup().get();

        activity.findViewById(R.id.tl_enable).findViewById(R.id.f_res_0x7f0903c1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ToolbarSettings.isToolbarEnabled(app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ToolbarService.class.getName(), started.getComponent().getClassName());
    }
}
