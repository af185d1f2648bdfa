/*
 * Shows the general license upgrade screen, carrying the source name passed to start(), and adds a
 * looping attention animation. On create, an already pro-licensed user goes straight to
 * onPurchaseSuccess, the status bar is made transparent, and an AnimatorSet plays a horizontal
 * shake of freeTrialView followed by a sweep of flashView. flashView is visible only during the
 * sweep: it is shown when the shake ends and hidden when the sweep ends. The set restarts itself
 * whenever it ends, and onDestroy detaches its listeners before cancelling so the loop stops.
 */
package com.lorririx.boost.main.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.superstorm.cleanmaster.R;
import com.welvelix.license.ui.activity.LicenseUpgradeActivity;

import app.boost.config.LicenseController;
import app.core.ThLogger;
import app.foreground.DensityUtils;

public class FCLicenseUpgradeActivity extends LicenseUpgradeActivity {
    public String fromMedia;
    private AnimatorSet animatorSet;

    static {
        ThLogger.forTag("FCLicenseUpgradeActivity");
    }

    /**
     * Below KitKat the window is left as it is.
     */
    private void makeStatusBarTransparent(Activity activity) {
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= Build.VERSION_CODES.KITKAT) {
            if (currentVersion >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                // Lets content lay out under the status bar; colour 0 makes the bar fully
                // transparent.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                // KitKat has no status-bar colour call, so the translucent-status flag is used
                // instead.
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(winParams);
            }
        }
    }

    public static void start(Context context, String fromMedia) {
        Intent intent = new Intent(context, FCLicenseUpgradeActivity.class);
        intent.putExtra("key_from_media", fromMedia);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isStoreAvailable() {
        // Store availability is reported as the user's pro-license status.
        return LicenseController.isProLicensed(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getSourceName() {
        // Null when the screen was started without the "key_from_media" extra.
        return fromMedia;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fclicense_upgrade2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animatorSet != null) {
            // cancel() calls onAnimationEnd on the set's listeners, and one of them would start
            // the set again; removing the listeners first ends the loop.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            fromMedia = intent.getStringExtra("key_from_media");
        }
        if (LicenseController.isProLicensed(this)) {
            // No return follows, so the status bar and animation setup still run after this hook.
            onPurchaseSuccess();
        }
        makeStatusBarTransparent(this);
        // Hidden until the shake finishes.
        flashView.setVisibility(View.GONE);
        // A damped shake of 25, 15 and 6 pixels each way, lasting 1 s after a 200 ms delay that
        // applies again on every loop.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(freeTrialView, "translationX", 0, 25, -25, 15, -15, 6, -6, 0);
        animator1.setDuration(1000);
        animator1.setStartDelay(200);
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (flashView != null) {
                    flashView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The sweep runs from 42 dp, converted to pixels, to the dp_330 dimension over 1.2 s.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(flashView, "translationX", DensityUtils.dpToPx(this, 42), FCLicenseUpgradeActivity.this.getResources().getDimensionPixelOffset(R.dimen.dp_330));
        animator2.setDuration(1200);
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (flashView != null) {
                    flashView.setVisibility(View.GONE);
                }
            }
        });
        animatorSet = new AnimatorSet();
        // Restart the sequence whenever it ends so the effect loops.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The set's listener fires only after both animators finish, so each loop is one
                // shake followed by one sweep.
                animatorSet.start();
            }
        });
        animatorSet.playSequentially(animator1, animator2);
        animatorSet.start();
    }
}
