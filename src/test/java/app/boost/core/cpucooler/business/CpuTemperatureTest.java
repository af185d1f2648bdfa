package app.boost.core.cpucooler.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.core.ThLogger;
import app.cpu.cooler.CpuCoolerManager;
import app.cpu.cooler.data.CpuTemperature;

/** The CPU temperature, read from the thermal zones or the battery, and the cooler's readings. */
@RunWith(RobolectricTestRunner.class)
public class CpuTemperatureTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application context = RuntimeEnvironment.getApplication();
    private FahrenheitConverter converter;

    @Before
    public void setUp() throws IOException {
        ThLogger.registerTag(FahrenheitConverter.class, "241F1A2730081A021D2C0B311304080303012D");
        FahrenheitConverter.instance = null;
        CpuCoolerManager.instance = null;
        converter = FahrenheitConverter.getConverter(context);
        converter.thermalDir = folder.newFolder("thermal");
    }

    @After
    public void tearDown() {
        if (converter.handler != null) {
            converter.handler.getLooper().quit();
        }
    }

    private void zone(String name, String temp) throws IOException {
        File zone = new File(converter.thermalDir, name);
        zone.mkdir();
        try (FileWriter writer = new FileWriter(new File(zone, "temp"))) {
            writer.write(temp + "\n");
        }
    }

    @Test
    public void hottestThermalZoneInCelsiusAndFahrenheit() throws IOException {
        zone("thermal_zone0", "45000");
        zone("thermal_zone1", "38");
        zone("thermal_zone2", "n/a");
        new File(converter.thermalDir, "cooling_device0").mkdir();

        assertEquals(45f, converter.convert(1), 0.01f);
        assertEquals(113f, converter.convert(0), 0.01f);
    }

    @Test
    public void withoutThermalZonesTheBatteryTemperatureIsRead() {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));

        assertEquals(31.2f, converter.convert(1), 0.01f);
    }

    @Test
    public void coolingPostsTheReadingsAndRatesTheHotOnes() throws Exception {
        zone("thermal_zone0", "45000");
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            CpuCoolerManager.getInstance(context).startCooling();
            assertTrue(receiver.received.await(5, TimeUnit.SECONDS));
        } finally {
            EventBus.getDefault().unregister(receiver);
        }

        assertEquals(45f, receiver.value, 0.01f);
        // 45 C is warm (level 1) but not overheated (level 2).
        assertEquals(100f, CpuCoolerManager.getInstance(context).getCoolDownRate(1), 0.01f);
        assertEquals(0f, CpuCoolerManager.getInstance(context).getCoolDownRate(2), 0.01f);
    }

    public static class Receiver {
        final CountDownLatch received = new CountDownLatch(1);
        volatile float value;

        @Subscribe
        public void onTemperature(CpuTemperature temperature) {
            value = temperature.value;
            received.countDown();
        }
    }
}
