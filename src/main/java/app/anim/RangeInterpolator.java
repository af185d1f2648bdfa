package app.anim;

import core.support.common.ui.fastscroller.calculation.FloatRange;

/**
 * Maps a progress from 0 to 1 onto a range, and clamps positions into it.
 */
public class RangeInterpolator {
    private final FloatRange range;

    public RangeInterpolator(FloatRange range) {
        this.range = range;
    }

    public float lerp(float progress) {
        return range.min + (range.max - range.min) * progress;
    }

    public float clampToRange(float value) {
        return Math.max(range.min, Math.min(range.max, value));
    }
}
