/*
 * Hosts a share prompt as a dialog over a DialogFragmentActivity. The launching intent carries the
 * cleaned-junk size as the "clean_junk_size" string extra. initContent copies it into the
 * fragment's arguments, where it survives fragment re-creation, and the fragment shows it in its
 * details text. Pressing share calls back into the host's shareApp, which sends a plain-text
 * ACTION_SEND intent. When the dialog is dismissed, onDismiss finishes the host activity unless it
 * is already finishing.
 */
package com.lorririx.boost.main.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import app.boost.config.AppPrefs;
import app.tracker.core.EasyTracker;
import app.market.MarketLauncher;
import app.ui.dialog.BaseDialogFragment;

public class AppShareActivity extends DialogFragmentActivity {
    @Override
    public void initContent() {
        String cleanJunkSize;

        Intent intent = getIntent();
        // Without an intent the method returns and no dialog is shown.
        if (intent != null) {
            cleanJunkSize = intent.getStringExtra("clean_junk_size");
        } else {
            return;
        }

        AppShareDialogFragment appShareDialogFragment = AppShareDialogFragment.newInstance(cleanJunkSize);
        appShareDialogFragment.showDialog(this, "AppShareDialogFragment");
    }

    public final void shareApp(String cleanJunkSize) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The message is the localized share text with the size filled in, followed by a Google
        // Play link that buildMarketUrl builds from the package name and the "share" and
        // "SelfPromotion" arguments.
        intent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.desc_share_text, cleanJunkSize) + MarketLauncher.buildMarketUrl(MarketLauncher.MarketType.GooglePlay, getPackageName(), getPackageName(), "share", "SelfPromotion"));
        intent.setType("text/plain");
        startActivity(intent);

        // The tracking event is sent after the send intent has been started.
        EasyTracker.getInstance().sendEvent("share_fancyclean", null);
    }

    public static class AppShareDialogFragment extends BaseDialogFragment<AppShareActivity> {

        public static AppShareDialogFragment newInstance(String cleanJunkSize) {
            AppShareDialogFragment fragment = new AppShareDialogFragment();
            Bundle args = new Bundle();
            args.putString("clean_junk_size", cleanJunkSize);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View content = inflater.inflate(R.layout.dialog_suggest_share_app, container);

            String cleanJunkSize = getArguments().getString("clean_junk_size");

            TextView tvDetails = content.findViewById(R.id.tv_details);
            tvDetails.setText(getString(R.string.msg_app_share_details, getString(R.string.app_name), cleanJunkSize));

            Button btnSubmit = content.findViewById(R.id.btn_share);
            btnSubmit.setOnClickListener(new ShareClickListener(cleanJunkSize));

            ImageView ivClose = content.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new CloseClickListener());
            return content;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            // The isFinishing check avoids a second finish when the dismissal itself comes from
            // the activity closing.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        public class ShareClickListener implements View.OnClickListener {
            public final String cleanJunkSize;

            public ShareClickListener(String cleanJunkSize) {
                this.cleanJunkSize = cleanJunkSize;
            }

            @Override
            public void onClick(View v) {
                // setRateNeverShow and dismissDialog run with this same activity reference whether
                // or not shareApp ran.
                AppShareActivity activity = getHostActivity();
                if (activity != null) {
                    activity.shareApp(cleanJunkSize);
                }

                // Sets the rate-never-show preference once the user chooses to share.
                AppPrefs.setRateNeverShow(activity, true);
                dismissDialog(activity);
            }
        }

        public class CloseClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Dismissing triggers onDismiss above, which finishes the host activity.
                dismissDialog(getActivity());
            }
        }
    }
}
