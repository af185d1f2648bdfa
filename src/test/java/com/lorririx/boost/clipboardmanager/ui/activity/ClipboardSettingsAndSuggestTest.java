package com.lorririx.boost.clipboardmanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.clipboard.prefs.ClipboardPrefs;

/** Clipboard settings turn monitoring off; the suggestion dialog leads to the clipboard manager. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardSettingsAndSuggestTest {

    @Test
    public void monitorToggleChangesTheStoredSetting() {
        Application app = RuntimeEnvironment.getApplication();
        boolean before = ClipboardPrefs.isManagerEnabled(app);
        ClipboardManagerSettingsActivity activity = Robolectric.buildActivity(ClipboardManagerSettingsActivity.class).setup().get();
        activity.findViewById(R.id.tl_main).findViewById(R.id.f_res_0x7f0903c1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!before, ClipboardPrefs.isManagerEnabled(app));
    }

    @Test
    public void suggestionManageButtonJumpsToTheClipboardManager() {
        SuggestManageClipboardDialogActivity activity = Robolectric.buildActivity(SuggestManageClipboardDialogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(0L, ClipboardPrefs.getLastSuggestTime(activity));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_manage).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("action_jump_feature_page_clip_board", started.getAction());
        assertEquals("com.lorririx.boost.main.ui.activity.LandingActivity", started.getComponent().getClassName());
    }
}
