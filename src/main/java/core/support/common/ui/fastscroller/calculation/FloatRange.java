package core.support.common.ui.fastscroller.calculation;

/**
 * The span of Y positions, in the scroller's coordinates, that the handle's centre may take.
 */
public class FloatRange {
    public final float min;
    public final float max;

    public FloatRange(float min, float max) {
        this.min = min;
        this.max = max;
    }
}
