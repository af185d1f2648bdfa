package core.support.common.ui.fastscroller.calculation.progress;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.support.common.ui.fastscroller.calculation.FloatRange;

/**
 * Scroll progress of a list laid out by a LinearLayoutManager with rows of equal height: the
 * last fully visible row's place among the rows that can scroll into view.
 */
public class LinearProgressCalculator extends ScrollProgressCalculatorImpl {

    public LinearProgressCalculator(FloatRange range) {
        super(range);
    }

    @Override
    public float calculateScrollProgress(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View firstChild = recyclerView.getChildAt(0);
        if (layoutManager == null || firstChild == null || firstChild.getHeight() == 0) {
            return 0f;
        }
        int rowsInWindow = recyclerView.getHeight() / firstChild.getHeight();
        int scrollableRows = recyclerView.getAdapter().getItemCount() - rowsInWindow;
        if (scrollableRows <= 0) {
            return 0f;
        }
        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        return Math.max(0f, Math.min(1f, (float) (lastVisible - rowsInWindow + 1) / scrollableRows));
    }
}
