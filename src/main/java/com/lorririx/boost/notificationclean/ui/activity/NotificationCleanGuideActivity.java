/*
 * Plays an animated walkthrough of notification clearing, then leads the user to grant
 * notification access. onCreate builds the views and starts startGuideAnimation, which runs nine
 * animation stages one after another. Listeners on three of the stages set the on-screen count to
 * 1, 2 and 3, and the last stage reveals the star view. A handler turns on the button's flash
 * partway through. Tapping the button opens the main cleaning screen if access is already granted;
 * otherwise it opens the system access settings under request code 101, which onActivityResult
 * handles.
 */
package com.lorririx.boost.notificationclean.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.notificationclean.ui.view.ShiningStarView;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.FlashButton;

import app.boost.config.PermissionHelper;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.foreground.DensityUtils;
import app.notify.clean.core.NotificationManagerHelper;
import app.notify.clean.core.NotificationPrefs;
import app.notify.access.NotificationAccessHelper;

public class NotificationCleanGuideActivity extends FCBaseActivity implements View.OnClickListener {

    public static final ThLogger LOG = ThLogger.forClass(NotificationCleanGuideActivity.class);

    /**
     * Created in onCreate before startGuideAnimation, which posts the delayed flash runnable
     * through it.
     */
    public Handler handler;

    public FlashButton openCleanButton;
    public ShiningStarView starView;
    public TextView descText;
    public TextView introText;
    public ViewGroup topItemLayout;
    public ImageView listItem1;
    public ImageView listItem2;
    public ImageView listItem3;
    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public TextView introCountText;
    public TextView introDetailsText;

    /**
     * Runs from a delayed runnable that can fire after the user has left, so the button is only
     * touched while the activity is alive.
     */
    public void enableFlash() {
        if (!isDestroyed() && !isFinishing()) {
            openCleanButton.setFlashEnabled(true);
        }
    }

    public void openPermissionGuide() {
        LOG.trace("Open Guide Window");
        PermissionEnableGuideActivity.start(this);
    }

    public final void initViews() {
        final ImageView svBackground = (ImageView) findViewById(R.id.iv_background);
        ViewGroup.LayoutParams params = svBackground.getLayoutParams();
        // The background's height follows the screen width, e.g. a 1080 px wide screen gives 1404
        // px.
        params.height = (int) (1.3 * AppUtils.getScreenSize(this).x);
        svBackground.setLayoutParams(params);

        openCleanButton = (FlashButton) findViewById(R.id.btn_open_clean);
        openCleanButton.setFlashEnabled(false);
        openCleanButton.setOnClickListener(this);

        View topBarButton = findViewById(R.id.b_res_0x7f090096);
        topBarButton.setOnClickListener(this);

        starView = (ShiningStarView) findViewById(R.id.star_view);

        descText = (TextView) findViewById(R.id.tv_desc_guide);

        introText = (TextView) findViewById(R.id.tv_intro);
        introDetailsText = (TextView) findViewById(R.id.tv_intro_details);
        introCountText = (TextView) findViewById(R.id.tv_intro_count);

        topItemLayout = (ViewGroup) findViewById(R.id.rl_top_item);
        listItem1 = (ImageView) findViewById(R.id.iv_list_item1);
        listItem2 = (ImageView) findViewById(R.id.iv_list_item2);
        listItem3 = (ImageView) findViewById(R.id.iv_list_item3);

        icon1 = (ImageView) findViewById(R.id.iv_icon_1);
        icon2 = (ImageView) findViewById(R.id.iv_icon_2);
        icon3 = (ImageView) findViewById(R.id.iv_icon_3);

        // The three icons start at zero scale and stay hidden until their pop-in stages scale them
        // from 0 to 1.
        icon1.setScaleX(0.0f);
        icon1.setScaleY(0.0f);
        icon2.setScaleX(0.0f);
        icon2.setScaleY(0.0f);
        icon3.setScaleX(0.0f);
        icon3.setScaleY(0.0f);

    }

