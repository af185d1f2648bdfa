/*
 * Shows a large guide dialog that cannot be cancelled and whose layout plays a looping two-step
 * animation. onCreateDialog loads both animations and builds the dialog. GuideViewBinder stores
 * the icon and animated views on inflation and attaches the listeners. onStart posts the first run
 * 2000 ms later. The first animation hides iconView and hands off to the second, whose end shows
 * iconView again and posts the next run 3000 ms later, until onStop clears the animation and the
 * pending run.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.ui.dialog.BaseDialogFragment;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import permission.guide.core.PermissionInfo;
import permission.guide.core.PermissionManager;

public class MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity extends DialogFragmentActivity {

    @Override
    public void initContent() {
        MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment.newInstance().showDialog(this, "HowToDoDialogFragment");
    }


    public static class MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment extends BaseDialogFragment {

        /**
         * Both views are set only in onInflated; until then they are null, and onStart, the
         * listeners and the runnable would throw.
         */
        public View animatedView;
        public ImageView iconView;

        /**
         * Both animations are loaded in onCreateDialog and must exist before
         * bindAnimationListeners runs, since it sets a listener on each.
         */
        public Animation firstAnimation;
        public Animation secondAnimation;
        /**
         * A single shared instance, so removeCallbacks in onStop can find and drop whichever post
         * is pending, whether onStart or FadeInListener made it.
         */
        public final Runnable startRunnable = new StartAnimationRunnable();

        public static MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment newInstance() {
            MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment fragment = new MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment();
            fragment.setCancelable(false);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            PermissionInfo info = PermissionManager.getInstance().getCallback();
            String appName = info.getName();

            firstAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.a_res_0x7f01002b);
            secondAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.b_res_0x7f01002c);

            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setCustomLayout(R.layout.f_res_0x7f0c00bf, new GuideViewBinder(info));
            builder.setSize(DialogSize.BIG);
            builder.setTitle(R.string.Z);

            String clickMessage = getString(R.string.D_res_0x7f1101ac);
            // Formatted with appName and prefixed with an HTML break, so this line shows under the
            // first one.
            String doubleClickMessage = "<br>" + getString(R.string.E_res_0x7f1101ad, appName);
            builder.setMessage(Html.fromHtml(clickMessage + doubleClickMessage));
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        public class GuideViewBinder implements AlertBuilder.CustomViewCallback {

            public final PermissionInfo info;

            public GuideViewBinder(PermissionInfo info) {
                this.info = info;
            }

            @Override
            public void onInflated(View dialogView) {
                ImageView statusView = (ImageView) dialogView.findViewById(R.id.e_res_0x7f0901b8);
                statusView.setColorFilter(info.getStatusType());

                // Kept in a field rather than a local because the animation listeners change its
                // visibility on every cycle.
                iconView = (ImageView) dialogView.findViewById(R.id.h_res_0x7f0901f4);
                ImageView disableIconView = (ImageView) dialogView.findViewById(R.id.iv_app_icon);
                disableIconView.setImageDrawable(info.getDisabledIcon());

                ImageView appIconView = (ImageView) dialogView.findViewById(R.id.c_res_0x7f0901af);
                appIconView.setImageDrawable(info.getIcon());

                animatedView = dialogView.findViewById(R.id.q_res_0x7f0905a5);
                // Listeners are attached only now, after the views are found and after
                // onCreateDialog has loaded both animations.
                bindAnimationListeners();
            }
        }

        public final void bindAnimationListeners() {
            firstAnimation.setAnimationListener(new FadeOutListener());
            secondAnimation.setAnimationListener(new FadeInListener());
        }

        /**
         * Hides iconView while the first animation runs, then chains straight into the second
         * animation on the same view.
         */
        public class FadeOutListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {
                iconView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatedView.startAnimation(secondAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Shows iconView again and schedules the next cycle. For example, if each animation took
         * 500 ms, the first cycle starts 2000 ms after onStart and ends at 3000 ms, and the next
         * starts at 6000 ms.
         */
        public class FadeInListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconView.setVisibility(View.VISIBLE);
                animatedView.postDelayed(startRunnable, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Posting on every start resumes the loop after an onStop. It depends on onInflated
            // having already set animatedView.
            animatedView.postDelayed(startRunnable, 2000);
        }

        @Override
        public void onStop() {
            animatedView.clearAnimation();
            // Clearing stops a running animation, and removing the callback drops a queued
            // restart. Without both, the loop could restart while the fragment is stopped.
            animatedView.removeCallbacks(startRunnable);
            super.onStop();
        }

        /**
         * Each run starts the first animation, and through the two listeners that leads to the
         * next post.
         */
        public class StartAnimationRunnable implements Runnable {

            @Override
            public void run() {
                animatedView.startAnimation(firstAnimation);
            }
        }

        /**
         * As in the other guides, the host activity finishes with the dialog if the fragment is
         * still attached.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            if(activity != null) {
                activity.finish();
            }
        }
    }
}
