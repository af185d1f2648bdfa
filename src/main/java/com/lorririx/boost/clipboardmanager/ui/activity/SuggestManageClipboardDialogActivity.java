/*
 * Activity that exists to show a dialog suggesting the user manage the clipboard. initContent
 * shows the fragment and records the show time as the last suggestion time. The fragment's manage
 * button opens LandingActivity with a clipboard feature action, and its close icon dismisses the
 * dialog. Both paths end in onDismiss, which finishes the host, so the activity lasts only as long
 * as the dialog.
 */
package com.lorririx.boost.clipboardmanager.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.clipboard.prefs.ClipboardPrefs;
import app.clipboard.ui.suggest.SuggestDismissClickListener;
import app.clipboard.ui.suggest.SuggestManageClickListener;
import app.ui.dialog.BaseDialogFragment;

import com.lorririx.boost.main.ui.activity.LandingActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

public class SuggestManageClipboardDialogActivity extends DialogFragmentActivity {

    @Override
    public void initContent() {
        SuggestManageDialogFragment dialogFragment = SuggestManageDialogFragment.newInstance();
        dialogFragment.showDialog(this, "SuggestManageClipboardDialogFragment");

        // The timestamp, in epoch milliseconds, is saved when the dialog is shown, not when the
        // user answers it.
        ClipboardPrefs.setLastSuggestTime(this, System.currentTimeMillis());
    }

    public static class SuggestManageDialogFragment extends BaseDialogFragment<SuggestManageClipboardDialogActivity> {

        public static SuggestManageDialogFragment newInstance() {
            return new SuggestManageDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View customView = View.inflate(getContext(), R.layout.dialog_suggest_manage_clipboard, null);
            Button btnManage = customView.findViewById(R.id.btn_manage);
            btnManage.setOnClickListener(new SuggestManageClickListener(this));
            ImageView ivClose = customView.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new SuggestDismissClickListener(this));

            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setCancelMode(8);
            builder.setCustomView(customView);

            Dialog dialog  = builder.create();
            // With cancelable off, the back key does not close the dialog, so it closes through
            // its own buttons.
            dialog.setCancelable(false);
            return dialog;
        }

        public void onDismissClicked(View view) {
            dismissDialog(getActivity());
        }

        public void onManageClicked(View view) {
            Intent intent = new Intent(getActivity(), LandingActivity.class);
            intent.setAction("action_jump_feature_page_clip_board");
            // The action string is the only data passed to LandingActivity; no extras are added.
            startActivity(intent);

            // The dialog is dismissed after the launch, which fires onDismiss and ends the host.
            dismissDialog(getActivity());
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // finishHost ends the hosting activity on every dismissal, whichever button caused it.
            finishHost();
        }

    }
}
