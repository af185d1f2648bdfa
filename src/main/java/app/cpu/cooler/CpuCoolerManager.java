/*
 * Exposes CPU cooling through one shared instance that wraps the converter obtained for a context.
 * It also maps a temperature to a level and a display color. The level rules come from
 * FahrenheitConverter, and the color helper turns level 2 or above into red, level 1 into orange
 * and any other level into green.
 */
package app.cpu.cooler;

import android.content.Context;

import app.boost.core.cpucooler.business.FahrenheitConverter;

/**
 * 负责系统的CPU温度检测与冷却
 */
public class CpuCoolerManager {
    public FahrenheitConverter coolerHelper;

    public static volatile CpuCoolerManager instance;

    public CpuCoolerManager(Context context) {
        coolerHelper = FahrenheitConverter.getConverter(context);
    }

    /**
     * Double-checked locking builds one instance; only the first caller's context is used and
     * later contexts are ignored.
     */
    public static CpuCoolerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CpuCoolerManager.class) {
                if (instance == null) {
                    instance = new CpuCoolerManager(context);
                }
            }
        }

        return instance;
    }

    public static int temperatureToLevel(float temperature) {
        return FahrenheitConverter.temperatureToLevel(temperature);
    }

    /**
     * The text color of a Celsius temperature by its level: green, orange, red.
     */
    public static int temperatureToColor(float temperature) {
        int level = temperatureToLevel(temperature);
        if (level >= 2) {
            return 0xFFF44336;
        }
        return level == 1 ? 0xFFFF9800 : 0xFF4CAF50;
    }

    public void startCooling() {
        coolerHelper.startCooling();
    }

    public float getCoolDownRate(int level) {
        return coolerHelper.getCoolDownRate(level);
    }
}
