/*
 * Shows one break-in alert full screen: the captured photo, the icon and label of the app
 * involved, and the alert time, all read from intent extras in onCreate. Tapping the photo slides
 * the title bar up and the info panel down out of view, and a second tap slides them back. The
 * animating flag blocks a new animation until the running one ends. panelsExpanded changes only in
 * the end listeners, so it describes the state after the last finished animation.
 */
package com.lorririx.boost.applock.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.applock.model.PackageName;
import app.device.PasswordValidator;
import app.util.TimeFormatter;

import com.github.chrisbanes.photoview.PhotoView;
import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

public class BreakInAlertDetailActivity extends AppLockSecureBaseActivity {
    public TitleBar titleBar;
    public RelativeLayout intruderInfoLayout;

    /**
     * Panels start on screen; this flag flips only when an animation finishes.
     */
    public boolean panelsExpanded = true;
    public boolean animating = false;

    public long alertTime;
    public String photoPath;
    public String packageName;

    public final void animatePanels() {
        // Taps during the 300 ms animation are ignored, so two animations never run on the same
        // views at once.
        if (animating) {
            return;
        }

        animating = true;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        if (panelsExpanded) {
            // Collapse moves the title bar up by its own height and the info panel down by its own
            // height; for example, a 150 px bar ends at -150.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(titleBar, View.TRANSLATION_Y, 0, -titleBar.getHeight()),
                    ObjectAnimator.ofFloat(intruderInfoLayout, View.TRANSLATION_Y, 0,
                            intruderInfoLayout.getHeight()));

            animatorSet.addListener(new CollapseAnimationEndListener());
        } else {
            // With a single value, each animator runs from the current offset back to 0, restoring
            // both panels.
            animatorSet.playTogether(ObjectAnimator.ofFloat(titleBar, View.TRANSLATION_Y, 0),
                    ObjectAnimator.ofFloat(intruderInfoLayout, View.TRANSLATION_Y, 0));

            animatorSet.addListener(new ExpandAnimationEndListener());
        }
        animatorSet.start();
    }

    public final void setupTitleBar() {
        titleBar = findViewById(R.id.title_bar);

        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setBackgroundColor(ContextCompat.getColor(this,
                R.color.bg_photo_image_view_bar));
        configurator.setDefaultLeftButton(new CloseClickListener());
        configurator.apply();
    }

    public final void populateViews() {
        intruderInfoLayout = findViewById(R.id.rl_intruder_info);

        PhotoView photoView = findViewById(R.id.photo_view);
        photoView.setOnClickListener(new TogglePanelsClickListener());

        ImageView appIconView = findViewById(R.id.iv_app_icon);

        TextView timeView = findViewById(R.id.tv_time);
        TextView descView = findViewById(R.id.tv_desc);

        PackageName pkg = new PackageName(packageName);
        String appName = pkg.getLabel(this);

        // A missing or empty label falls back to the literal "App".
        if (PasswordValidator.isEmpty(appName)) {
            appName = "App";
        }

        String tip = getString(R.string.break_in_alert_tip, appName);
        // The formatted tip is parsed as HTML, so markup in the string resource is rendered rather
        // than shown as text.
        descView.setText(Html.fromHtml(tip));

        timeView.setText(TimeFormatter.formatDateTime(this, alertTime));

        GlideHelper.withFragmentActivity(this)
                .load(pkg)
                .into(appIconView);
        GlideHelper.withFragmentActivity(this)
                .load(photoPath)
                .into(photoView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Fullscreen hides the status bar so the photo can fill the screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_break_in_alert_detail);

        Intent intent = getIntent();
        // A missing time extra gives 0. All three extras must be read before populateViews, which
        // uses each of them.
        alertTime = intent.getLongExtra("time", 0);
        photoPath = intent.getStringExtra("photo_path");
        packageName = intent.getStringExtra("package_name");

        setupTitleBar();
        populateViews();
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class TogglePanelsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            animatePanels();
        }
    }

    public class ExpandAnimationEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            panelsExpanded = true;
            animating = false;
        }
    }

    public class CollapseAnimationEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            panelsExpanded = false;
            animating = false;
        }
    }
}
