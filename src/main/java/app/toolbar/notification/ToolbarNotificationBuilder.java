/*
 * Builds and refreshes the RemoteViews shown in the toolbar notification. They hold a RAM ring
 * drawn into a bitmap, the RAM percentage, the CPU temperature, the network speed, an app name,
 * and tap targets that open LandingActivity at different feature pages. buildRemoteViews creates
 * the layout, applies the background style and attaches the pending intents. updateRemoteViews
 * calls it only when no views are cached yet, and after that it only rewrites the changing values.
 * One process-wide instance caches both the RemoteViews and an off-screen CircleProgressView, and
 * every bitmap is drawn from that view.
 */
package app.toolbar.notification;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.lorririx.boost.common.ui.view.CircleProgressView;
import com.lorririx.boost.main.ui.activity.LandingActivity;
import com.superstorm.cleanmaster.R;

import app.cpu.cooler.CpuCoolerManager;
import app.boost.core.cpucooler.business.FahrenheitConverter;
import app.toolbar.service.ToolbarSettings;
import app.boost.config.AppPrefs;
import app.boost.config.MemoryColorManager;
import app.foreground.DensityUtils;
import app.foreground.FormatUtils;

public class ToolbarNotificationBuilder {
    @SuppressLint("StaticFieldLeak")
    public static volatile ToolbarNotificationBuilder instance;

    public Context context;
    /**
     * An off-screen view reused for every ring bitmap; createProgressBitmap creates it and lays it
     * out on first use.
     */
    public CircleProgressView progressView;
    /**
     * Null until buildRemoteViews first runs, and updateRemoteViews checks it to decide whether to
     * build.
     */
    public RemoteViews remoteViews;

    public ToolbarNotificationBuilder(Context context) {
        this.context = context.getApplicationContext();
        ContextCompat.getColor(context, R.color.toolbar_icon_on);
        ContextCompat.getColor(context, R.color.toolbar_icon_off);
    }

    public static ToolbarNotificationBuilder getInstance(Context context) {
        if (instance == null) {
            synchronized (ToolbarNotificationBuilder.class) {
                if (instance == null) {
                    instance = new ToolbarNotificationBuilder(context);
                }
            }
        }
        return instance;
    }

    /**
     * The cpuTemp value is in Celsius. The isUpload flag chooses the arrow and the color.
     * networkSpeed is passed to FormatUtils.formatSize, and a null or empty appName shows the
     * "total" label.
     */
    public void updateRemoteViews(int progress, float cpuTemp, boolean isUpload, long networkSpeed, String appName) {
        String str = "℃";
        if (this.remoteViews == null) {
            // On the first call this builds the whole layout with its click targets, and the RAM
            // fields it sets are then set again below with the same value.
            buildRemoteViews(progress);
        }
        this.remoteViews.setImageViewBitmap(R.id.iv_ram_percentage_progress, createProgressBitmap(progress));
        this.remoteViews.setTextViewText(R.id.tv_ram_percentage, this.context.getString(R.string.percentage_number, new Object[]{Integer.valueOf(progress)}));
        this.remoteViews.setTextColor(R.id.tv_ram_percentage, getRamColor(progress));
        // A unit preference of 1 means Celsius; any other value shows Fahrenheit.
        boolean isCelsius = AppPrefs.getTemperatureUnit(this.context) == 1;
        if (!isCelsius) {
            str = "℉";
        }
        // The color is taken from the Celsius value before conversion, so the same color applies
        // in either unit.
        this.remoteViews.setTextColor(R.id.tv_temperature, CpuCoolerManager.temperatureToColor(cpuTemp));
        if (!isCelsius) {
            cpuTemp = FahrenheitConverter.celsiusToFahrenheit(cpuTemp);
        }
        // The int cast truncates toward zero, so 36.8 in Celsius shows as 36℃.
        this.remoteViews.setTextViewText(R.id.tv_temperature, ((int) cpuTemp) + str);
        // Only one direction is shown: upload in the primary color, download in the default gray.
        if (isUpload) {
            str = "↑" + FormatUtils.formatSize(networkSpeed) + "/s";
            this.remoteViews.setTextColor(R.id.tv_network_speed, this.context.getResources().getColor(R.color.colorPrimary));
        } else {
            str = "↓" + FormatUtils.formatSize(networkSpeed) + "/s";
            this.remoteViews.setTextColor(R.id.tv_network_speed, this.context.getResources().getColor(R.color.toolbar_default_gray));
        }
        this.remoteViews.setTextViewText(R.id.tv_network_speed, str);
        // TextUtils.isEmpty treats null and "" alike, so both show the "total" label.
        if (TextUtils.isEmpty(appName)) {
            this.remoteViews.setTextViewText(R.id.tv_app_name, this.context.getString(R.string.total));
        } else {
            this.remoteViews.setTextViewText(R.id.tv_app_name, appName);
        }
    }

