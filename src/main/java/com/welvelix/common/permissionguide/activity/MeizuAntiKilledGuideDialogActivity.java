/*
 * Shows a large guide dialog that cannot be cancelled. The message and a custom layout both come
 * from the PermissionInfo held by the PermissionManager singleton. onCreateDialog formats two
 * strings with the app name and joins them with an HTML break. GuideViewBinder fills the status
 * and icon views after inflation. When the dialog is dismissed, the host activity is finished.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import app.ui.dialog.BaseDialogFragment;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import permission.guide.core.PermissionInfo;
import permission.guide.core.PermissionManager;

/**
 *
 * 显示魅族设备的引导图
 */
public class MeizuAntiKilledGuideDialogActivity extends DialogFragmentActivity {

    /**
     * Shows the fragment under the tag string shared by all guide activities in this package.
     */
    @Override
    public void initContent() {
        MeizuAntiKilledGuideDialogFragment.newInstance().showDialog(this, "HowToDoDialogFragment");
    }


    public static class MeizuAntiKilledGuideDialogFragment extends BaseDialogFragment {

        /**
         * Because the fragment is not cancelable, neither the back key nor an outside touch closes
         * the dialog.
         */
        public static MeizuAntiKilledGuideDialogFragment newInstance() {
            MeizuAntiKilledGuideDialogFragment fragment = new MeizuAntiKilledGuideDialogFragment();
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            PermissionInfo info = PermissionManager.getInstance().getCallback();
            // info is dereferenced here, so a null PermissionInfo fails when the dialog is
            // created, before any layout is inflated.
            String appName = info.getName();

            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setCustomLayout(R.layout.e_res_0x7f0c00be, new GuideViewBinder(info));
            builder.setSize(DialogSize.BIG);
            builder.setTitle(R.string.Z);

            // Both strings are formatted with appName. For an app named "Cleaner", each line
            // carries that name, and the br tag puts the second line under the first.
            String message = getString(R.string.x_res_0x7f1101a6, appName) + "<br>" + getString(R.string.y_res_0x7f1101a7, appName);
            builder.setMessage(Html.fromHtml(message));
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        /**
         * Finishing the host here ties the activity's lifetime to the dialog; the null check
         * covers a detached fragment.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            if(activity != null) {
                activity.finish();
            }
        }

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
            }
        }
    }
}
