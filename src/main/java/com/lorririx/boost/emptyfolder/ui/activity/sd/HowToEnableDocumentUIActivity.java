/*
 * Hosts a dialog that tells the user to enable the explorer on MIUI, shown once when the activity
 * starts fresh. Dismissing the dialog always calls finishHost. setResultOk marks the host's result
 * as OK only while the fragment is still attached.
 */
package com.lorririx.boost.emptyfolder.ui.activity.sd;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.superstorm.cleanmaster.R;

import app.emptyfolder.ui.dialog.DialogClickListener;
import app.ui.dialog.BaseDialogFragment;

public class HowToEnableDocumentUIActivity extends EFCBaseWithProfileIdActivity {

    public static class EnableExplorerForMiuiDialogFragment extends BaseDialogFragment {
        public static EnableExplorerForMiuiDialogFragment newInstance() {
            EnableExplorerForMiuiDialogFragment enableExplorerForMiuiDialogFragment = new EnableExplorerForMiuiDialogFragment();
            enableExplorerForMiuiDialogFragment.setArguments(new Bundle());
            return enableExplorerForMiuiDialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            AlertBuilder alertBuilder = new AlertBuilder(getActivity());
            alertBuilder.setTitle(R.string.dialog_title_enable_explorer_for_miui);
            alertBuilder.setMessage(R.string.dialog_msg_enable_explorer_for_miui);
            // The got-it button goes through a DialogClickListener bound to this fragment. The
            // neutral cancel button has no listener.
            alertBuilder.setPositiveButton(getString(R.string.got_it), new DialogClickListener(this));
            alertBuilder.setNeutralButton(R.string.cancel, null);
            return alertBuilder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            finishHost();
        }

        /**
         * -1 is Activity.RESULT_OK. Nothing is set when the fragment is detached and getActivity
         * returns null.
         */
        public void setResultOk(DialogInterface dialogInterface, int i) {
            Activity l = getActivity();
            if (l != null) {
                l.setResult(-1);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Skipped on recreation so that a dialog restored by the fragment manager is not shown
        // twice.
        if (bundle == null) {
            EnableExplorerForMiuiDialogFragment.newInstance().showDialog(this, "EnableExplorerForMiuiDialogFragment");
        }
    }
}
