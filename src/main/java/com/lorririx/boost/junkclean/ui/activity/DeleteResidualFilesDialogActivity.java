/*
 * Shows a confirmation dialog for deleting leftover files described by a ResidualFilesInfo carried
 * in the launching intent. The activity reads that parcelable and closes at once if it is absent.
 * Otherwise it passes the parcelable to a non-cancelable dialog fragment through the fragment's
 * arguments bundle. The fragment's cancel button and any dismissal call finishHost. Clean starts
 * background deletion of every listed path, calls finishHost, and opens CleanCommonDialogActivity
 * with the clean-residual-files action.
 */
package com.lorririx.boost.junkclean.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.TaskExecutor;
import app.device.PasswordValidator;
import app.junk.util.JunkCleanUtil;
import app.core.ThLogger;
import app.ui.dialog.BaseDialogFragment;

import com.lorririx.boost.junkclean.model.ResidualFilesInfo;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import java.io.File;
import java.util.List;

public class DeleteResidualFilesDialogActivity extends DialogFragmentActivity {
    public static final ThLogger logger = ThLogger.forClass(DeleteResidualFilesDialogActivity.class);

    @Override
    public void initContent() {
        // The key "residual_files_info" must match the key used by the caller that starts this
        // activity, and the key newInstance and the fragment use.
        ResidualFilesInfo residualFilesInfo = getIntent().getParcelableExtra("residual_files_info");
        if (residualFilesInfo == null) {
            logger.error("residualFilesInfo is null");
            finish();
            return;
        }
        ResidualFilesDialogFragment.newInstance(residualFilesInfo)
                .showDialog(this, "DeleteResidualFilesDialogFragment");
    }

    public static class ResidualFilesDialogFragment extends BaseDialogFragment {

        public static ResidualFilesDialogFragment newInstance(ResidualFilesInfo residualFilesInfo) {
            ResidualFilesDialogFragment fragment = new ResidualFilesDialogFragment();
            // With cancelable off, back presses and outside taps do not close the dialog, so it
            // ends through its buttons.
            fragment.setCancelable(false);
            Bundle args = new Bundle();
            args.putParcelable("residual_files_info", residualFilesInfo);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Arguments are set only in newInstance, so the fragment depends on being created
            // through that factory.
            ResidualFilesInfo residualFilesInfo = getArguments().getParcelable("residual_files_info");

            View view = View.inflate(getContext(), R.layout.dialog_common_tip, null);
            ((ImageView) view.findViewById(R.id.iv_tip)).setImageResource(R.drawable.img_vector_residual_files);

            view.findViewById(R.id.iv_app_icon).setVisibility(View.GONE);

            TextView descTextView = view.findViewById(R.id.tv_desc);
            // An empty name falls back to the generic title. Otherwise the name is formatted into
            // the string resource and parsed as HTML, so markup in that resource renders as styled
            // text.
            if (PasswordValidator.isEmpty(residualFilesInfo.name)) {
                descTextView.setText(R.string.title_common_delete_residual_files);
            } else {
                descTextView.setText(Html.fromHtml(
                        getString(R.string.title_delete_residual_files, residualFilesInfo.name)));
            }

            Button cancelButton = view.findViewById(R.id.btn_negative);
            cancelButton.setText(R.string.cancel);
            cancelButton.setOnClickListener(new CancelClickListener());

            Button cleanButton = view.findViewById(R.id.btn_positive);
            cleanButton.setText(R.string.clean);
            cleanButton.setOnClickListener(new CleanClickListener());

            AlertBuilder alertBuilder = new AlertBuilder(getContext());
            alertBuilder.setCancelMode(8);
            alertBuilder.setCustomView(view);
            return alertBuilder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Any dismissal calls finishHost, in addition to the calls the button listeners make.
            finishHost();
        }

        public class CancelClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                finishHost();
            }
        }

        /**
         * Deletes the residual paths off the main thread.
         */
        public static class DeletePathsRunnable implements Runnable {
            /**
             * The list is held by reference and read later on the TaskExecutor thread.
             */
            public final List<String> paths;

            public DeletePathsRunnable(List<String> paths) {
                this.paths = paths;
            }

            @Override
            public void run() {
                // Each path is deleted in list order, and an empty list deletes nothing.
                for (String path : paths) {
                    JunkCleanUtil.deleteFile(new File(path));
                }
            }
        }

        public class CleanClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                // getContext returns null once the fragment is detached, and then the click does
                // nothing.
                if (context != null){
                    List<String> paths = ((ResidualFilesInfo) getArguments().getParcelable("residual_files_info")).paths;
                    // A null path list skips deletion but still opens the clean screen below.
                    if (paths != null) {
                        TaskExecutor.execute(new DeletePathsRunnable(paths));
                    }
                    // Deletion runs concurrently with this, so the next screen can open before
                    // every file is gone. The context was captured before finishHost and is used
                    // to start it.
                    finishHost();
                    Intent intent = new Intent("action_clean_residual_files");
                    intent.setClass(getContext(), CleanCommonDialogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }
}
