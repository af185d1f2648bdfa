/*
 * App widget provider for a phone status widget with three tappable tiles (memory, storage and
 * battery) and a clock showing the time, date and weekday. updateWidget builds three
 * PendingIntents that open MainActivity with different feature actions. It then renders each tile
 * the same way: inflate widget_item_phone_status off-screen, fill its text and white-tinted icon,
 * choose a red gradient or black circle background by whether the metric needs attention, then
 * measure, lay out and capture the drawing cache as a bitmap for the RemoteViews. Finally it sets
 * the time texts and click targets and pushes the result to the given widget id. onUpdate repeats
 * this for every id, and the lifecycle callbacks log and send analytics events.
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
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorririx.boost.main.ui.activity.MainActivity;
import com.superstorm.cleanmaster.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import app.boost.config.RemoteConfig;
import app.boost.config.MemoryColorManager;
import app.device.BatteryUtils;
import app.core.ThLogger;
import app.tracker.core.EasyTracker;
import app.foreground.DeviceLocale;
import app.foreground.FormatUtils;
import app.junkclean.JunkCleanPrefs;
import app.boost.main.memory.AppHibernateManager;
import app.device.info.StorageUtils;

public class PhoneStatusWidgetProvider extends AppWidgetProvider {

    public static final ThLogger log = ThLogger.forTag("PhoneStatusWidgetProvider");

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // FLAG_IMMUTABLE needs API 23; older versions use FLAG_UPDATE_CURRENT instead.
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // FLAG_IMMUTABLE require at least build version 23
            flag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_phone_status);

        Intent memoryJumpIntent = new Intent(context, MainActivity.class);
        memoryJumpIntent.setAction("action_jump_feature_page_phone_booster");
        if (!(context instanceof Activity)) {
            memoryJumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The three PendingIntents differ by action, and each also gets a random request code so
        // it does not match an earlier PendingIntent built from the same intent.
        PendingIntent memoryPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), memoryJumpIntent, flag);

        Intent jumpIntent = new Intent(context, MainActivity.class);
        jumpIntent.setAction("action_jump_feature_page_battery_saver");
        if (!(context instanceof Activity)) {
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent batteryPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), jumpIntent, flag);

        Intent cleanJumpIntent = new Intent(context, MainActivity.class);
        cleanJumpIntent.setAction("action_jump_feature_page_junk_clean");
        if (!(context instanceof Activity)) {
            cleanJumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent cleanPendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), cleanJumpIntent, flag);

        // memory
        {
            // Inflated without a parent because the tile is drawn into a bitmap, not attached to
            // any window.
            View memoryView = LayoutInflater.from(context).inflate(R.layout.widget_item_phone_status, null, false);
            TextView memoryDescView = memoryView.findViewById(R.id.tv_usage);
            // The used percentage goes in through %s, so it prints as its string form; for
            // example, 62 gives "62% RAM".
            memoryDescView.setText(String.format("%s%% RAM", AppHibernateManager.getInstance(context).getBoostStatus().getUsedPercent()));
            ImageView memoryIv = memoryView.findViewById(R.id.iv_action);
            memoryIv.setImageResource(R.drawable.ic_vector_phone_boost);
            memoryIv.setColorFilter(ContextCompat.getColor(context, R.color.white));

            // Compares by reference, so the tile turns red only when getColorsForUsage returns the
            // same object that getDangerColors returns.
            if (MemoryColorManager.getInstance(context).getColorsForUsage(AppHibernateManager.getInstance(context).getBoostStatus())
                    == MemoryColorManager.getInstance(context).getDangerColors()) {
                memoryView.findViewById(R.id.bg_action).setBackgroundResource(R.drawable.bg_shape_circle_red_gradient);
            } else {
                memoryView.findViewById(R.id.bg_action).setBackgroundResource(R.drawable.bg_shape_circle_24_black);
            }

            // UNSPECIFIED specs let the tile take its preferred size, and layout then assigns
            // bounds. Without both steps the drawing cache would be empty.
            memoryView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            memoryView.layout(0, 0, memoryView.getMeasuredWidth(), memoryView.getMeasuredHeight());
            memoryView.buildDrawingCache();

            remoteViews.setImageViewBitmap(R.id.iv_memory, memoryView.getDrawingCache());
        }

        // clean
        {
            View cleanView = LayoutInflater.from(context).inflate(R.layout.widget_item_phone_status, null, false);
            TextView cleanDescView = cleanView.findViewById(R.id.tv_usage);
            // Shows used and total primary storage as two formatted sizes placed into a string
            // resource.
            cleanDescView.setText(context.getString(R.string.text_used_total_usage,
                    FormatUtils.formatSize(StorageUtils.getPrimaryStorageUsed()),
                    FormatUtils.formatSize(StorageUtils.getPrimaryStorageTotal())));
            ImageView cleanIv = cleanView.findViewById(R.id.iv_action);
            cleanIv.setImageResource(R.drawable.ic_vector_junk_clean);
            cleanIv.setColorFilter(ContextCompat.getColor(context, R.color.white));

            // The storage tile stays black while the last junk clean is newer than the remotely
            // configured interval, and turns red once that interval has passed. For example, with
            // a one-hour interval (3600000 ms) and a clean 10 minutes ago, 600000 < 3600000 gives
            // black.
            if (System.currentTimeMillis() - JunkCleanPrefs.getLastJunkCleanTime(context) < RemoteConfig.getJunkScanEntryInterval(context)) {
                cleanView.findViewById(R.id.bg_action).setBackgroundResource(R.drawable.bg_shape_circle_24_black);
            } else {
                cleanView.findViewById(R.id.bg_action).setBackgroundResource(R.drawable.bg_shape_circle_red_gradient);
            }

            cleanView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            cleanView.layout(0, 0, cleanView.getMeasuredWidth(), cleanView.getMeasuredHeight());
            cleanView.buildDrawingCache();

            remoteViews.setImageViewBitmap(R.id.iv_clean, cleanView.getDrawingCache());
        }

        // battery
        {

            int batteryPercent = 0;
            // BATTERY_PROPERTY_CAPACITY needs API 21; older devices read the level through
            // BatteryUtils.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                batteryPercent = ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                        .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            } else {
                batteryPercent = BatteryUtils.getBatteryPercent(context);
            }

            View batteryView = LayoutInflater.from(context).inflate(R.layout.widget_item_phone_status, null, false);
            TextView batteryDescView = batteryView.findViewById(R.id.tv_usage);
            // Formats with the device locale, so the digits follow that locale's conventions.
            batteryDescView.setText(String.format(DeviceLocale.getLocale(), "%d%%", batteryPercent));
            ImageView batteryIv = batteryView.findViewById(R.id.iv_action);
            batteryIv.setImageResource(R.drawable.ic_vector_battery_saver);
            batteryIv.setColorFilter(ContextCompat.getColor(context, R.color.white));

            // Below 20 percent the battery tile turns red, the same cutoff the battery usage
            // widget uses for its low title.
            if (batteryPercent < 20) { // battery

                batteryView.findViewById(R.id.bg_action).setBackgroundResource(R.drawable.bg_shape_circle_red_gradient);
            } else {
                batteryView.findViewById(R.id.bg_action).setBackgroundResource(R.drawable.bg_shape_circle_24_black);
            }

            batteryView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            batteryView.layout(0, 0, batteryView.getMeasuredWidth(), batteryView.getMeasuredHeight());
            batteryView.buildDrawingCache();

            remoteViews.setImageViewBitmap(R.id.iv_battery, batteryView.getDrawingCache());
        }

        //time
        Calendar instance = Calendar.getInstance();
        // The date shows an abbreviated month name, the day of month and a four-digit year; the
        // time uses 24-hour HH:mm. Both formats use the device locale.
        SimpleDateFormat monthDateFmt = new SimpleDateFormat("MMM d, yyyy", DeviceLocale.getLocale());
        SimpleDateFormat hourDateFmt = new SimpleDateFormat("HH:mm", DeviceLocale.getLocale());
        hourDateFmt.format(instance.getTime());
        remoteViews.setTextViewText(R.id.tv_time, hourDateFmt.format(instance.getTime()));
        remoteViews.setTextViewText(R.id.tv_date, monthDateFmt.format(instance.getTime()));
        // The weekday name comes from a string array rather than from the date formatter.
        remoteViews.setTextViewText(R.id.tv_day, getDayName(context));

        // Each tile bitmap is its own click target, opening the booster, junk clean or battery
        // saver page.
        remoteViews.setOnClickPendingIntent(R.id.iv_memory, memoryPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.iv_clean, cleanPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.iv_battery, batteryPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives indexes 0 to 6.
     * The day_name array must therefore hold seven entries starting with Sunday.
     */
    public static String getDayName(Context context) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        return context.getResources().getStringArray(R.array.day_name)[c.get(Calendar.DAY_OF_WEEK) - 1];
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
        // Called when the last instance of this widget is removed.
        EasyTracker.getInstance().sendEvent("disable_phone_status_widget", null);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        log.trace("onEnabled");
        // Called when the first instance of this widget is added.
        EasyTracker.getInstance().sendEvent("enable_phone_status_widget", null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches widget broadcasts to onUpdate and the lifecycle callbacks, so
        // it must still run.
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
