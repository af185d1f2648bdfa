/*
 * Hosts a non-cancelable guide dialog that shows the status and icons of one app's permission
 * entry. initContent shows the fragment under a fixed tag. The fragment builds a large
 * AlertBuilder dialog whose custom layout is filled by GuideViewBinder with data from
 * PermissionManager's callback. When the dialog is dismissed, the host activity closes, so the
 * activity lives exactly as long as the dialog.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import permission.guide.core.PermissionInfo;
import permission.guide.core.PermissionManager;
import app.ui.dialog.BaseDialogFragment;

public class VivoAntiKilledGuideDialogActivity extends DialogFragmentActivity {

    @Override
    public void initContent() {
        GuideDialogFragment.newInstance().showDialog(this, "HowToDoDialogFragment");
    }

    public static class GuideDialogFragment extends BaseDialogFragment {

        public static GuideDialogFragment newInstance() {
            GuideDialogFragment guideDialogFragment = new GuideDialogFragment();
            // Not cancelable, so back presses and outside taps do not dismiss it; dismissal goes
            // through the dialog's own button.
            guideDialogFragment.setCancelable(false);
            return guideDialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Read once per dialog creation; the binder keeps this object and reads from it only
            // when the layout inflates.
            PermissionInfo permissionInfo = PermissionManager.getInstance().getCallback();
            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setCustomLayout(R.layout.i_res_0x7f0c00c2, new GuideViewBinder(permissionInfo));
            builder.setSize(DialogSize.BIG);
            builder.setTitle(R.string.Z);
            // Two strings are joined with an HTML line break and parsed, so the message shows as
            // two lines.
            builder.setMessage(Html.fromHtml(getString(R.string.W) + "<br>" + getString(R.string.X)));
            // The button is given no listener of its own.
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // getActivity is null once the fragment is detached, so the finish is guarded.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        public class GuideViewBinder implements AlertBuilder.CustomViewCallback {

            public final PermissionInfo appInfo;

            public GuideViewBinder(PermissionInfo appInfo) {
                this.appInfo = appInfo;
            }

            /**
             * The status type is applied as a colour filter, and the two icons come straight from
             * the PermissionInfo.
             */
            @Override
            public void onInflated(View view) {
                ((ImageView) view.findViewById(R.id.e_res_0x7f0901b8)).setColorFilter(appInfo.getStatusType());
                ((ImageView) view.findViewById(R.id.c_res_0x7f0901af)).setImageDrawable(appInfo.getIcon());
                ((ImageView) view.findViewById(R.id.iv_app_icon)).setImageDrawable(appInfo.getDisabledIcon());
            }
        }
    }
}
