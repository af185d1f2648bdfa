/*
 * Shows a fixed how-to dialog with a title, an illustration as its icon, a message and an OK
 * button, and finishes the host activity when the dialog is dismissed. initContent creates the
 * fragment, which takes no arguments.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import app.ui.dialog.BaseDialogFragment;

public class DataDocumentGuideDialogActivity extends DialogFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initContent() {
        new DocumentGuideDialogFragment().showDialog(this, "DocumentGuideDialogFragment");
    }

    public static class DocumentGuideDialogFragment extends BaseDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle(R.string.dialog_title_how_to_do);
            builder.setIcon(R.drawable.img_document_access_guide);
            builder.setMessage(R.string.dialog_msg_click_bottom_button);
            builder.setPositiveButton(R.string.ok, null);
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            Activity activity = getActivity();
            // Finishing the host ties its lifetime to the dialog. getActivity can be null if the
            // fragment has already been detached.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
