/*
 * Picks the three-color gradient that reflects memory pressure from fixed safe, warning and danger
 * schemes, read from color resources when the shared instance is built. A scheme is chosen either
 * from a used-memory percentage, blending warning into danger from 71 to 80 percent, or from a
 * mode and byte threshold set through setMemoryState. After register, memory usage events on the
 * EventBus become MemoryColorEvent posts when remote config allows it. getCurrentUsageColor picks
 * between the two strategies by a remote config flag.
 */
package app.boost.config;

import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;

import androidx.core.content.ContextCompat;

import app.boost.main.memory.AppHibernateManager;
import app.boost.model.BoostStatus;
import app.boost.model.MemoryUsageEvent;

import com.superstorm.cleanmaster.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemoryColorManager {
    @SuppressLint("StaticFieldLeak")
    public static volatile MemoryColorManager instance;
    /**
     * Application context, so the static instance keeps no Activity alive.
     */
    public Context appContext;
    public final ColorScheme safeColors;
    public final ColorScheme warningColors;
    public final ColorScheme dangerColors;
    /**
     * Byte value compared against 50 MB and 300 MB in mode 2; getTotalMemory returns it.
     */
    public long memoryThreshold = 0;
    /**
     * 0 selects danger, 2 selects by memoryThreshold, and any other value selects safe.
     */
    public int memoryMode = 1;
    public MemoryColorManager(Context context) {
        appContext = context.getApplicationContext();
        safeColors = new ColorScheme(ContextCompat.getColor(context, R.color.colorPrimary),

                ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.index_color_blue_end));
        warningColors = new ColorScheme(
                ContextCompat.getColor(context, R.color.index_color_orange_start),
                ContextCompat.getColor(context, R.color.index_color_orange_middle),
                ContextCompat.getColor(context, R.color.index_color_orange_end));
        dangerColors = new ColorScheme(
                ContextCompat.getColor(context, R.color.index_color_red_start),
                ContextCompat.getColor(context, R.color.index_color_red_middle),
                ContextCompat.getColor(context, R.color.index_color_red_end));
    }
    public static MemoryColorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MemoryColorManager.class) {
                if (instance == null) {
                    instance = new MemoryColorManager(context);
                }
            }
        }
        return instance;
    }
    public void setMemoryState(int mode, long threshold) {
        this.memoryMode = mode;
        this.memoryThreshold = threshold;
    }
    public void register() {
        // The isRegistered check makes repeated calls register only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Blends each color pair in ARGB space by weight (percentage - lowerBound) / (upperBound -
     * lowerBound). Example: 75 between 70 and 80 gives 0.5, halfway between the two schemes. The
     * bounds must differ, or the weight is not finite.
     */
    public final ColorScheme interpolateColor(ColorScheme startScheme, ColorScheme endScheme, int lowerBound, int upperBound, int percentage) {
        ArgbEvaluator evaluator = new ArgbEvaluator();
        float weight = (percentage - lowerBound) / (float) (upperBound - lowerBound);
        return new ColorScheme(
                (int) evaluator.evaluate(weight, startScheme.startColor, endScheme.startColor),
                (int) evaluator.evaluate(weight, startScheme.middleColor, endScheme.middleColor),
                (int) evaluator.evaluate(weight, startScheme.endColor, endScheme.endColor)
        );
    }
    public ColorScheme getWarningColors() {
        return this.warningColors;
    }
    public ColorScheme getSafeColors() {
        return this.safeColors;
    }
    public long getTotalMemory() {
        return this.memoryThreshold;
    }
    public int getMemoryMode() {
        return this.memoryMode;
    }
    public ColorScheme getDefaultColors(Context context) {
        return this.safeColors;
    }
    public ColorScheme getDangerColors() {
        return this.dangerColors;
    }
    /**
     * Returns the same danger scheme as getDangerColors.
     */
    public ColorScheme getCriticalColors() {
        return this.dangerColors;
    }
    public int getCurrentUsageColor() {
        // With the clean entry enabled the mode-based scheme decides, otherwise the boost status
        // does; only the middle color is returned.
        int usage = RemoteConfig.shouldShowCleanInEntry(this.appContext) ?
                getColorsForMemoryMode().middleColor :
                getColorsForUsage(AppHibernateManager.getInstance(this.appContext).getBoostStatus()).middleColor;
        return usage;
    }

    public static int getLowUsageLimit() {
        return 60;
    }

    public static class ColorScheme {
        public int endColor;
        public int middleColor;
        public int startColor;

        public ColorScheme(int start, int middle, int end) {
            this.startColor = start;
            this.middleColor = middle;
            this.endColor = end;
        }
    }

    /**
     * Animation evaluator that blends two ColorScheme values color by color, so a whole gradient
     * animates as one value.
     */
    public static class ColorEvaluator implements TypeEvaluator {
        public ArgbEvaluator argbEvaluator = new ArgbEvaluator();

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            ColorScheme start = (ColorScheme) startValue;
            ColorScheme end = (ColorScheme) endValue;
            return new ColorScheme(((Integer) this.argbEvaluator.evaluate(fraction,
                    start.startColor,
                    end.startColor)).intValue(

            ), ((Integer) this.argbEvaluator.evaluate(fraction,
                    start.middleColor,
                    end.middleColor)).intValue(

            ), ((Integer) this.argbEvaluator.evaluate(fraction,
                    start.endColor,
                    end.endColor)).intValue(

            ));
        }
    }

    /**
     * Example: 60 gives safe, 65 and 70 give warning, 75 gives an even warning and danger blend,
     * 80 reaches the danger colors through the blend, and 81 or more gives danger directly.
     */
    public ColorScheme getColorsForPercent(int percent) {
        ColorScheme colorScheme;
        if (percent <= MemoryColorManager.getLowUsageLimit()) {
            colorScheme = this.safeColors;
        } else if (percent <= 70) {
            colorScheme = this.warningColors;
        } else if (percent <= 80) {
            colorScheme = interpolateColor(this.warningColors, this.dangerColors, 70, 80, percent);
        } else {
            colorScheme = this.dangerColors;
        }
        return colorScheme;
    }

    public ColorScheme getColorsForUsage(BoostStatus boostStatus) {
        // A selected boost status maps to safe whatever its used percentage.
        return boostStatus.isSelected() ? this.safeColors : getColorsForPercent(boostStatus.getUsedPercent());
    }

    public class MemoryColorEvent {
        public ColorScheme colors;

        public MemoryColorEvent(MemoryColorManager memoryColorManager, ColorScheme colorScheme) {
            this.colors = colorScheme;
        }
    }

    public final ColorScheme getColorsForMemoryMode() {
        ColorScheme colorScheme;
        int i = memoryMode;
        if (i == 0) {
            colorScheme = this.dangerColors;
        } else if (i == 1) {
            colorScheme = this.safeColors;
        } else if (i != 2) {
            colorScheme = this.safeColors;
        } else {
            // Thresholds: 50 MB and 300 MB
            long j = this.memoryThreshold;
            // Below 50 MB is safe, 50 MB up to and including 300 MB is warning, and anything above
            // is danger; for example 100 MB gives warning.
            if (j < 52428800) {
                colorScheme = this.safeColors;
            } else if (j <= 314572800) {
                colorScheme = this.warningColors;
            } else {
                colorScheme = this.dangerColors;
            }
        }
        return colorScheme;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMemoryUsageUpdateEvent(MemoryUsageEvent memoryUsageEvent) {
        if (!RemoteConfig.shouldShowCleanInEntry(this.appContext) &&
                RemoteConfig.shouldReflectColorWithMem(this.appContext)) {
            EventBus.getDefault().post(new MemoryColorEvent(this, getColorsForUsage(memoryUsageEvent
                    .info)));
        }
    }
}
