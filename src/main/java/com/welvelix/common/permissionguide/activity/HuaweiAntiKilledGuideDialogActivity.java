/*
 * Shows a large guide dialog that cannot be cancelled, hosted by an activity. initContent creates
 * the fragment. onCreateDialog builds the dialog around a custom layout, using the PermissionInfo
 * read from the PermissionManager singleton. GuideViewBinder fills the layout's status and
 * app-icon views once the layout is inflated. Dismissing the dialog finishes the host activity, so
 * both close together.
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
 * 华为设备引导图
 */
public class HuaweiAntiKilledGuideDialogActivity extends DialogFragmentActivity {

    /**
     * Shows the fragment with the same tag string that every guide activity in this package uses.
     */
    @Override
    public void initContent() {
        HuaweiAntiKilledGuideDialogFragment.newInstance().showDialog(this, "HowToDoDialogFragment");
    }

    public static class HuaweiAntiKilledGuideDialogFragment extends BaseDialogFragment {

        /**
         * setCancelable(false) keeps the dialog open on the back key and on touches outside it.
         */
        public static HuaweiAntiKilledGuideDialogFragment newInstance() {
            HuaweiAntiKilledGuideDialogFragment fragment = new HuaweiAntiKilledGuideDialogFragment();
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The binder gets this same info object, so the message and the layout describe the
            // same app; a null value would make onInflated throw.
            PermissionInfo info = PermissionManager.getInstance().getCallback();

            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setCustomLayout(R.layout.d_res_0x7f0c00bd, new GuideViewBinder(info));
            builder.setSize(DialogSize.BIG);
            builder.setTitle(R.string.Z);

            // Html.fromHtml turns the literal br tag into a line break, so the two strings show on
            // separate lines.
            String message = getString(R.string.t_res_0x7f1101a2) + "<br>" + getString(R.string.u);
            builder.setMessage(Html.fromHtml(message));
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        /**
         * getActivity() returns null once the fragment is detached, so the host is finished only
         * while it is still attached.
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
                // The status value goes to setColorFilter(int), so it acts as the color that tints
                // the status image.
                statusView.setColorFilter(info.getStatusType());

                ImageView appIconView = (ImageView) dialogView.findViewById(R.id.c_res_0x7f0901af);
                appIconView.setImageDrawable(info.getIcon());
            }
        }
    }
}