    public final int dpToPx(Context context, int dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    /**
     * Called from the stage-end listeners with 1, 2 and 3 as each list item has been cleared.
     */
    public final void setCount(final int count) {
        introDetailsText.setText(getString(R.string.desc_noti_title));
        introCountText.setText(String.valueOf(count));
    }

    public final void startGuideAnimation() {
        LOG.trace("==> startGuideAnimation");

        // Pivot x for the three list items, so each shrinks toward a point 112 dp across; the
        // offset is the vertical gap that items 2 and 3 slide up by.
        int width = dpToPx(this, 112);
        int list_item_offset = dpToPx(this, 67);

        ObjectAnimator animatorDescTransactionY = ObjectAnimator.ofFloat(descText, "translationY", 100, 0);
        animatorDescTransactionY.setDuration(1000);
        animatorDescTransactionY.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorDescAlpha = ObjectAnimator.ofFloat(descText, "alpha", 0, 1);
        animatorDescAlpha.setDuration(1000);
        animatorDescAlpha.setInterpolator(new DecelerateInterpolator());

        // Stage 1, 1000 ms: the description slides up 100 px from below while it fades in.
        AnimatorSet animatorDesc = new AnimatorSet();
        animatorDesc.playTogether(animatorDescTransactionY, animatorDescAlpha);

        ObjectAnimator animatorTopItemLayoutScalex = ObjectAnimator.ofFloat(topItemLayout, "scaleX", 1, 1.32f);
        // The top item grows 1.32 times around a point 112 dp right and 60 dp down, while the
        // intro text fades out in the same 500 ms stage.
        topItemLayout.setPivotX(dpToPx(this, 112));
        topItemLayout.setPivotY(dpToPx(this, 60));
        animatorTopItemLayoutScalex.setDuration(500);
        animatorTopItemLayoutScalex.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorTopItemLayoutScaley = ObjectAnimator
                .ofFloat(topItemLayout, "scaleY", 1, 1.32f);
        animatorTopItemLayoutScaley.setDuration(500);
        animatorTopItemLayoutScaley.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorHintAlpha = ObjectAnimator.ofFloat(introText, "alpha", 1, 0);
        animatorDescAlpha.setDuration(1000);
        animatorDescAlpha.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorTopItemLayoutScale = new AnimatorSet();
        animatorTopItemLayoutScale.playTogether(animatorTopItemLayoutScalex,
                animatorTopItemLayoutScaley, animatorHintAlpha);

        ObjectAnimator animatorIconScaleX = ObjectAnimator.ofFloat(listItem1, "scaleX", 1, 0);
        listItem1.setPivotX(width);
        // A pivot 7 dp above the item makes it shrink upward as it fades, toward the enlarged top
        // item.
        listItem1.setPivotY(-dpToPx(this, 7));
        animatorIconScaleX.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorIconScaleY = ObjectAnimator.ofFloat(listItem1, "scaleY", 1, 0);
        animatorIconScaleY.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorIconAlply = ObjectAnimator.ofFloat(listItem1, "alpha", 1, 0);
        animatorIconAlply.setInterpolator(new DecelerateInterpolator());

        AnimatorSet itemBottomAnimator = new AnimatorSet();
        itemBottomAnimator
                .playTogether(animatorIconScaleX, animatorIconScaleY, animatorIconAlply);
        // A duration set on an AnimatorSet overrides its children's durations, so all three parts
        // of the first item's collapse run 800 ms.
        itemBottomAnimator.setDuration(800);

        ObjectAnimator animatorItemScaley2 = ObjectAnimator
                .ofFloat(listItem2, "translationY", 0, -list_item_offset);
        animatorItemScaley2.setDuration(800);
        animatorItemScaley2.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorItemScaley3 = ObjectAnimator
                .ofFloat(listItem3, "translationY", 0, -list_item_offset);
        animatorItemScaley3.setDuration(800);
        animatorItemScaley3.setInterpolator(new DecelerateInterpolator());

        AnimatorSet translationAnimator = new AnimatorSet();
        // Stage 3: item 1 collapses while items 2 and 3 slide up one slot, 67 dp, to fill the gap;
        // OneCountListener fires when it ends.
        translationAnimator.playTogether(itemBottomAnimator, animatorItemScaley2, animatorItemScaley3);

        ObjectAnimator animatorIcon1X = ObjectAnimator.ofFloat(icon1, "scaleX", 0, 1);
        animatorIcon1X.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorIcon1Y = ObjectAnimator.ofFloat(icon1, "scaleY", 0, 1);
        animatorIcon1Y.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorIcon1A = ObjectAnimator.ofFloat(icon1, "alpha", 0, 1);
        animatorIcon1A.setInterpolator(new DecelerateInterpolator());

        AnimatorSet iconAppear1Animator = new AnimatorSet();
        iconAppear1Animator.playTogether(animatorIcon1X, animatorIcon1Y, animatorIcon1A);
        // Stage 4: icon 1 pops in over 100 ms.
        iconAppear1Animator.setDuration(100);

        ObjectAnimator animatorItemDrop2X = ObjectAnimator.ofFloat(listItem2, "scaleX", 1, 0);
        listItem2.setPivotX(width);
        listItem2.setPivotY(-dpToPx(this, 7));
        animatorItemDrop2X.setDuration(800);
        animatorItemDrop2X.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorItemDrop2Y = ObjectAnimator.ofFloat(listItem2, "scaleY", 1, 0);
        animatorItemDrop2Y.setDuration(800);
        animatorItemDrop2Y.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorItemDrop2A = ObjectAnimator.ofFloat(listItem2, "alpha", 1, 0);
        animatorItemDrop2A.setDuration(800);
        animatorItemDrop2A.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorItemRaize3Y = ObjectAnimator
                .ofFloat(listItem3, "translationY", -list_item_offset,
                        -list_item_offset * 2);
        animatorItemRaize3Y.setDuration(800);
        animatorItemRaize3Y.setInterpolator(new DecelerateInterpolator());

        AnimatorSet itemMidAnimaotr = new AnimatorSet();
        itemMidAnimaotr
                .playTogether(animatorItemDrop2X, animatorItemDrop2Y, animatorItemDrop2A);

        AnimatorSet translationAnimator2 = new AnimatorSet();
        // Stage 5: item 2 collapses while item 3 moves up into its slot; TwoCountListener fires at
        // its end.
        translationAnimator2.playTogether(itemMidAnimaotr, animatorItemRaize3Y);

        ObjectAnimator animatorIcon2X = ObjectAnimator.ofFloat(icon2, "scaleX", 0, 1);
        animatorIcon2X.setDuration(100);
        animatorIcon2X.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorIcon2Y = ObjectAnimator.ofFloat(icon2, "scaleY", 0, 1);
        animatorIcon2Y.setDuration(100);
        animatorIcon2Y.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorIcon2A = ObjectAnimator.ofFloat(icon2, "alpha", 0, 1);
        animatorIcon2A.setDuration(100);
        animatorIcon2A.setInterpolator(new DecelerateInterpolator());

        // Stage 6: icon 2 pops in over 100 ms.
        AnimatorSet listSecondDrawoff = new AnimatorSet();
        listSecondDrawoff
                .playTogether(animatorIcon2X, animatorIcon2Y, animatorIcon2A);

        ObjectAnimator animatorItemDrop3X = ObjectAnimator.ofFloat(listItem3, "scaleX", 1, 0);
        listItem3.setPivotX(width);
        listItem3.setPivotY(-dpToPx(this, 7));
        animatorItemDrop3X.setDuration(800);
        animatorItemDrop3X.setInterpolator(new LinearInterpolator());

        ObjectAnimator animatorItemDrop3Y = ObjectAnimator.ofFloat(listItem3, "scaleY", 1, 0);
        animatorItemDrop3Y.setDuration(800);
        animatorItemDrop3Y.setInterpolator(new LinearInterpolator());

        ObjectAnimator animatorItem3A = ObjectAnimator.ofFloat(listItem3, "alpha", 1, 0);
        animatorItem3A.setDuration(800);
        animatorItem3A.setInterpolator(new DecelerateInterpolator());

        // Stage 7: item 3 collapses over 800 ms; ThreeCountListener sets the final count.
        AnimatorSet listItem3Drawoff = new AnimatorSet();
        listItem3Drawoff
                .playTogether(animatorItemDrop3X, animatorItemDrop3Y, animatorItem3A);

        ObjectAnimator animatorIcon3X = ObjectAnimator.ofFloat(icon3, "scaleX", 0, 1);
        animatorIcon3X.setDuration(100);
        animatorIcon3X.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorIcon3Y = ObjectAnimator.ofFloat(icon3, "scaleY", 0, 1);
        animatorIcon3Y.setDuration(100);
        animatorIcon3Y.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animatorIcon3A = ObjectAnimator.ofFloat(icon3, "alpha", 0, 1);
        animatorIcon3A.setDuration(100);
        animatorIcon3A.setInterpolator(new DecelerateInterpolator());

        // Stage 8: icon 3 pops in over 100 ms.
        AnimatorSet icon3Appear = new AnimatorSet();
        icon3Appear.playTogether(animatorIcon3X, animatorIcon3Y, animatorIcon3A);

        ObjectAnimator animatorTopScaleX = ObjectAnimator
                .ofFloat(topItemLayout, "scaleX", 1.32f, 1);
        animatorTopScaleX.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animatorTopScaleY = ObjectAnimator
                .ofFloat(topItemLayout, "scaleY", 1.32f, 1);
        animatorTopScaleY.setInterpolator(new AccelerateDecelerateInterpolator());

        // Stage 9: after a 500 ms pause the top item shrinks back to normal size over 800 ms.
        AnimatorSet backAnimator = new AnimatorSet();
        backAnimator.playTogether(animatorTopScaleX, animatorTopScaleY);
        backAnimator.setStartDelay(500);
        backAnimator.setDuration(800);

        translationAnimator.addListener(new OneCountListener());
        translationAnimator2.addListener(new TwoCountListener());
        listItem3Drawoff.addListener(new ThreeCountListener());

        // Stages run strictly in order, each starting when the one before ends.
        AnimatorSet bottomSet = new AnimatorSet();
        bottomSet.playSequentially(
                animatorDesc,
                animatorTopItemLayoutScale,
                translationAnimator,

                iconAppear1Animator,
                translationAnimator2,

                listSecondDrawoff,
                listItem3Drawoff, icon3Appear, backAnimator);

        // With the durations above the stages add up to 1000 + 500 + 800 + 100 + 800 + 100 + 800 +
        // 100 + 1300 = 5500 ms, so the flash starts at 3500 ms. AnimatorSet.getTotalDuration
        // exists only from API 24 (N), so older releases use a fixed 3000 ms.
        final long flashTime;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            flashTime = bottomSet.getTotalDuration() - 2000;
        } else {
            flashTime = 3000;
        }

        LOG.trace("flashTiming: " + flashTime);

        handler.postDelayed(new Runnable() {
            public void run() {
                enableFlash();
            }
        }, flashTime);
        bottomSet.start();
        // The listener only acts at the end of the sequence, so adding it just after start() still
        // catches that end.
        bottomSet.addListener(new StarShowListener());
    }

