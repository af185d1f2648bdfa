package com.lorririx.boost.devicestatus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.boost.BoostTestSupport;
import app.boost.config.AppPrefs;
import app.boost.core.cpucooler.business.FahrenheitConverter;
import app.boost.model.BoostStatus;

/** Device status shows the RAM, storage and battery rows of the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application context = RuntimeEnvironment.getApplication();

    private String text(DeviceStatusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsRamStorageAndBatteryRows() throws Exception {
        BoostTestSupport.register();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));

        DeviceStatusActivity activity = Robolectric.buildActivity(DeviceStatusActivity.class,
                new Intent(context, DeviceStatusActivity.class)).setup().get();
        for (int i = 0; i < 100 && text(activity, R.id.tv_ram_space).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("3.0 GB / 4.0 GB", text(activity, R.id.tv_ram_space));
        assertTrue(text(activity, R.id.tv_rom_space).contains(" / "));
        assertEquals("Charging", text(activity, R.id.tv_battery_status));
    }

    @Test
    public void cpuBarTakesCelsiusWhileTheTextShowsFahrenheit() throws Exception {
        BoostTestSupport.register();
        AppPrefs.setTemperatureUnit(context, 2);
        FahrenheitConverter.instance = null;
        File zone = folder.newFolder("thermal_zone0");
        Files.write(new File(zone, "temp").toPath(), "45000\n".getBytes());
        FahrenheitConverter.getConverter(context).thermalDir = folder.getRoot();

        DeviceStatusActivity activity = Robolectric.buildActivity(DeviceStatusActivity.class,
                new Intent(context, DeviceStatusActivity.class)).setup().get();
        activity.updateCpuAndMemoryInfo(0, new BoostStatus(4L << 30, 1L << 30));

        assertTrue(text(activity, R.id.tv_cpu_info).contains("113\u2109"));
        assertEquals(45, activity.cpuProgressBar.getProgress());
        activity.cancelRefreshTimer();
        FahrenheitConverter.instance = null;
    }
}
