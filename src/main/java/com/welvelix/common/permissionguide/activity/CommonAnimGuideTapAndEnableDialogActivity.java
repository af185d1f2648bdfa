/*
 * Hosts a dialog that wraps an AnimGuideView playing its looping guide with three caller-supplied
 * texts. initContent copies the Message, TapOneWord and TapTwoWord extras into the fragment's
 * arguments, and onCreateDialog reads them back to build the view. Dismissing the dialog finishes
 * the host activity.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.animguide.AnimGuideView;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import app.ui.dialog.BaseDialogFragment;
import app.foreground.DensityUtils;

public class CommonAnimGuideTapAndEnableDialogActivity extends DialogFragmentActivity {

    @Override
    public void initContent() {
        Intent intent = getIntent();
        String message = intent.getStringExtra("Message");
        String tapOneWord = intent.getStringExtra("TapOneWord");
        String tapTwoWord = intent.getStringExtra("TapTwoWord");

        TapAndEnableDialogFragment.newInstance(message, tapOneWord, tapTwoWord)
                .showDialog(this, "CommonAnimGuideDialogFragment");
    }


    public static class TapAndEnableDialogFragment extends BaseDialogFragment {

        /**
         * Keeping the texts in arguments rather than fields lets the framework restore them when
         * the fragment is recreated. setCancelable(false) stops back presses and outside taps from
         * dismissing the dialog.
         */
        public static TapAndEnableDialogFragment newInstance(String message, String tapOneWord, String tapTwoWord) {
            TapAndEnableDialogFragment fragment = new TapAndEnableDialogFragment();
            Bundle args = new Bundle();
            args.putString("Message", message);
            args.putString("TapOneWord", tapOneWord);
            args.putString("TapTwoWord", tapTwoWord);
            fragment.setArguments(args);
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            String message = arguments.getString("Message");
            String tapOneWord = arguments.getString("TapOneWord");
            String tapTwoWord = arguments.getString("TapTwoWord");

            AnimGuideView animGuideView = new AnimGuideView(getActivity());
            // The message is parsed as HTML, while the two tap words are shown as plain text.
            animGuideView.setTexts(Html.fromHtml(message), tapOneWord, tapTwoWord);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(getActivity(), 350));
            animGuideView.setLayoutParams(params);
            // The start is posted, so the animation begins from the view's queue after the dialog
            // is built rather than during onCreateDialog.
            animGuideView.scheduleEnterAnimation();

            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setTitle(R.string.a0);
            builder.setCustomView(animGuideView);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            Activity activity = getActivity();
            // The host activity shows nothing but this dialog, so it finishes when the dialog goes
            // away. getActivity can be null once the fragment is detached.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
