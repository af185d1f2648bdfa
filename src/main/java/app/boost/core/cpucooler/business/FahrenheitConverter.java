package app.boost.core.cpucooler.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayDeque;

import app.core.ThLogger;
import app.cpu.cooler.data.CpuTemperature;
import app.device.BatteryUtils;

/**
 * The CPU cooler's controller: reads the CPU temperature (the hottest thermal zone, else the
 * battery), gives it in Celsius or Fahrenheit, and once started reads it every 10 seconds, posts
 * it as a CpuTemperature event and keeps the last 30 readings, from which the cool-down rate is
 * taken.
 */
public class FahrenheitConverter {
    public static final ThLogger LOG = ThLogger.forClass(FahrenheitConverter.class);
    public static final long READ_INTERVAL = 10000L;
    public static final int KEPT_READINGS = 30;

    @SuppressLint("StaticFieldLeak")
    public static volatile FahrenheitConverter instance;

    public final Context context;
    public final ArrayDeque<Float> readings = new ArrayDeque<>();
    /**
     * The folder of the thermal zones, each with a "temp" file.
     */
    public File thermalDir = new File("/sys/class/thermal");
    public Handler handler;

    public FahrenheitConverter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FahrenheitConverter getConverter(Context context) {
        if (instance == null) {
            synchronized (FahrenheitConverter.class) {
                if (instance == null) {
                    instance = new FahrenheitConverter(context);
                }
            }
        }
        return instance;
    }

    public static float celsiusToFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }

    public static int toFahrenheitInt(float celsius) {
        return Math.round(celsiusToFahrenheit(celsius));
    }

    /**
     * 0 below 40 C, 1 from 40 C, 2 from 50 C (overheated).
     */
    public static int temperatureToLevel(float temperature) {
        if (temperature >= 50f) {
            return 2;
        }
        return temperature >= 40f ? 1 : 0;
    }

    /**
     * The CPU temperature now, in Celsius for unit 1 and in Fahrenheit for any other unit.
     */
    public float convert(int unit) {
        float celsius = readTemperature();
        return unit == 1 ? celsius : celsiusToFahrenheit(celsius);
    }

    /**
     * Starts the periodic reading once; later calls do nothing.
     */
    public synchronized void startCooling() {
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("CpuTemperatureReader");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new ReadTemperatureRunnable());
    }

    /**
     * The share, in percent, of the kept readings at or above the given level; 0 with no readings.
     */
    public synchronized float getCoolDownRate(int level) {
        if (readings.isEmpty()) {
            return 0;
        }
        int hot = 0;
        for (float temperature : readings) {
            if (temperatureToLevel(temperature) >= level) {
                hot++;
            }
        }
        return hot * 100f / readings.size();
    }

    public synchronized void addReading(float temperature) {
        if (readings.size() >= KEPT_READINGS) {
            readings.removeFirst();
        }
        readings.addLast(temperature);
    }

    /**
     * The hottest plausible thermal zone (its temp file in millidegrees or degrees Celsius); where
     * no zone can be read, the battery temperature; -1 when neither is known.
     */
    public float readTemperature() {
        float max = -1;
        File[] zones = thermalDir.listFiles();
        if (zones != null) {
            for (File zone : zones) {
                float value = readZone(new File(zone, "temp"));
                if (value > 1000) {
                    value /= 1000;
                }
                if (value > 0 && value < 120 && value > max) {
                    max = value;
                }
            }
        }
        if (max < 0) {
            BatteryUtils.BatteryInfo info = BatteryUtils.getBatteryInfo(context);
            if (info != null && info.temperature > 0) {
                max = info.temperature;
            }
        }
        return max;
    }

    public static float readZone(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? -1 : Float.parseFloat(line.trim());
        } catch (IOException | NumberFormatException | SecurityException e) {
            return -1;
        }
    }

    public class ReadTemperatureRunnable implements Runnable {
        @Override
        public void run() {
            float temperature = readTemperature();
            if (temperature > 0) {
                addReading(temperature);
                EventBus.getDefault().post(new CpuTemperature(temperature));
            } else {
                LOG.trace("No temperature sensor could be read");
            }
            handler.postDelayed(this, READ_INTERVAL);
        }
    }
}
