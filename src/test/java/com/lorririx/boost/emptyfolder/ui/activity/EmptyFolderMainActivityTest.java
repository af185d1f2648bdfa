package com.lorririx.boost.emptyfolder.ui.activity;

import static app.core.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.lorririx.boost.common.ui.activity.SuggestUpgradePremiumActivity;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.core.AppContext;

/** The empty-folder screen shows the empty folders it finds; unpaid, clean goes to the upsell; the clean screen removes them. */
@RunWith(RobolectricTestRunner.class)
public class EmptyFolderMainActivityTest {

    @Test
    public void showsFoundFoldersGatesCleanAndTheCleanScreenRemovesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        File nested = new File(Environment.getExternalStorageDirectory(), "Pictures/a/b");
        File kept = new File(Environment.getExternalStorageDirectory(), "Pictures/c");
        assertTrue(nested.mkdirs() && kept.mkdirs() && new File(kept, "keep.txt").createNewFile());

        EmptyFolderMainActivity activity = Robolectric.buildActivity(EmptyFolderMainActivity.class).setup().get();
        waitFor(() -> activity.foundText.length() > 0 || activity.isFinishing());
        assertEquals(app.getString(R.string.text_msg_empty_folders_found, 2), activity.foundText.getText().toString());

        activity.cleanButton.performClick();
        assertEquals(SuggestUpgradePremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(nested.exists());

        // Where the gate lets the user through, the screen hands its folders to the clean screen.
        CleanEmptyFolderActivity.startWithEmptyFolders(activity, activity.pathAdapter.getPaths());
        Intent clean = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(CleanEmptyFolderActivity.class, clean).setup();
        waitFor(() -> !new File(Environment.getExternalStorageDirectory(), "Pictures/a").exists());
        assertTrue(new File(kept, "keep.txt").exists());
    }
}
