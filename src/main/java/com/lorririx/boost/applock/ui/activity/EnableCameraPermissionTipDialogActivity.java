/*
 * Hosts a single dialog asking the user to enable the camera permission, and closes the host
 * activity when the dialog goes away. initContent shows CameraPermissionTipDialogFragment, and
 * both its Got it button and its onDismiss call finishHost.
 */
package com.lorririx.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.ui.dialog.BaseDialogFragment;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

public class EnableCameraPermissionTipDialogActivity extends DialogFragmentActivity {

    @Override
    public void initContent() {
        CameraPermissionTipDialogFragment.newInstance().showDialog(this, "EnableCameraPermissionTipDialogFragment");
    }

    public static class CameraPermissionTipDialogFragment extends BaseDialogFragment {

        public static CameraPermissionTipDialogFragment newInstance() {
            return new CameraPermissionTipDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setTitle(R.string.a0);
            builder.setMessage(R.string.dialog_message_enable_camera_permission);
            builder.setPositiveButton(R.string.got_it, new GotItClickListener());
            return builder.create();
        }

        public class GotItClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the host activity along with the dialog.
                finishHost();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Covers dismissals that do not come through the Got it button, so the host is
            // finished in those cases too.
            finishHost();
        }
    }

}
