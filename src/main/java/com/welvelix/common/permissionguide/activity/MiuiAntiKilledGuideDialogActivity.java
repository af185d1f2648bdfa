/*
 * Shows a guide dialog with a single message. Instead of binding a custom layout, it uses a fixed
 * drawable icon and one string formatted with the app name from PermissionInfo. Dismissing the
 * dialog finishes the host activity.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import app.ui.dialog.BaseDialogFragment;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import permission.guide.core.PermissionInfo;
import permission.guide.core.PermissionManager;

public class MiuiAntiKilledGuideDialogActivity extends DialogFragmentActivity {

    @Override
    public void initContent() {
        MiuiAntiKilledGuideDialogFragment.newInstance().showDialog(this, "HowToDoDialogFragment");
    }


    public static class MiuiAntiKilledGuideDialogFragment extends BaseDialogFragment {

        /**
         * Not cancelable, so the back key and outside touches leave the dialog open.
         */
        public static MiuiAntiKilledGuideDialogFragment newInstance() {
            MiuiAntiKilledGuideDialogFragment fragment = new MiuiAntiKilledGuideDialogFragment();
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            PermissionInfo info = PermissionManager.getInstance().getCallback();
            // Read directly, so a null PermissionInfo throws here when the dialog is created.
            String appName = info.getName();
            // The whole message is one formatted resource; Html.fromHtml below interprets any HTML
            // inside it.
            String message = getString(R.string.F_res_0x7f1101ae, appName);
            AlertBuilder builder = new AlertBuilder(getContext());
            // A static drawable is shown instead of a custom layout, so this fragment needs no
            // view binder.
            builder.setIcon(R.drawable.a_res_0x7f080245);
            builder.setSize(DialogSize.BIG);
            builder.setTitle(R.string.Z);
            builder.setMessage(Html.fromHtml(message));
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        /**
         * Finishes the host activity only while the fragment is still attached, so the activity
         * lives no longer than the dialog.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            if(activity != null) {
                activity.finish();
            }
        }
    }
}
