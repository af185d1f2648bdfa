/*
 * Builds the home-screen storage widget: onUpdate calls updateWidget once per widget id.
 * updateWidget fills a fresh RemoteViews with a used/total storage line, a colored usage bar and a
 * clean button, then pushes it through AppWidgetManager. The bar is a real
 * WidgetHorizontalProgressBar laid out off screen, and its drawing cache is handed to the widget
 * as an image. The enable and disable callbacks send tracker events, while the options and receive
 * callbacks only log.
 */
package com.lorririx.boost.widget.provider;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.core.ThLogger;
import app.foreground.DeviceLocale;
import app.tracker.core.EasyTracker;
import app.device.info.StorageUtils;

import com.lorririx.boost.main.ui.activity.MainActivity;
import com.lorririx.boost.widget.view.WidgetHorizontalProgressBar;
import com.superstorm.cleanmaster.R;

import java.util.Random;

public class StorageUsageWidgetProvider extends AppWidgetProvider {
    public static final ThLogger LOG = ThLogger.forTag("StorageUsageWidgetProvider");

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LOG.trace("onUpdate");

        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }

    /**
     * Static, so other code can refresh a single widget directly. Each call rebuilds the whole
     * RemoteViews, so nothing from an earlier update carries over.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_storage_usage);
        Intent buttonClickIntent = new Intent(context, MainActivity.class);
        buttonClickIntent.setAction("action_jump_feature_page_junk_clean");
        // A widget update normally gets a non-Activity context, and starting an activity from one
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            buttonClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // From API 23 the flag is replaced rather than combined, so the PendingIntent is immutable
        // and carries no FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        // A random request code makes each update's PendingIntent differ by request code from
        // those of earlier updates.
        PendingIntent buttonClickPending = PendingIntent.getActivity(context, new Random().nextInt(), buttonClickIntent, flag);
        // The progress bar is rendered off screen and handed to the widget as a bitmap
        View progressView = LayoutInflater.from(context).inflate(R.layout.widget_progress, null, false);
        WidgetHorizontalProgressBar progressBar = progressView.findViewById(R.id.progressBar);
        // The used percent picks the bar drawable under the CLEAN thresholds: below 50 the default
        // drawable, 50 to 69 orange, 70 and up red.
        progressBar.setProgressWithStyle(StorageUtils.getPrimaryStorageUsedPercent(),
                ContextCompat.getDrawable(context, R.drawable.widget_progress_bar),
                ContextCompat.getDrawable(context, R.drawable.widget_progress_bar_orange),
                ContextCompat.getDrawable(context, R.drawable.widget_progress_bar_red),
                WidgetHorizontalProgressBar.ProgressStyle.CLEAN);
        // UNSPECIFIED lets the view take its own wanted size. Layout must follow with that size,
        // or the drawing cache has no area to draw into.
        progressView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        progressView.layout(0, 0, progressView.getMeasuredWidth(), progressView.getMeasuredHeight());
        progressView.buildDrawingCache();

        // The used size is split into number and unit so the HTML string can style them
        // separately, while the total is formatted as one string.
        Pair<String, String> pairUsed = formatSizeParts(StorageUtils.getPrimaryStorageUsed());
        remoteViews.setTextViewText(R.id.tv_storage_usage, Html.fromHtml(
                context.getString(R.string.text_used_total_usage_html, pairUsed.first, pairUsed.second, formatSize(StorageUtils.getPrimaryStorageTotal()))));
        remoteViews.setTextViewText(R.id.btn_clean, context.getString(R.string.clean));
        remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.storage));
        remoteViews.setImageViewBitmap(R.id.progress_bar, progressView.getDrawingCache());
        remoteViews.setOnClickPendingIntent(R.id.btn_clean, buttonClickPending);
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * Scales in decimal 1000 steps, with digitGroups as the floor of log base 1000. Example:
     * 1,500,000 gives a log ratio of about 2.06, so 2, unit "KMGTPE" index 1 "M", and
     * 1500000/1000000 formats as "1.5". Zero gives "0","K". Values under 1000, negatives included,
     * give the raw count with "B". The largest long only reaches group 6, "E", so charAt stays in
     * range.
     */
    public static Pair<String, String> formatSizeParts(long size) {
        if (size == 0) return Pair.create("0", "K");
        if (size < 1000) return Pair.create(String.valueOf(size), "B");
        int digitGroups = (int) (Math.log(size) / Math.log(1000));
        String unit = "" + "KMGTPE".charAt(digitGroups - 1);
        return Pair.create(String.format(DeviceLocale.getLocale(), "%.1f", size / Math.pow(1000, digitGroups)), unit);
    }

    /**
     * Uses the same scaling as formatSizeParts but joins number and unit with a space. For
     * example, 2,500,000,000 becomes "2.5 G" (with the locale's decimal mark) and 512 becomes "512
     * B".
     */
    public static String formatSize(long size) {
        if (size == 0) return "0 K";
        if (size < 1000) return size + " B";
        int digitGroups = (int) (Math.log(size) / Math.log(1000));
        String unit = "" + "KMGTPE".charAt(digitGroups - 1);
        return String.format(DeviceLocale.getLocale(), "%.1f %s", size / Math.pow(1000, digitGroups), unit);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        LOG.trace("onAppWidgetOptionsChanged");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        LOG.trace("onDisabled");
        // The framework calls this when the last widget of this provider is removed.
        EasyTracker.getInstance().sendEvent("disable_storage_usage_widget", null);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        LOG.trace("onEnabled");
        // The framework calls this when the first widget of this provider is placed.
        EasyTracker.getInstance().sendEvent("enable_storage_usage_widget", null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        LOG.trace("onReceive");
    }
}