    private static final int RC_REQUEST_NOTIFICATION_ACCESS = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: access is judged by asking PermissionHelper after the user
        // comes back from settings.
        if (requestCode == RC_REQUEST_NOTIFICATION_ACCESS) {
            boolean granted = PermissionHelper.isNotificationGranted(this);
            if (granted) {
                //if granted open main activity.
                NotificationManagerHelper.getInstance(this).enable();
                startActivity(new Intent(this, NotificationCleanMainActivity.class));
                finish();
            }
            // The grant outcome is logged whether or not access was given, and this request code
            // is never passed on to super.
            PermissionHelper.logPermissionGrant("Notification4NC", granted);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back and the top bar button both close the guide with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        if (viewId == R.id.btn_open_clean) {
            // With access already granted the settings screen is skipped and the user goes
            // straight to the main cleaning screen.
            if (PermissionHelper.isNotificationGranted(this)) {
                //Open notification clear
                NotificationManagerHelper.getInstance(this).enable();
                NotificationCleanMainActivity.start(this);
                finish();
                return;
            } else {
                // Without access the helper is disabled before the user is sent to settings, and
                // is enabled again only once access is confirmed.
                NotificationManagerHelper.getInstance(this).disable();
            }
            boolean result = NotificationAccessHelper.openAccessSettings(this, RC_REQUEST_NOTIFICATION_ACCESS);
            // Only when the settings screen could be opened is the flag set and, 200 ms later, the
            // permission guide shown; if it could not be opened, the guide closes.
            if (result) {
                NotificationPrefs.setShouldJumpNotificationList(this, true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openPermissionGuide();
                    }
                }, 200);
            } else {
                LOG.trace("Failed to find Notification Access Permissions");
                finish();
            }
        } else if (viewId == R.id.b_res_0x7f090096) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_clean_guide);
        handler = new Handler();
        initViews();
        startGuideAnimation();
    }

    @Override
    public void onDestroy() {
        // Stops the star view's animation before the activity is torn down, since StarShowListener
        // may have started it.
        starView.stopAnimation();
        super.onDestroy();
    }

    /**
     * Inner, non-static listeners so each can call setCount on this activity when its stage ends.
     */
    public class OneCountListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            setCount(1);
        }
    }

    public class TwoCountListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            setCount(2);
        }
    }

    public class ThreeCountListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            setCount(3);
        }
    }

    public class StarShowListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // The sequence can finish after the user has left, so the star view is only shown and
            // started on a live activity that is not finishing.
            if (!isDestroyed()) {
                if (!isFinishing()) {
                    starView.setVisibility(View.VISIBLE);
                    starView.start();
                }
            }
        }
    }
}
