/*
 * Screen that offers three home-screen widgets (phone status, battery usage and storage usage) and
 * shows a Glide-loaded preview image for each. Tapping an add button either asks the launcher to
 * pin the matching widget provider or, where pinning is unavailable, opens
 * WidgetManualGuideActivity. onCreate must set the content view before initViews, because
 * initViews and the three inner Glide targets look up views by id in that layout. Each pin request
 * carries a broadcast PendingIntent to AddWidgetBroadcastReceiver whose "type" extra names the
 * widget, and analytics events are sent for each tap and each issued pin request.
 */
package com.lorririx.boost.widget.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.widget.provider.BatteryUsageWidgetProvider;
import com.lorririx.boost.widget.provider.PhoneStatusWidgetProvider;
import com.lorririx.boost.widget.provider.StorageUsageWidgetProvider;
import com.lorririx.boost.widget.receiver.AddWidgetBroadcastReceiver;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;
import app.tracker.core.EasyTracker;

public class WidgetFunctionActivity extends FCBaseActivity implements View.OnClickListener {

    /**
     * Uses a plain explicit intent with no extra flags, so it expects a running Activity as the
     * caller.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WidgetFunctionActivity.class));
    }

    public final void openManualGuide() {
        WidgetManualGuideActivity.start(this);
    }

    /**
     * Pin requests exist only from API 26, and the launcher must also report support. The &&
     * short-circuits, so isRequestPinAppWidgetSupported is never called on older versions.
     */
    public final boolean isPinWidgetSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppWidgetManager.getInstance(this).isRequestPinAppWidgetSupported();
    }

    public final void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_widget);
        configure.setDefaultLeftButton(this::onBackClick);
        configure.apply();

        // Each preview is decoded at 500 by 500 into a CustomTarget. The target places the
        // drawable in its ImageView once Glide delivers it, so the images appear after the screen
        // is shown.
        GlideHelper.withFragmentActivity(this)
                .load(R.drawable.img_suggest_add_phone_status_widget)
                .into(new PhoneStateTarget(500, 500));

        GlideHelper.withFragmentActivity(this)
                .load(R.drawable.img_suggest_add_clean_widget)
                .into(new CleanTarget(500, 500));

        GlideHelper.withFragmentActivity(this)
                .load(R.drawable.img_suggest_add_battery_widget)
                .into(new OptimizeTarget(500, 500));
        // The "more" button opens the manual guide and sends its own event.
        findViewById(R.id.btn_more).setOnClickListener(this::onMoreClick);

        // The three add buttons share the activity as their listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.btn_add_phone_status_widget).setOnClickListener(this);
        findViewById(R.id.btn_add_battery_widget).setOnClickListener(this);
        findViewById(R.id.btn_add_clean_widget).setOnClickListener(this);

    }

    public void onMoreClick(View view) {
        openManualGuide();

        EasyTracker.getInstance().sendEvent("click_more_in_widget_function", null);
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Lint cannot see that requestPinAppWidget is reached only after isPinWidgetSupported has
     * confirmed API 26 or higher, so the NewApi check is suppressed here.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Fetched before the branch but used only on the pin path.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        if (v.getId() == R.id.btn_add_phone_status_widget) {
            EasyTracker.getInstance().sendEvent("click_add_phone_status_widget", null);

            if (isPinWidgetSupported()) {
                Intent pinnedWidgetCallbackIntent = new Intent(this, AddWidgetBroadcastReceiver.class);
                pinnedWidgetCallbackIntent.putExtra("type", "phone_status");
                // Each widget uses its own request code (1001 phone status, 1002 storage, 1003
                // battery). The three callback intents differ only in extras, which PendingIntent
                // matching ignores, so with a shared code FLAG_UPDATE_CURRENT would overwrite one
                // widget's "type" extra with another's.
                PendingIntent successCallback = PendingIntent.getBroadcast(this,
                        1001, pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // Passes no options bundle. The system sends successCallback only if the user
                // actually places the widget.
                appWidgetManager.requestPinAppWidget(new ComponentName(this, PhoneStatusWidgetProvider.class), null, successCallback);

                // This event records that the request was issued, not that the widget was placed.
                EasyTracker.getInstance().sendEvent("inapp_add_phone_status_widget", null);
            } else {
                // Without pin support, the user is sent to the step-by-step guide instead.
                WidgetManualGuideActivity.start(this);
            }
        } else if (v.getId() == R.id.btn_add_battery_widget) {
            EasyTracker.getInstance().sendEvent("click_add_battery_usage_widget", null);
            if (this.isPinWidgetSupported()) {
                Intent pinnedWidgetCallbackIntent = new Intent(this, AddWidgetBroadcastReceiver.class);
                pinnedWidgetCallbackIntent.putExtra("type", "battery_usage");
                PendingIntent successCallback = PendingIntent.getBroadcast(this,
                        1003, pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                appWidgetManager.requestPinAppWidget(new ComponentName(this, BatteryUsageWidgetProvider.class), null, successCallback);

                EasyTracker.getInstance().sendEvent("inapp_add_battery_usage_widget", null);
            } else {
                WidgetManualGuideActivity.start(this);
            }
        } else if (v.getId() == R.id.btn_add_clean_widget) {
            EasyTracker.getInstance().sendEvent("click_add_storage_usage_widget", null);
            if (this.isPinWidgetSupported()) {
                Intent pinnedWidgetCallbackIntent = new Intent(this, AddWidgetBroadcastReceiver.class);
                pinnedWidgetCallbackIntent.putExtra("type", "storage_usage");
                PendingIntent successCallback = PendingIntent.getBroadcast(this,
                        1002, pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                appWidgetManager.requestPinAppWidget(new ComponentName(this, StorageUsageWidgetProvider.class), null, successCallback);

                EasyTracker.getInstance().sendEvent("inapp_add_storage_usage_widget", null);
            } else {
                WidgetManualGuideActivity.start(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_function);
        initViews();
    }

    /**
     * Puts the battery widget preview requested in initViews into iv_optimize.
     */
    public class OptimizeTarget extends CustomTarget<Drawable> {
        public OptimizeTarget(int width, int height) {
            super(width, height);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            ((ImageView) findViewById(R.id.iv_optimize)).setImageDrawable(resource);
        }

        /**
         * Does nothing on clear, so the ImageView keeps whatever drawable it last received.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    }

    /**
     * Puts the clean widget preview requested in initViews into iv_clean.
     */
    public class CleanTarget extends CustomTarget<Drawable> {
        public CleanTarget(int width, int height) {
            super(width, height);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            ((ImageView) findViewById(R.id.iv_clean)).setImageDrawable(resource);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    }

    /**
     * Puts the phone status widget preview requested in initViews into iv_phone_state.
     */
    public class PhoneStateTarget extends CustomTarget<Drawable> {
        public PhoneStateTarget(int xw, int yh) {
            super(xw, yh);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            ((ImageView) findViewById(R.id.iv_phone_state)).setImageDrawable(resource);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    }
}
