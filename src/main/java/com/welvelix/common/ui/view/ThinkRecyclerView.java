/*
 * Extends RecyclerView with an optional empty-state view, an optional grid span count computed
 * from width, and a switch that swallows touches. setAdapter moves one shared data observer to the
 * new adapter, and the observer, bindEmptyView and setVisibility all recompute the empty view
 * through updateEmptyView. Span fitting happens in onMeasure once setAutoFitGridLayoutColumnWidth
 * has enabled it.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ThinkRecyclerView extends RecyclerView {

    /**
     * One observer instance, unregistered from the old adapter and registered on the new one in
     * setAdapter.
     */
    public final AdapterDataObserver dataObserver = new EmptyViewObserver();
    public EmptyChecker emptyChecker;
    public View emptyView;
    /**
     * Only setAutoFitGridLayoutColumnWidth sets this; a columnWidth given in XML is read but does
     * not enable fitting by itself.
     */
    public boolean autoFitEnabled;
    public int autoFitColumnWidth;
    public boolean interactive = true;

    public ThinkRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public void bindEmptyView(View emptyView, EmptyChecker emptyChecker) {
        this.emptyChecker = emptyChecker;
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * columnWidth is -1 when the attribute or the attribute set is missing; motion splitting is
     * turned off so one gesture is not split across several children.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        autoFitEnabled = false;
        setMotionEventSplittingEnabled(false);

        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            autoFitColumnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        } else {
            autoFitColumnWidth = -1;
        }
    }

    /**
     * A bound EmptyChecker takes precedence over the adapter's item count; with neither checker
     * nor adapter the empty view is hidden.
     */
    public final void updateEmptyView() {
        if (emptyView != null) {
            if (emptyChecker != null) {
                emptyView.setVisibility(emptyChecker.isEmpty() ? VISIBLE : GONE);
            } else if (getAdapter() != null) {
                emptyView.setVisibility(getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
            } else {
                emptyView.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When not interactive, returns true without dispatching, so touches are consumed and
        // never reach the list or its children.
        return !interactive || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Requires a GridLayoutManager once fitting is on. Example: width 1080 and column 300
        // gives 1080/300 = 3 spans; width 200 gives 0, which Math.max raises to 1.
        if (autoFitEnabled && autoFitColumnWidth > 0) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
            gridLayoutManager.setSpanCount(Math.max(1, getMeasuredWidth() / autoFitColumnWidth));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        updateEmptyView();
    }

    public void setAutoFitGridLayoutColumnWidth(int autoFitColumnWidth) {
        this.autoFitColumnWidth = autoFitColumnWidth;
        this.autoFitEnabled = true;
    }

    public void setEmptyView(View emptyView) {
        bindEmptyView(emptyView, null);
    }

    public void setIsInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Hiding the list always hides the empty view; making it visible again recomputes it from the
     * current data.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (emptyView != null) {
            if (visibility == GONE || visibility == INVISIBLE) {
                emptyView.setVisibility(GONE);
            } else {
                updateEmptyView();
            }
        }
    }

    public interface EmptyChecker {
        boolean isEmpty();
    }

    /**
     * Reacts to full changes, inserts and removals, the events through which the item count can
     * change.
     */
    public class EmptyViewObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    }

}
