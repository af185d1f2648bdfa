package com.lorririx.boost.junkclean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.io.File;
import java.io.FileOutputStream;

/** Delete APK after install: the dialog's Delete removes the APK file and opens the done dialog. */
@RunWith(RobolectricTestRunner.class)
public class DeleteApkDialogActivityTest {

    @Test
    public void deleteRemovesTheApkFile() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/notes.apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        // The extras JunkDialogLauncher.showDeleteApkDialog puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteApkDialogActivity.class)
                .putExtra("apk_path", apk.getAbsolutePath())
                .putExtra("app_name", "Notes")
                .putExtra("apk_size", 2048L)
                .putExtra("is_update", false);
        DeleteApkDialogActivity activity = Robolectric.buildActivity(DeleteApkDialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DeleteResidualFilesDialogFragment");

        dialog.getDialog().findViewById(R.id.btn_positive).performClick();

        assertFalse(apk.exists());
        assertEquals("action_clean_apk", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