    /**
     * The bitmap returned comes from the drawing cache of the one shared view, so each call
     * redraws that same view.
     */
    public final Bitmap createProgressBitmap(int percentage) {
        if (this.progressView == null) {
            this.progressView = new CircleProgressView(this.context);
            // The view is measured at exactly 36dp square, because 1073741824 is
            // MeasureSpec.EXACTLY and fixes the ring size whatever its content.
            this.progressView.measure(View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(this.context, 36.0f), 1073741824),
                    View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(this.context, 36.0f), 1073741824));
            // This view is never attached to a window, so it is measured and laid out by hand;
            // without that its size is zero and the drawing cache has nothing to draw.
            this.progressView.layout(0, 0, this.progressView.getMeasuredWidth(), this.progressView.getMeasuredHeight());
            this.progressView.setCircleStrokeWidth(DensityUtils.dpToPx(this.context, 3.0f));
            this.progressView.setCircleProgressBgColor(ContextCompat.getColor(this.context, R.color.toolbar_default_gray));
            // getDrawingCache below renders the view into a bitmap only while this is enabled.
            this.progressView.setDrawingCacheEnabled(true);
        }
        this.progressView.setProgress(percentage);
        this.progressView.setCirclePaintColor(getRamColor(percentage));
        return this.progressView.getDrawingCache();
    }

    /**
     * Takes the start color of the colors MemoryColorManager gives the percentage, so the ring and
     * the percentage text use the same color.
     */
    public final int getRamColor(int percentage) {
        return MemoryColorManager.getInstance(this.context).getColorsForPercent(percentage).startColor;
    }

    @SuppressLint("WrongConstant")
    public RemoteViews buildRemoteViews(int memory) {
        this.remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notification_toolbar);
        int style = ToolbarSettings.getToolbarStyle(this.context);
        // Style 2 uses a white background, style 3 a black one; any other style stays transparent
        int cpuColor = Color.TRANSPARENT;
        if (style != 1) {
            if (style == 2) {
                cpuColor = Color.WHITE;
            } else if (style == 3) {
                cpuColor = Color.BLACK;
            }
        }
        // setInt calls setBackgroundColor by name on the notification's root view.
        this.remoteViews.setInt(R.id.v_main, "setBackgroundColor", cpuColor);
        this.remoteViews.setImageViewBitmap(R.id.iv_ram_percentage_progress, createProgressBitmap(memory));
        this.remoteViews.setTextViewText(R.id.tv_ram_percentage, this.context.getString(R.string.percentage_number, new Object[]{Integer.valueOf(memory)}));
        this.remoteViews.setTextColor(R.id.tv_ram_percentage, getRamColor(memory));
        this.remoteViews.setImageViewResource(R.id.iv_feature_clean, R.drawable.ic_notification_junk_clean);
        this.remoteViews.setTextViewText(R.id.tv_feature_clean, this.context.getString(R.string.clean));
        this.remoteViews.setTextViewText(R.id.tv_boost, this.context.getString(R.string.boost));
        // The divider gets one fixed ARGB color for the black style and another for every other
        // style.
        this.remoteViews.setInt(R.id.v_divider, "setBackgroundColor", style == 3 ? -13421773 : -1644826);
        // Every intent opens LandingActivity. In each one except the plain landing intent, the
        // action names the feature page and the "source" extra is set to "Toolbar".
        Intent landingIntent = new Intent(this.context, LandingActivity.class);
        Intent cleanIntent = new Intent(this.context, LandingActivity.class);
        cleanIntent.setAction("action_jump_feature_page_junk_clean");
        cleanIntent.putExtra("source", "Toolbar");
        Intent boostIntent = new Intent(this.context, LandingActivity.class);
        boostIntent.setAction("action_jump_feature_page_phone_booster");
        boostIntent.putExtra("source", "Toolbar");
        Intent coolerIntent = new Intent(this.context, LandingActivity.class);
        coolerIntent.setAction("action_jump_feature_page_cpu_cooler");
        coolerIntent.putExtra("source", "Toolbar");
        Intent batteryIntent = new Intent(this.context, LandingActivity.class);
        batteryIntent.setAction("action_jump_feature_page_battery_saver");
        batteryIntent.putExtra("source", "Toolbar");
        Intent networkIntent = new Intent(this.context, LandingActivity.class);
        networkIntent.setAction("action_jump_feature_page_network_analysis");
        networkIntent.putExtra("source", "Toolbar");
        Intent settingsIntent = new Intent(this.context, LandingActivity.class);
        settingsIntent.setAction("action_jump_feature_page_toolbar_setting");
        settingsIntent.putExtra("source", "Toolbar");
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent that already exists.
        int versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        // Each PendingIntent uses its own request code from 100 to 106, so no two are treated as
        // the same PendingIntent.
        PendingIntent landingPendingIntent = PendingIntent.getActivity(this.context.getApplicationContext(), 100, landingIntent, versionCode);
        PendingIntent cleanPendingIntent = PendingIntent.getActivity(this.context.getApplicationContext(), 101, cleanIntent, versionCode);
        PendingIntent boostPendingIntent = PendingIntent.getActivity(this.context.getApplicationContext(), 102, boostIntent, versionCode);
        PendingIntent coolerPendingIntent = PendingIntent.getActivity(this.context.getApplicationContext(), 103, coolerIntent, versionCode);
        PendingIntent batteryPendingIntent = PendingIntent.getActivity(this.context.getApplicationContext(), 104, batteryIntent, versionCode);
        PendingIntent networkPendingIntent = PendingIntent.getActivity(this.context.getApplicationContext(), 105, networkIntent, versionCode);
        PendingIntent settingsPendingIntent = PendingIntent.getActivity(this.context.getApplicationContext(), 106, settingsIntent, versionCode);
        this.remoteViews.setOnClickPendingIntent(R.id.ll_main, landingPendingIntent);
        this.remoteViews.setOnClickPendingIntent(R.id.ll_clean, cleanPendingIntent);
        this.remoteViews.setOnClickPendingIntent(R.id.ll_cooler, coolerPendingIntent);
        this.remoteViews.setOnClickPendingIntent(R.id.ll_boost, boostPendingIntent);
        // The antivirus slot opens the battery saver page.
        this.remoteViews.setOnClickPendingIntent(R.id.ll_antivirus, batteryPendingIntent);
        this.remoteViews.setOnClickPendingIntent(R.id.v_network, networkPendingIntent);
        this.remoteViews.setOnClickPendingIntent(R.id.iv_toolbar_setting, settingsPendingIntent);
        return this.remoteViews;
    }
}
