/*
 * Shows a non-cancelable dialog asking the user to grant notification access, hosted by an
 * activity that exists only to carry it. The positive button's click is replaced after the dialog
 * is shown, so tapping it opens the system settings without dismissing the dialog and sets
 * permissionRequested. When the fragment resumes after the user returns, that flag triggers a
 * grant check, an analytics event and a toast. A grant or any dismissal calls finishHost, while a
 * refusal leaves the dialog open for another try. The host calls PermissionHelper.showTip on every
 * resume and on destroy.
 */
package com.lorririx.boost.common.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.boost.config.PermissionHelper;
import app.tracker.core.EasyTracker;
import app.ui.dialog.BaseDialogFragment;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

public class BindNotificationDialogActivity extends DialogFragmentActivity {
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BindNotificationDialogActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initContent() {
        BindNotificationDialogFragment fragment = BindNotificationDialogFragment.newInstance();
        fragment.showDialog(this, "BindNotificationDialogFragment");
    }

    @Override
    public void onDestroy() {
        PermissionHelper.showTip(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        PermissionHelper.showTip(this);
    }

    public static class BindNotificationDialogFragment extends BaseDialogFragment<BindNotificationDialogActivity> {
        /**
         * Set only by the positive button click and cleared on the next onResume, so each trip to
         * settings is evaluated once.
         */
        public boolean permissionRequested = false;
        public View.OnClickListener openSettingsListener = new OpenSettingsClickListener();

        public static BindNotificationDialogFragment newInstance() {
            BindNotificationDialogFragment fragment = new BindNotificationDialogFragment();
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setTitle(R.string.dialog_title_bind_notification);
            builder.setMessage(R.string.dialog_msg_bind_notification);
            // Passing null still creates the button; its real click handler is attached later in
            // ShowListener.
            builder.setPositiveButton(R.string.d0, null);
            // The neutral button keeps AlertDialog's default dismiss after this listener runs,
            // which leads to onDismiss and finishHost.
            builder.setNeutralButton(R.string.not_now, new CancelClickListener());
            // Dialog buttons exist only once the dialog is shown, so replacing the positive click
            // must wait for the show callback.
            final AlertDialog dialog = builder.create();
            //Override click of positive button
            dialog.setOnShowListener(new ShowListener(dialog));
            return dialog;
        }

        public final void openNotificationSettings(Activity activity) {
            EasyTracker.getInstance().sendEvent("click_bind_notification_confirmed", null);
            PermissionHelper.requestNotificationAccess(activity);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            finishHost();
        }

        @Override
        public void onResume() {
            super.onResume();
            PermissionHelper.showTip(getHostActivity());
            Activity activity = getHostActivity();
            // A fragment detached from its activity cannot check the permission, so it closes
            // itself instead.
            if (activity == null) {
                dismissAllowingStateLoss();
                return;
            }
            if (permissionRequested) {
                // Example: the user taps the button, leaves, and returns with access granted, so
                // result=successful is sent and the host finishes. If the user returns without
                // granting, failed is sent and the dialog stays up.
                permissionRequested = false;
                boolean granted = PermissionHelper.isNotificationGranted(activity);
                EasyTracker.ParamsBuilder params = new EasyTracker.ParamsBuilder();
                params.put("result", granted ? "successful" : "failed");
                EasyTracker.getInstance().sendEvent("grand_bind_notification", params.getParams());
                if (granted) {
                    Toast.makeText(getContext(), R.string.toast_grant_permission_succeed, Toast.LENGTH_LONG).show();
                    finishHost();
                    return;
                } else {
                    Toast.makeText(getContext(), R.string.toast_grant_permission_failed, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            Context context = getContext();
            if (context == null) {
                return;
            }
            // super.onStart has already shown the dialog, so getButton returns the neutral button
            // here rather than null.
            AlertDialog dialog = (AlertDialog) getDialog();
            Button button = dialog.getButton(Dialog.BUTTON_NEUTRAL);
            button.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
        }

        public class ShowListener implements DialogInterface.OnShowListener {
            public final AlertDialog dialog;

            public ShowListener(AlertDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positive = dialog.getButton(Dialog.BUTTON_POSITIVE);
                if (positive != null) {
                    // A View listener set directly on the button replaces AlertDialog's internal
                    // handler, so this click does not dismiss the dialog.
                    positive.setOnClickListener(openSettingsListener);
                }
            }
        }

        public class CancelClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EasyTracker.getInstance().
                        sendEvent("click_bind_notification_cancelled", null);
            }
        }

        public class OpenSettingsClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                openNotificationSettings(getActivity());
                // Set after the settings request, so onResume on return knows that a request was
                // made.
                permissionRequested = true;
            }
        }
    }
}
