/*
 * Shows a short "deleting" dialog with a spinning fan that ends on a completion message chosen by
 * an intent action. The host activity passes its intent action to CommonDialogFragment through the
 * fragment's arguments. onCreateDialog inflates the layout and starts a three-second rotation, and
 * ResultAnimatorListener swaps the text and icon when that rotation ends. Tapping the close icon,
 * or any other dismissal, finishes the host activity, so the activity never outlives its dialog.
 */
package com.lorririx.boost.junkclean.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import app.core.ThLogger;
import app.ui.dialog.BaseDialogFragment;

public class CleanCommonDialogActivity extends DialogFragmentActivity {

    public static final ThLogger LOG = ThLogger.forClass(CleanCommonDialogActivity.class);

    @Override
    public void initContent() {
        Intent intent = getIntent();
        String action = intent.getAction();

        // The action is forwarded unchanged; DeleteApkDialogActivity launches this activity with
        // action_clean_apk.
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(action);
        dialogFragment.showDialog(this, "CleanCommonDialogFragment");
    }

    public static class CommonDialogFragment extends BaseDialogFragment {

        public static CommonDialogFragment newInstance(String action) {
            CommonDialogFragment fragment = new CommonDialogFragment();

            Bundle args = new Bundle();
            // The action is kept in the arguments bundle rather than a field, so it is still there
            // when the framework recreates the fragment.
            args.putString("action", action);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            final String action = args.getString("action");

            View view = View.inflate(getContext(), R.layout.dialog_common_clean, null);
            ImageView iconFanView = view.findViewById(R.id.iv_fan);
            final TextView resultTextView = view.findViewById(R.id.tv_desc);
            resultTextView.setText(R.string.deleting);

            // Going from 0 to 7200 degrees is twenty full turns in 3000 ms. The decelerating
            // interpolator slows the fan toward the end, just before the result text appears.
            ObjectAnimator animator = ObjectAnimator.ofFloat(iconFanView, View.ROTATION, 0, 360 * 20)
                    .setDuration(3000);
            animator.setInterpolator(new DecelerateInterpolator());
            // The listener receives the views directly and updates them only when the rotation
            // ends.
            animator.addListener(new ResultAnimatorListener(this, action, resultTextView,
                    iconFanView));
            animator.start();

            ImageView closeImageView = view.findViewById(R.id.iv_close);
            closeImageView.setOnClickListener(this::onCloseClick);

            AlertBuilder alertBuilder = new AlertBuilder(getContext());
            alertBuilder.setCancelMode(8);
            alertBuilder.setCustomView(view);
            return alertBuilder.create();
        }

        public void onCloseClick(View v) {
            finishHost();
        }

        public class ResultAnimatorListener extends AnimatorListenerAdapter {

            public final String action;
            public final TextView descView;
            public final ImageView iconView;

            public ResultAnimatorListener(CommonDialogFragment dialogFragment, String action,
                                          TextView descView, ImageView iconView) {
                this.action = action;
                this.descView = descView;
                this.iconView = iconView;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An action other than the two known ones keeps the "deleting" text and only logs
                // an error, though the check icon is still set below.
                if ("action_clean_apk".equals(action)) {
                    descView.setText(R.string.title_delete_apk_completely);
                } else if ("action_clean_residual_files".equals(action)) {
                    descView.setText(R.string.title_delete_residual_files_completely);
                } else {
                    LOG.error("Unknown action: " + action);
                }
                // The fan image is replaced by a check mark for every action, once the rotation
                // ends.
                iconView.setImageResource(R.drawable.ic_vector_check_primary);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Finishing the host here covers back presses and other dismissals, not just the close
            // icon.
            finishHost();
        }
    }
}
