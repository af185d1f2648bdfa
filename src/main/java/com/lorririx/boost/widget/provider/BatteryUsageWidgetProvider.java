/*
 * App widget provider that shows the battery charge level. updateWidget reads the percentage,
 * draws a styled progress bar off-screen into a bitmap, chooses a title by charge band, and pushes
 * a RemoteViews to one widget id whose button opens MainActivity with the battery saver action.
 * onUpdate calls updateWidget for each id the system passes. Enabling and disabling send analytics
 * events, and the remaining callbacks only log.
 */
package com.lorririx.boost.widget.provider;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.lorririx.boost.main.ui.activity.MainActivity;
import com.lorririx.boost.widget.view.WidgetHorizontalProgressBar;
import com.superstorm.cleanmaster.R;

import java.util.Random;

import app.device.BatteryUtils;
import app.core.ThLogger;
import app.tracker.core.EasyTracker;

public class BatteryUsageWidgetProvider extends AppWidgetProvider {

    public static final ThLogger log = ThLogger.forTag("BatteryUsageWidgetProvider");

    /**
     * Static so other code can refresh a single widget with just a context, a manager and an id,
     * without going through a provider instance.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_battery_usage);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("action_jump_feature_page_battery_saver");
        // A provider runs with a non-Activity context, and starting an activity from one needs a
        // new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        int flag = 0;
        // Before API 23 there is no FLAG_IMMUTABLE, so FLAG_UPDATE_CURRENT is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // FLAG_IMMUTABLE require at least build version 23
            flag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // A fresh random request code keeps this PendingIntent from matching an earlier one built
        // from the same intent.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, flag);

        int batteryPercent = 0;
        // BATTERY_PROPERTY_CAPACITY exists only from API 21; older devices fall back to
        // BatteryUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            batteryPercent = ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                    .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            batteryPercent = BatteryUtils.getBatteryPercent(context);
        }

        // Inflated with no parent because this view is only drawn into a bitmap. RemoteViews
        // cannot host WidgetHorizontalProgressBar, so it is sent as an image.
        View progressView = LayoutInflater.from(context).inflate(R.layout.widget_progress, null, false);
        WidgetHorizontalProgressBar progressBar = progressView.findViewById(R.id.progressBar);
        progressBar.setProgressWithStyle(batteryPercent,
                ContextCompat.getDrawable(context, R.drawable.widget_progress_bar),
                ContextCompat.getDrawable(context, R.drawable.widget_progress_bar_orange),
                ContextCompat.getDrawable(context, R.drawable.widget_progress_bar_red),
                WidgetHorizontalProgressBar.ProgressStyle.BATTERY);
        // Measuring with UNSPECIFIED lets the view take its preferred size. The layout call then
        // gives it real bounds; without both steps the drawing cache would have zero size.
        progressView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        progressView.layout(0, 0, progressView.getMeasuredWidth(), progressView.getMeasuredHeight());
        progressView.buildDrawingCache();

        // Picks one of three title bands: below 20 is low, 20 to 49 is moderate, and 50 or above
        // is high. For example, 35 falls through the first test and passes the second, so it gets
        // the moderate title.
        remoteViews.setTextViewText(R.id.tv_title, batteryPercent < 20 ? context.getString(R.string.text_title_low_battery) :
                batteryPercent < 50 ?
                        context.getString(R.string.text_title_moderate_battery) : context.getString(R.string.text_title_high_battery));
        remoteViews.setTextViewText(R.id.tv_battery_percent, context.getString(R.string.o_res_0x7f11048f, batteryPercent));
        remoteViews.setTextViewText(R.id.btn_clean, context.getString(R.string.optimize));
        // Sends the cached bitmap of the progress view captured above.
        remoteViews.setImageViewBitmap(R.id.progress_bar, progressView.getDrawingCache());

        // Only the button is made clickable; the rest of the widget has no click action.
        remoteViews.setOnClickPendingIntent(R.id.btn_clean, mainPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        log.trace("onAppWidgetOptionsChanged");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        log.trace("onDisabled");
        // The framework calls onDisabled when the last instance of this widget is removed, so this
        // event fires once per removal of all instances.
        EasyTracker.getInstance().sendEvent("disable_battery_usage_widget", null);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        log.trace("onEnabled");
        // The framework calls onEnabled when the first instance is added, not on every later one.
        EasyTracker.getInstance().sendEvent("enable_battery_usage_widget", null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns widget broadcasts into onUpdate, onEnabled and the other callbacks,
        // so it must still be called here.
        super.onReceive(context, intent);
        log.trace("onReceive");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        log.trace("onUpdate");
        // Each id gets its own freshly built RemoteViews; an empty array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
