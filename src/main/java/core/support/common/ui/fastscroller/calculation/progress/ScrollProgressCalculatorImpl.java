package core.support.common.ui.fastscroller.calculation.progress;

import android.view.MotionEvent;

import core.support.common.ui.fastscroller.calculation.FloatRange;

/**
 * Scroll progress that also maps a touch on the scroller bar to a progress within the bar's
 * range.
 */
public abstract class ScrollProgressCalculatorImpl implements ScrollProgressCalculator {
    public final FloatRange range;

    public ScrollProgressCalculatorImpl(FloatRange range) {
        this.range = range;
    }

    public float calculateScrollProgress(MotionEvent event) {
        float y = event.getY();
        if (y <= range.min) {
            return 0f;
        } else if (y >= range.max) {
            return 1f;
        }
        return (y - range.min) / (range.max - range.min);
    }
}
