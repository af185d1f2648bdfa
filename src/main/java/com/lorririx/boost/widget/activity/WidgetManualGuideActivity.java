/*
 * Screen with illustrated steps for adding a widget by hand, opened from WidgetFunctionActivity
 * when pinning is unsupported or "more" is tapped. onCreate sets the layout first, then sets up
 * the title bar with a back button that finishes the activity, then starts two Glide loads at 400
 * by 400. The two inner targets look up their ImageViews in the activity's layout when the images
 * arrive, so they depend on setContentView having already run.
 */
package com.lorririx.boost.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;
import app.common.core.ui.mvp.presenter.BasePresenter2;

public class WidgetManualGuideActivity extends FCBaseActivity<BasePresenter2> {

    /**
     * Starts the guide with a plain explicit intent, so the caller must be a running Activity.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WidgetManualGuideActivity.class));
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_manually_add);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_manually_add_widget);
        configure.setDefaultLeftButton(this::onBackClick);
        configure.apply();

        GlideHelper.withFragmentActivity(this)
                .load(R.drawable.img_guide_widget_step_1)
                .into(new GuideStep1Target(400, 400));

        GlideHelper.withFragmentActivity(this)
                .load(R.drawable.img_guide_widget_step_2)
                .into(new GuideStep2Target(400, 400));
    }

    /**
     * Puts the first step image into iv_guide_step_1 once loaded; clearing the load leaves the
     * view unchanged.
     */
    public class GuideStep1Target extends CustomTarget<Drawable> {
        public GuideStep1Target(int width, int height) {
            super(width, height);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            ((ImageView) findViewById(R.id.iv_guide_step_1)).setImageDrawable(resource);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    }

    /**
     * Puts the second step image into iv_guide_step_2 once loaded; clearing the load leaves the
     * view unchanged.
     */
    public class GuideStep2Target extends CustomTarget<Drawable> {
        public GuideStep2Target(int width, int height) {
            super(width, height);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            ((ImageView) findViewById(R.id.iv_guide_step_2)).setImageDrawable(resource);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    }
}
