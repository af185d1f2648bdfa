package core.support.common.ui.fastscroller.calculation.progress;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells how far a list is scrolled, from 0 (top) to 1 (bottom).
 */
public interface ScrollProgressCalculator {
    float calculateScrollProgress(RecyclerView recyclerView);
}
