/*
 * Hosts a tip dialog about selecting several documents and finishes itself when the dialog closes.
 * onCreate shows MultiSelectTipDialogFragment under a fixed tag. The OK button only closes the
 * dialog, the never-show button stores a preference flag, and onDismiss finishes the host
 * activity.
 */
package com.lorririx.boost.securebrowser.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.bookmark.favicon.SecureBrowserPrefs;
import app.ui.dialog.BaseDialogFragment;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;

public class MultiSelectTip4DocumentSelectorActivity extends FCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show throws IllegalStateException once the fragment manager has saved its state; that
        // case is swallowed and no dialog appears.
        try {
            // After a configuration change the restored dialog is found under the same tag, so no
            // second copy is shown.
            if (getSupportFragmentManager().findFragmentByTag("multi_select_tip_4_document_selector") != null) {
                return;
            }
            MultiSelectTipDialogFragment fragment = new MultiSelectTipDialogFragment();
            fragment.show(getSupportFragmentManager(), "multi_select_tip_4_document_selector");
        } catch (IllegalStateException e) {
            // ignored
        }
    }

    public static class MultiSelectTipDialogFragment extends BaseDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getHostActivity());
            builder.setTitle(R.string.dialog_title_multiple_select_tip);
            builder.setMessage(R.string.multiple_select_tip_for_document);
            builder.setPositiveButton(R.string.ok, null);
            builder.setNeutralButton(R.string.never_show, new NeverShowClickListener());
            return builder.create();
        }

        public class NeverShowClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SecureBrowserPrefs.setMultiSelectTipNeverShow(getHostActivity(), true);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            // Finishing here ties the activity's life to the dialog, whichever button closed it.
            finishHost();
        }
    }
}
