package com.lorririx.boost.junkclean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.lorririx.boost.junkclean.model.ResidualFilesInfo;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Residual files after uninstall: Clean deletes the leftover folder of the removed app. */
@RunWith(RobolectricTestRunner.class)
public class DeleteResidualFilesDialogActivityTest {

    @Test
    public void cleanDeletesTheLeftoverFolder() throws Exception {
        File leftover = new File(Environment.getExternalStorageDirectory(), "NotesApp");
        new File(leftover, "cache").mkdirs();
        new FileOutputStream(new File(leftover, "cache/a.tmp")).close();
        ResidualFilesInfo info = new ResidualFilesInfo();
        info.name = "Notes";
        info.paths = Collections.singletonList(leftover.getAbsolutePath());
        // The extra JunkDialogLauncher.showResidualFilesDialog puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteResidualFilesDialogActivity.class)
                .putExtra("residual_files_info", info);
        DeleteResidualFilesDialogActivity activity =
                Robolectric.buildActivity(DeleteResidualFilesDialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DeleteResidualFilesDialogFragment");

        dialog.getDialog().findViewById(R.id.btn_positive).performClick();

        for (int i = 0; i < 100 && leftover.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(leftover.exists());
        assertEquals("action_clean_residual_files", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
