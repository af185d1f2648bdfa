package com.lorririx.boost.devicestatus.p205ui.activity;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.boost.BoostTestSupport;

/** Device status shows the RAM, storage and battery rows of the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusActivityTest {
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
}
