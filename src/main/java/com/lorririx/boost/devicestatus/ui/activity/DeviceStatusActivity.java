/*
 * Shows device, CPU, RAM, storage, battery, screen and sensor details. onCreate binds the views,
 * fills the unchanging values once and starts a Timer that fires at once and then every two
 * seconds; each tick reads battery info on the timer thread and posts to a main-thread Handler,
 * where CPU, memory and storage usage are read and drawn. A native banner is loaded into a top
 * card and an interstitial is preloaded for the exit path; onDestroy stops the timer and destroys
 * the banner presenter.
 */
package com.lorririx.boost.devicestatus.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.boost.core.cpucooler.business.FahrenheitConverter;
import app.device.info.CpuInfo;
import app.boost.core.deviceinfo.util.DeviceInfo;
import app.boost.core.deviceinfo.util.ScreenUtils;
import app.cleaner.core.device.info.ScreenInfo;
import app.device.info.SensorUtils;
import app.device.info.StorageUtils;
import app.boost.main.memory.AppHibernateManager;
import app.boost.model.BoostStatus;
import app.core.ThLogger;
import app.ads.AdManager;
import ads.presenter.AdPresenter;
import app.ads.presenter.listener.AdListenerAdapter;
import app.tracker.core.EasyTracker;
import app.foreground.FormatUtils;
import app.boost.config.AppPrefs;
import app.device.BatteryUtils;
import app.device.BatteryUtils.BatteryInfo;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.devicestatus.ui.view.ColorfulHorizontalProgressBar;
import com.lorririx.boost.junkclean.ui.activity.PrepareScanJunkActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceStatusActivity extends FCBaseActivity implements View.OnClickListener {

    public static final ThLogger LOGGER = ThLogger.forClass(DeviceStatusActivity.class);

    /**
     * cancelRefreshTimer requires this to be non-null; onCreate sets it through startRefreshTimer.
     */
    public Timer refreshTimer;

    /**
     * Created in onCreate on the main thread, so it is bound to the main looper and runnables
     * posted from the timer thread run where views may be touched.
     */
    public Handler handler;

    /**
     * Presenter for the top banner; loadTopAd destroys any previous one before replacing it,
     * onDestroy destroys and nulls it, and TopAdListener shows the ad only while it is non-null.
     */
    public AdPresenter adPresenter;

    public TextView deviceTextView;

    public TextView osTextView;

    public TextView cpuInfoTextView;

    public TextView ramInfoTextView;

    public TextView storageInfoTextView;

    public ColorfulHorizontalProgressBar cpuProgressBar;

    public ColorfulHorizontalProgressBar ramProgressBar;

    public ColorfulHorizontalProgressBar storageProgressBar;

    public TextView cpuHardwareTextView;

    public TextView cpuModelTextView;

    public TextView cpuCoresTextView;

    public TextView cpuFrequencyTextView;

    public TextView ramSpaceTextView;

    public TextView romSpaceTextView;

    public TextView sdcardSpaceTextView;

    public TextView healthStatusTextView;

    public TextView currentCapacityTextView;

    public TextView totalCapacityTextView;

    public TextView voltageTextView;

    public TextView temperatureTextView;

    public TextView batteryStatusTextView;

    public TextView chargingStatusTextView;

    public TextView batteryTechnologyTextView;

    public TextView screenResolutionTextView;

    public TextView screenDensityTextView;

    public TextView multipleTouchTextView;

    public TextView acceleratorSensorTextView;

    public TextView magneticFieldSensorTextView;

    public TextView orientationSensorTextView;

    public TextView gyroscopeSensorTextView;

    public TextView lightSensorTextView;

    public TextView distanceSensorTextView;

    public TextView temperatureSensorTextView;

    public class RefreshTimerTask extends TimerTask {
        @Override
        public void run() {
            DeviceStatusActivity.this.refreshUsage();
        }
    }

    /**
     * Receives the banner load result for one card and its inner layout; the card is made visible
     * only once an ad has loaded, and a failed load only logs without touching the card.
     */
    public class TopAdListener extends AdListenerAdapter {
        public final CardView cardView;
        public final LinearLayout adLayout;

        public TopAdListener(CardView cardView, LinearLayout adLayout) {
            this.cardView = cardView;
            this.adLayout = adLayout;
        }

        @Override
        public void onAdLoaded(String str) {
            // A load that completes after the activity has started finishing is ignored, so
            // nothing is shown in a closing screen.
            if (!DeviceStatusActivity.this.isFinishing()) {
                if (DeviceStatusActivity.this.adPresenter != null) {
                    // The white background below is applied again for native ads.
                    this.cardView.setVisibility(View.VISIBLE);
                    if ("Native".equals(str)) {
                        this.adLayout.setBackgroundColor(Color.WHITE);
                    }
                    DeviceStatusActivity.this.adPresenter.showAdForActivity(DeviceStatusActivity.this, this.adLayout);
                    return;
                }
                DeviceStatusActivity.LOGGER.trace("mAdPresenter is null");
            }
        }

        @Override
        public void onAdError() {
            DeviceStatusActivity.LOGGER.error("onAdError");
        }
    }

    // Called from the refresh timer thread; view updates go through the main-thread handler.
    @SuppressLint("SetTextI18n")
    public final void refreshUsage() {
        // CPU usage and the boost status are read inside the posted runnable, so on the main
        // thread, while the battery info just below is read here on the timer thread and only its
        // display is posted.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                DeviceStatusActivity.this.updateCpuAndMemoryInfo(CpuInfo.getCpuUsage(DeviceStatusActivity.this),
                        AppHibernateManager.getInstance(DeviceStatusActivity.this)
                                .getBoostStatus());
            }
        });
        final BatteryInfo batteryInfo = BatteryUtils.getBatteryInfo(this);
        // A null battery reading skips the update, leaving the previously shown battery values in
        // place until a later tick succeeds.
        if (batteryInfo != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    DeviceStatusActivity.this.updateBatteryInfo(batteryInfo);
                }
            });
        }
    }

    /**
     * finish runs after showExitAdOrFinish whatever that did, so the activity is finishing even
     * while an interstitial is on screen; onBackPressed adds its own super call after this.
     */
    public final void exitPage() {
        showExitAdOrFinish();
        finish();
    }

    public final void cancelRefreshTimer() {
        // A cancelled Timer cannot be rescheduled, so startRefreshTimer always builds a new one
        // rather than reusing this field.
        this.refreshTimer.cancel();
        this.refreshTimer = null;
    }

    @SuppressLint({"SetTextI18n"})
    public final void fillStaticInfo() {
        this.deviceTextView.setText(DeviceInfo.getManufacturer() + " " + DeviceInfo.getModel());
        this.osTextView.setText(getString(R.string.text_system_os_version, new Object[]{DeviceInfo.getOsVersion()}));
        this.cpuHardwareTextView.setText(CpuInfo.getCpuHardware(this));
        String cpuModel = CpuInfo.getCpuModel(this);
        this.cpuModelTextView.setText(cpuModel);
        this.cpuCoresTextView.setText(String.valueOf(CpuInfo.getCoreCount()));
        this.cpuFrequencyTextView.setText(CpuInfo.getMaxFrequency(this));
        this.romSpaceTextView.setText(getString(R.string.text_used_total_usage, new Object[]{FormatUtils.formatSize(StorageUtils.getPrimaryStorageUsed()), FormatUtils.formatSize(StorageUtils.getPrimaryStorageTotal())}));
        // Without external storage the SD card row shows the disabled string instead of a
        // used/total pair.
        if (StorageUtils.hasExternalStorage(this)) {
            this.sdcardSpaceTextView.setText(getString(R.string.text_used_total_usage, new Object[]{FormatUtils.formatSize(StorageUtils.getSecondaryStorageUsed(this)), FormatUtils.formatSize(StorageUtils.getSecondaryStorageTotal(this))}));
        } else {
            this.sdcardSpaceTextView.setText(R.string.disabled);
        }
        this.screenResolutionTextView.setText(ScreenInfo.getResolution(this));
        this.screenDensityTextView.setText(ScreenUtils.getScreenDensity(this) + "DPI");
        // Multi-touch is always shown as supported; no device check is made for it.
        this.multipleTouchTextView.setText(R.string.supported);
        // The sensor list is fetched once and each row below tests it for one type code, showing
        // the supported or not_supported string.
        List<Sensor> sensors = SensorUtils.getSensorList(this);
        this.acceleratorSensorTextView.setText(SensorUtils.hasSensorType(sensors, 1) ? R.string.supported : R.string.not_supported);
        this.magneticFieldSensorTextView.setText(SensorUtils.hasSensorType(sensors, 2) ? R.string.supported : R.string.not_supported);
        this.orientationSensorTextView.setText(SensorUtils.hasSensorType(sensors, 3) ? R.string.supported : R.string.not_supported);
        this.gyroscopeSensorTextView.setText(SensorUtils.hasSensorType(sensors, 4) ? R.string.supported : R.string.not_supported);
        this.lightSensorTextView.setText(SensorUtils.hasSensorType(sensors, 5) ? R.string.supported : R.string.not_supported);
        this.distanceSensorTextView.setText(SensorUtils.hasSensorType(sensors, 8) ? R.string.supported : R.string.not_supported);
        // The test is negated and the branches swapped, which gives the same mapping as the rows
        // above: a present sensor shows supported.
        this.temperatureSensorTextView.setText(!SensorUtils.hasSensorType(sensors, 13) ? R.string.not_supported : R.string.supported);
    }

    /**
     * Binds the battery TextViews that updateBatteryInfo fills and wires the drain-apps button to
     * onClick, which only sends a tracker event for it.
     */
    public final void initBatteryViews() {
        this.batteryTechnologyTextView = (TextView) findViewById(R.id.tv_battery_technology);
        this.healthStatusTextView = (TextView) findViewById(R.id.tv_health_status);
        this.currentCapacityTextView = (TextView) findViewById(R.id.tv_current_capacity);
        this.chargingStatusTextView = (TextView) findViewById(R.id.tv_charging_status);
        this.batteryStatusTextView = (TextView) findViewById(R.id.tv_battery_status);
        this.voltageTextView = (TextView) findViewById(R.id.tv_voltage);
        this.temperatureTextView = (TextView) findViewById(R.id.tv_temperature);
        this.totalCapacityTextView = (TextView) findViewById(R.id.tv_total_capacity);
        findViewById(R.id.tv_check_drain_apps).setOnClickListener(this);
    }

    public final void initCpuViews() {
        this.cpuHardwareTextView = (TextView) findViewById(R.id.tv_cpu_hardware);
        this.cpuModelTextView = (TextView) findViewById(R.id.tv_cpu_model);
        this.cpuCoresTextView = (TextView) findViewById(R.id.tv_cpu_cores);
        this.cpuFrequencyTextView = (TextView) findViewById(R.id.tv_cpu_frequency);
        findViewById(R.id.tv_cool_cpu).setOnClickListener(this);
    }

    public final void initDeviceViews() {
        this.deviceTextView = (TextView) findViewById(R.id.tv_device);
        this.osTextView = (TextView) findViewById(R.id.tv_os);
    }

    public final void initScreenViews() {
        this.screenResolutionTextView = (TextView) findViewById(R.id.tv_screen_resolution);
        this.screenDensityTextView = (TextView) findViewById(R.id.tv_screen_density);
        this.multipleTouchTextView = (TextView) findViewById(R.id.tv_multiple_touch_support);
    }

    public final void initSensorViews() {
        this.acceleratorSensorTextView = (TextView) findViewById(R.id.tv_accelerator_sensor);
        this.magneticFieldSensorTextView = (TextView) findViewById(R.id.tv_magnetic_field_sensor);
        this.orientationSensorTextView = (TextView) findViewById(R.id.tv_orientation_sensor);
        this.gyroscopeSensorTextView = (TextView) findViewById(R.id.tv_gyroscope_sensor);
        this.lightSensorTextView = (TextView) findViewById(R.id.tv_light_sensor);
        this.distanceSensorTextView = (TextView) findViewById(R.id.tv_distance_sensor);
        this.temperatureSensorTextView = (TextView) findViewById(R.id.tv_temperature_sensor);
    }

    /**
     * ramSpaceTextView is refreshed on every tick through updateCpuAndMemoryInfo, while the ROM
     * and SD card rows are filled once by fillStaticInfo.
     */
    public final void initStorageViews() {
        this.ramSpaceTextView = (TextView) findViewById(R.id.tv_ram_space);
        this.romSpaceTextView = (TextView) findViewById(R.id.tv_rom_space);
        this.sdcardSpaceTextView = (TextView) findViewById(R.id.tv_sdcard_space);
        findViewById(R.id.tv_clean_storage).setOnClickListener(this);
    }

    public final void initTitleBar() {
        // The default left button routes to exitPage, the same exit path as the system back key,
        // so the interstitial check runs there too.
        TitleBar.Configurator configure = ((TitleBar) findViewById(R.id.title_bar)).getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_device_info);
        configure.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeviceStatusActivity.this.onTitleBarBackClick(view);
            }
        });
        configure.apply();
    }

    public final void initUsageViews() {
        ((RelativeLayout) findViewById(R.id.rl_storage_info)).setOnClickListener(this);
        this.cpuInfoTextView = (TextView) findViewById(R.id.tv_cpu_info);
        this.ramInfoTextView = (TextView) findViewById(R.id.tv_ram_info);
        this.storageInfoTextView = (TextView) findViewById(R.id.tv_storage_info);
        this.cpuProgressBar = (ColorfulHorizontalProgressBar) findViewById(R.id.progress_bar_cpu);
        // Only the CPU bar, which updateCpuAndMemoryInfo feeds a temperature, gets boundaries; the
        // RAM and storage bars get none set here.
        this.cpuProgressBar.setSecondaryBoundary(40);
        this.cpuProgressBar.setThirdBoundary(45);
        this.ramProgressBar = (ColorfulHorizontalProgressBar) findViewById(R.id.progress_bar_ram);
        this.storageProgressBar = (ColorfulHorizontalProgressBar) findViewById(R.id.progress_bar_storage);
        findViewById(R.id.tv_cool).setOnClickListener(this);
        findViewById(R.id.tv_boost).setOnClickListener(this);
        findViewById(R.id.tv_clean).setOnClickListener(this);
    }

    /**
     * Each helper only looks up views and sets click listeners, so their order among themselves
     * does not matter, but all must finish before fillStaticInfo and the timer's first run.
     */
    public final void initViews() {
        initDeviceViews();
        initUsageViews();
        initCpuViews();
        initStorageViews();
        initBatteryViews();
        initScreenViews();
        initSensorViews();
    }

    public final void loadTopAd() {
        if (this.adPresenter != null) {
            this.adPresenter.destroy(this);
        }
        final CardView cardContainer = (CardView) findViewById(R.id.cv_ad_container);
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_ad_container);
        adLayout.setBackgroundColor(Color.WHITE);
        this.adPresenter = AdManager.getInstance().createNativeBannerPresenter(this, "NB_DeviceStatusTop");
        // If no presenter can be created for the placement, the ad card is never made visible and
        // the method stops here.
        if (this.adPresenter == null) {
            LOGGER.error("Create AdPresenter from I_DEVICE_STATUS_TOP_CARD is null");
            return;
        }
        // The callback is attached before loadAd so a load that completes quickly still reaches
        // TopAdListener.
        this.adPresenter.setPresenterCallback(new TopAdListener(cardContainer, adLayout));
        this.adPresenter.loadAd(this);
    }

    public final void showExitAdOrFinish() {
        // If the preloaded interstitial is ready it is shown and finish is called here only when
        // showing fails; otherwise the activity finishes directly, and exitPage calls finish again
        // afterwards in both cases.
        if (AdManager.getInstance().isInterstitialAdLoaded(this, "I_DeviceStatusMain")) {
            LOGGER.trace("Show device status page exit interstitial ads");
            if (!AdManager.getInstance().showInterstitial(this, "I_DeviceStatusMain")) {
                finish();
            }
            return;
        }
        LOGGER.error("Ad not loaded, just finish");
        finish();
    }

    public void updateBatteryInfo(BatteryInfo batteryInfo) {
        this.healthStatusTextView.setText(batteryInfo.health);
        this.currentCapacityTextView.setText(batteryInfo.remainingCapacity + "mAh");
        this.totalCapacityTextView.setText(batteryInfo.fullCapacity + "mAh");
        TextView textView = this.voltageTextView;
        Locale locale = Locale.US;
        double d = (double) batteryInfo.voltage;
        StringBuilder sb = new StringBuilder();
        // The voltage is divided by 1000 and formatted with one decimal under Locale.US so the
        // separator is always a dot, e.g. 4120 becomes 4.1V.
        sb.append(String.format(locale, "%.1f", new Object[]{Double.valueOf(d / 1000.0d)}));
        sb.append("V");
        textView.setText(sb.toString());
        // A unit setting of 1 shows the raw battery temperature with the first symbol; any other
        // value shows the result of toFahrenheitInt with the second symbol.
        boolean isCelsius = AppPrefs.getTemperatureUnit(this) == 1;
        String unitSymbol = isCelsius ? "\u2103" : "\u2109";
        float roundedValue = FahrenheitConverter.toFahrenheitInt(batteryInfo.temperature);
        this.temperatureTextView.setText(isCelsius ? batteryInfo.temperature + unitSymbol : roundedValue + unitSymbol);
        this.batteryStatusTextView.setText(batteryInfo.status);
        this.chargingStatusTextView.setText(batteryInfo.chargingState);
        this.batteryTechnologyTextView.setText(batteryInfo.technology);
    }

    public void updateCpuAndMemoryInfo(int cpuUsage, BoostStatus boostStatus) {
        int temperatureUnit = AppPrefs.getTemperatureUnit(this);
        boolean isCelsius = temperatureUnit == 1;
        String unitSymbol = isCelsius ? "\u2103" : "\u2109";
        // For a unit setting other than 1 only the text copy is converted with
        // celsiusToFahrenheit, and the int cast truncates, e.g. 36.8 is shown as 36.
        float celsius = FahrenheitConverter.getConverter(this).convert(1);
        float convert = isCelsius ? celsius : FahrenheitConverter.celsiusToFahrenheit(celsius);
        StringBuilder sb = new StringBuilder();
        sb.append((int) convert);
        sb.append(unitSymbol);
        String temperatureText = sb.toString();
        // The usage percentage is only shown when it lies strictly between 0 and 100
        boolean isCPUNormalUsage = cpuUsage != 0 && cpuUsage < 100;
        // With usage 37 the inner template gets 37% and the temperature text and the result is
        // wrapped in the CPU template; with usage 0 or at least 100, only the temperature text is
        // passed to the CPU template.
        this.cpuInfoTextView.setText(isCPUNormalUsage
                ? getString(R.string.text_cpu_usage_info, new Object[]{getString(R.string.text_used_total_usage, new Object[]{cpuUsage + "%", temperatureText})})
                : getString(R.string.text_cpu_usage_info, new Object[]{temperatureText}));
        // Truncated to int like the text above, but in Celsius like the bar's boundaries.
        this.cpuProgressBar.setProgress((int) celsius);
        // RAM is written twice from the same boostStatus: here in the usage card and below in
        // ramSpaceTextView in the storage section.
        this.ramInfoTextView.setText(getString(R.string.text_ram_usage_info, new Object[]{getString(R.string.text_used_total_usage, new Object[]{FormatUtils.formatSize(boostStatus.getUsed()), FormatUtils.formatSize(boostStatus.getTotal())})}));
        this.ramProgressBar.setProgress(boostStatus.getUsedPercent());
        this.storageInfoTextView.setText(getString(R.string.text_storage_usage_info, new Object[]{getString(R.string.text_used_total_usage, new Object[]{FormatUtils.formatSize(StorageUtils.getPrimaryStorageUsed()), FormatUtils.formatSize(StorageUtils.getPrimaryStorageTotal())})}));
        this.storageProgressBar.setProgress(StorageUtils.getPrimaryStorageUsedPercent());
        this.ramSpaceTextView.setText(getString(R.string.text_used_total_usage, new Object[]{FormatUtils.formatSize(boostStatus.getUsed()), FormatUtils.formatSize(boostStatus.getTotal())}));
    }

    @Override
    public void onBackPressed() {
        exitPage();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        Class cls;
        // Only the clean group opens another screen, PrepareScanJunkActivity, before sending its
        // event; the cool, boost and drain-check groups send a tracker event and nothing else, and
        // unknown ids are ignored.
        switch (view.getId()) {
            case R.id.rl_storage_info:
            case R.id.tv_clean:
            case R.id.tv_clean_storage:
                cls = PrepareScanJunkActivity.class;
                startActivity(new Intent(this, cls));
                EasyTracker.getInstance().sendEvent("click_clean_in_device_status", null);
                return;
            case R.id.rl_cpu_info:
            case R.id.tv_cool:
            case R.id.tv_cool_cpu:
                EasyTracker.getInstance().sendEvent("click_cool_in_device_status", null);
                return;
            case R.id.rl_ram_info:
            case R.id.tv_boost:
                EasyTracker.getInstance().sendEvent("click_boost_in_device_status", null);
                return;
            case R.id.tv_check_drain_apps:
                EasyTracker.getInstance().sendEvent("click_check_in_device_status", null);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Order matters: the layout must be set before any findViewById, the handler must exist
        // before the timer's first run at delay 0 posts to it, and views must be bound before
        // fillStaticInfo writes to them.
        super.onCreate(bundle);
        setContentView(R.layout.activity_device_status);
        this.handler = new Handler();
        // The interstitial is requested at start so it has the whole visit to load before
        // showExitAdOrFinish checks for it.
        AdManager.getInstance().loadInterstitialAd(this, "I_DeviceStatusMain");
        initTitleBar();
        initViews();
        fillStaticInfo();
        startRefreshTimer();
        loadTopAd();
    }

    @Override
    public void onDestroy() {
        cancelRefreshTimer();
        if (adPresenter != null) {
            adPresenter.destroy(this);
            adPresenter = null;
        }
        super.onDestroy();
    }

    public void onTitleBarBackClick(View view) {
        exitPage();
    }

    // Refreshes the usage info immediately and then every two seconds.
    public final void startRefreshTimer() {
        // scheduleAtFixedRate keeps to the original schedule, so if a run is delayed the missed
        // runs follow in quick succession; each run posts at most two runnables.
        this.refreshTimer = new Timer();
        this.refreshTimer.scheduleAtFixedRate(new RefreshTimerTask(), 0, 2000);
    }
}
