/*
 * Asks the user to confirm deleting an APK file, then deletes it and opens the cleaning animation
 * dialog. The host activity copies the app_name, apk_path, apk_size and is_update extras into the
 * fragment's arguments. onCreateDialog rebuilds the view from those arguments, with a title chosen
 * by is_update and an icon read from the APK archive itself. Delete removes the file if it exists,
 * starts CleanCommonDialogActivity with action_clean_apk and finishes the host; Cancel and any
 * dismissal also finish the host.
 */
package com.lorririx.boost.junkclean.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import java.io.File;

import app.core.ThLogger;
import app.foreground.FormatUtils;
import app.ui.dialog.BaseDialogFragment;

public class DeleteApkDialogActivity extends DialogFragmentActivity {

    public static final ThLogger LOG = ThLogger.forClass(DeleteApkDialogActivity.class);

    /**
     * Loads the icon of an APK file that need not be installed. getPackageArchiveInfo parses the
     * archive, and pointing sourceDir and publicSourceDir at the same path lets getApplicationIcon
     * read resources from that file. A missing package manager or a null path leaves the view
     * unchanged, and an archive that cannot be parsed gets the placeholder.
     */
    public static void setApkIcon(Context context, ImageView apkIconView, String apkPath) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null || apkPath == null) {
            return;
        }
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            applicationInfo.sourceDir = apkPath;
            applicationInfo.publicSourceDir = apkPath;
            apkIconView.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
        } else {
            apkIconView.setImageResource(R.drawable.ic_vector_default_placeholder);
        }
    }

    @Override
    public void initContent() {
        Intent intent = getIntent();
        String appName = intent.getStringExtra("app_name");
        String apkPath = intent.getStringExtra("apk_path");
        // apk_size defaults to 0 and is_update to false when the extras are absent.
        long apkSize = intent.getLongExtra("apk_size", 0);
        boolean updatedApk = intent.getBooleanExtra("is_update", false);

        // The values are copied into the arguments because onCreateDialog reads them from there,
        // which keeps them across fragment recreation.
        Bundle args = new Bundle();
        args.putString("app_name", appName);
        args.putString("apk_path", apkPath);
        args.putLong("apk_size", apkSize);
        args.putBoolean("is_update", updatedApk);

        DeleteApkDialogFragment dialogFragment = DeleteApkDialogFragment.newInstance();
        dialogFragment.setArguments(args);
        dialogFragment.showDialog(this, "DeleteResidualFilesDialogFragment");
    }

    public static class DeleteApkDialogFragment extends BaseDialogFragment {

        public static DeleteApkDialogFragment newInstance() {
            DeleteApkDialogFragment fragment = new DeleteApkDialogFragment();
            // Not cancelable, so back presses and outside taps do not close the dialog; only the
            // two buttons end it.
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            String appName = args.getString("app_name");
            String apkPath = args.getString("apk_path");
            long apkSize = args.getLong("apk_size");
            boolean updatedApk = args.getBoolean("is_update");

            View view = buildView(appName, apkPath, apkSize, updatedApk);

            Button cancelButton = (Button) view.findViewById(R.id.btn_negative);
            cancelButton.setText(R.string.cancel);
            cancelButton.setOnClickListener(new CancelClickListener());
            Button deleteButton = (Button) view.findViewById(R.id.btn_positive);
            deleteButton.setText(R.string.delete);
            deleteButton.setOnClickListener(new DeleteClickListener(apkPath));

            AlertBuilder alertBuilder = new AlertBuilder(getContext());
            alertBuilder.setCancelMode(8);
            alertBuilder.setCustomView(view);
            return alertBuilder.create();
        }

        public final View buildView(String appName, String apkPath, long apkSize, boolean updatedApk) {
            View view = View.inflate(getContext(), R.layout.dialog_common_tip, null);

            ImageView apkIconView = view.findViewById(R.id.iv_tip);
            // iv_tip gets the generic APK image, while iv_app_icon below gets the archive's own
            // icon.
            apkIconView.setImageResource(R.drawable.img_vector_junk_apk);

            TextView titleView = (TextView) view.findViewById(R.id.tv_desc);
            String title;
            // is_update picks between the updated-apk and installed-apk titles; both are formatted
            // with the app name and the size from FormatUtils.
            if (updatedApk) {
                title = getString(R.string.title_delete_updated_apk, appName,
                        FormatUtils.formatSize(apkSize));
            } else {
                title = getString(R.string.title_delete_installed_apk, appName,
                        FormatUtils.formatSize(apkSize));
            }
            // Html.fromHtml parses the formatted string, so any HTML markup in the resource is
            // rendered rather than shown as text.
            titleView.setText(Html.fromHtml(title));

            ImageView appIconView = (ImageView) view.findViewById(R.id.iv_app_icon);
            // The application context is used only to reach the PackageManager.
            DeleteApkDialogActivity.setApkIcon(requireContext().getApplicationContext(), appIconView, apkPath);
            return view;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            finishHost();
        }

        public class CancelClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                finishHost();
            }
        }

        public class DeleteClickListener implements View.OnClickListener {
            public final String apkPath;

            public DeleteClickListener(String apkPath) {
                this.apkPath = apkPath;
            }
            @Override
            public void onClick(View v) {
                // A null path or a missing file skips deletion, and a failed delete is only
                // logged; in every case the completion dialog is still shown.
                if (apkPath != null) {
                    File file = new File(apkPath);
                    if (file.exists()) {
                        boolean deleted = file.delete();
                        if (!deleted) {
                            LOG.error("Delete file failed, path: " + apkPath);
                        }
                    }
                }
                Intent intent = new Intent(getContext(), CleanCommonDialogActivity.class);
                intent.setAction("action_clean_apk");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishing right after startActivity closes this confirmation, so only the
                // cleaning dialog remains on screen.
                finishHost();
            }
        }
    }
}
