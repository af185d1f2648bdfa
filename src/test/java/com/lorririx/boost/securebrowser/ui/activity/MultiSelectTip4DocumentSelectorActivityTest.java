package com.lorririx.boost.securebrowser.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bookmark.favicon.SecureBrowserPrefs;

/** The multi-select tip remembers "don't show again" and closes its host screen with the dialog. */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectTip4DocumentSelectorActivityTest {

    @Test
    public void neverShowIsSavedAndTheScreenCloses() {
        MultiSelectTip4DocumentSelectorActivity activity =
                Robolectric.buildActivity(MultiSelectTip4DocumentSelectorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment tip = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("multi_select_tip_4_document_selector");

        ((AlertDialog) tip.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SecureBrowserPrefs.isMultiSelectTipNeverShow(activity));
        assertTrue(activity.isFinishing());
    }
}
