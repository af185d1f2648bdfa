/*
 * Shows a large guide dialog that cannot be cancelled, and its second message line depends on the
 * Android version. onCreateDialog formats strings with the app name from PermissionInfo and builds
 * the dialog with a custom layout. GuideViewBinder fills the status view, the normal app icon and
 * the disabled app icon. Dismissing the dialog finishes the host activity.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import app.ui.dialog.BaseDialogFragment;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import permission.guide.core.PermissionInfo;
import permission.guide.core.PermissionManager;

public class OppoAntiKilledGuideDialogActivity extends DialogFragmentActivity {

    /**
     * Shows the fragment under the tag string used by all guide activities in this package.
     */
    @Override
    public void initContent() {
        OppoAntiKilledGuideDialogFragment.newInstance().showDialog(this, "HowToDoDialogFragment");
    }


    public static class OppoAntiKilledGuideDialogFragment extends BaseDialogFragment {

        /**
         * Not cancelable, so only dismissal through the dialog itself ends it; the back key and
         * outside touches do not.
         */
        public static OppoAntiKilledGuideDialogFragment newInstance() {
            OppoAntiKilledGuideDialogFragment fragment = new OppoAntiKilledGuideDialogFragment();
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            PermissionInfo info = PermissionManager.getInstance().getCallback();
            // info is dereferenced here, so a null PermissionInfo fails at dialog creation.
            String appName = info.getName();
            // The trailing br tag separates this first line from whichever second line is appended
            // below.
            String oppoMessage =  getString(R.string.K_res_0x7f1101b6, appName) + "<br>";
            // Build.VERSION_CODES.O is API 26. A device on API 25 gets the L string, and one on
            // API 26 or later gets the M string; both are formatted with appName.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                oppoMessage +=  getString(R.string.L_res_0x7f1101b7, appName);
            } else {
                oppoMessage +=  getString(R.string.M_res_0x7f1101b8, appName);
            }

            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setCustomLayout(R.layout.h_res_0x7f0c00c1, new GuideViewBinder(info));
            builder.setSize(DialogSize.BIG);
            builder.setTitle(R.string.Z);

            builder.setMessage(Html.fromHtml(oppoMessage));
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            if(activity != null) {
                activity.finish();
            }
        }

        /**
         * Fills the inflated layout from the PermissionInfo passed to its constructor.
         */
        public class GuideViewBinder implements AlertBuilder.CustomViewCallback {

            public final PermissionInfo info;

            public GuideViewBinder(PermissionInfo info) {
                this.info = info;
            }

            @Override
            public void onInflated(View dialogView) {
                ImageView statusView = (ImageView) dialogView.findViewById(R.id.e_res_0x7f0901b8);
                // setColorFilter(int) treats the status value as a color and tints the status
                // image with it.
                statusView.setColorFilter(info.getStatusType());

                ImageView appIconView = (ImageView) dialogView.findViewById(R.id.c_res_0x7f0901af);
                appIconView.setImageDrawable(info.getIcon());


                ImageView disableIconView = (ImageView) dialogView.findViewById(R.id.iv_app_icon);
                // This view gets getDisabledIcon while the other icon view gets getIcon, so the
                // layout shows the app icon in both states.
                disableIconView.setImageDrawable(info.getDisabledIcon());

            }
        }
    }
}
