/*
 * Shows a large guide dialog that cannot be cancelled. It is built from the PermissionInfo held by
 * the PermissionManager singleton and a custom layout. The message is two fixed strings joined by
 * an HTML line break. GuideViewBinder tints the status view and sets the app icon after inflation.
 * Dismissing the dialog finishes the host activity.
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

public class OnePlusAntiKilledGuideDialogActivity extends DialogFragmentActivity {

    /**
     * Uses the fragment tag string shared by every guide activity in this package.
     */
    @Override
    public void initContent() {
        OnePlusAntiKilledGuideDialogFragment.newInstance().showDialog(this, "HowToDoDialogFragment");
    }

    public static class OnePlusAntiKilledGuideDialogFragment extends BaseDialogFragment {

        /**
         * setCancelable(false) stops the back key and outside touches from dismissing the dialog.
         */
        public static OnePlusAntiKilledGuideDialogFragment newInstance() {
            OnePlusAntiKilledGuideDialogFragment fragment = new OnePlusAntiKilledGuideDialogFragment();
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Only passed on to the binder here; a null value would fail inside onInflated rather
            // than in this method.
            PermissionInfo info = PermissionManager.getInstance().getCallback();

            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setCustomLayout(R.layout.g_res_0x7f0c00c0, new GuideViewBinder(info));
            builder.setSize(DialogSize.BIG);
            builder.setTitle(R.string.Z);

            // Neither string takes the app name; the br tag becomes a line break once
            // Html.fromHtml parses the text.
            String oneMessage = getString(R.string.H_res_0x7f1101b3) + "<br>" + getString(R.string.I_res_0x7f1101b4);

            builder.setMessage(Html.fromHtml(oneMessage));
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        /**
         * The null check covers a detached fragment; otherwise the host activity is finished
         * together with the dialog.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            if(activity != null) {
                activity.finish();
            }
        }

        /**
         * Runs after the custom layout is inflated and fills its views from the PermissionInfo it
         * was built with.
         */
        public class GuideViewBinder implements AlertBuilder.CustomViewCallback {

            public final PermissionInfo info;

            public GuideViewBinder(PermissionInfo info) {
                this.info = info;
            }

            @Override
            public void onInflated(View dialogView) {
                ImageView statusView = (ImageView) dialogView.findViewById(R.id.e_res_0x7f0901b8);
                // The status value is handed to setColorFilter(int), which uses it as a tint
                // color.
                statusView.setColorFilter(info.getStatusType());

                ImageView appIconView = (ImageView) dialogView.findViewById(R.id.c_res_0x7f0901af);
                appIconView.setImageDrawable(info.getIcon());
            }
        }
    }
}
