/*
 * Hosts the update dialog for callers that are not a FragmentActivity. It reads the VersionInfo
 * from the launching intent and shows it in a dialog fragment subclass. It finishes when its
 * content view is tapped, and calls finishHost when the dialog is dismissed.
 */
package com.welvelix.common.appupdate;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.welvelix.common.activity.ThinkActivity;

import update.dialog.UpdateDialogFragment;

public class UpdateDialogActivity extends ThinkActivity {

    /**
     * Extra key shared with UpdateController.showUpdateDialog.
     */
    public static String EXTRA_VERSION_INFO = "version_info";

    public static class ActivityUpdateDialogFragment extends UpdateDialogFragment {

        public static ActivityUpdateDialogFragment newActivityInstance(UpdateController.VersionInfo versionInfo) {
            ActivityUpdateDialogFragment fragment = new ActivityUpdateDialogFragment();
            Bundle args = buildArguments(versionInfo);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Dismissing the dialog calls finishHost before the base dismissal handling runs.
            finishHost();
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Let the window extend outside the screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // In order to display the dialog anywhere, this view has no actual display.
        View layout = new LinearLayout(this);
        // A tap on the bare content view outside the dialog finishes the activity.
        layout.setOnClickListener(new FinishOnClickListener());
        setContentView(layout);

        UpdateController.VersionInfo versionInfo = getIntent().getParcelableExtra(EXTRA_VERSION_INFO);

        // On recreation the fragment manager restores the existing dialog, so a new one is added
        // only on first creation, which avoids showing two.
        if (savedInstanceState == null) {
            ActivityUpdateDialogFragment.newActivityInstance(versionInfo).show(this.getSupportFragmentManager(), "UpdateDialogFragmentInDialogActivity");
        }
    }

    public class FinishOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
