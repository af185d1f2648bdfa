/*
 * A RecyclerView that draws a pinned group header on top of its items. setPinnedHeaderView
 * supplies the header, onMeasure measures it, and onLayout places it and calls updatePinnedHeader.
 * That method asks the adapter, which must implement PinnedHeaderAdapter, for the state at the
 * first visible position, then sets the header's offset, alpha and visibility. dispatchDraw draws
 * the header after the list's children.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView which supports group header view
 */
public class PinnedHeaderRecyclerView extends ThinkRecyclerView {
    public PinnedHeaderAdapter pinnedHeaderAdapter;
    public View pinnedHeaderView;
    public boolean pinnedHeaderVisible;
    public int pinnedHeaderWidth;
    public int pinnedHeaderHeight;

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns early when no header view is set. Otherwise the adapter must already be set, because
     * it is used without a null check.
     */
    public void updatePinnedHeader(int firstVisibleItem) {
        if (pinnedHeaderView == null)
            return;

        int state = pinnedHeaderAdapter.getHeaderState(firstVisibleItem);
        switch (state) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE: {
                pinnedHeaderVisible = false;
                break;
            }

            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
                pinnedHeaderAdapter.configurePinnedHeader(pinnedHeaderView, firstVisibleItem, 255);
                // Re-lays out the header only when it has moved away from the top, which avoids a
                // layout on every call.
                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
                }
                pinnedHeaderVisible = true;
                break;
            }

            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED: {
                View firstView = getChildAt(0);
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = pinnedHeaderView.getHeight();
                    int y;
                    int alpha;
                    // While the first item's bottom is above the header's bottom, the header
                    // slides up and fades in step. For example, a header 40 high with bottom 30
                    // gives y = -10 and alpha = 255 * 30 / 40 = 191.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha = 255 * (headerHeight + y) / headerHeight;
                    } else {
                        y = 0;
                        alpha = 255;
                    }
                    pinnedHeaderAdapter.configurePinnedHeader(pinnedHeaderView, firstVisibleItem, alpha);
                    if (pinnedHeaderView.getTop() != y) {
                        pinnedHeaderView.layout(0, y, pinnedHeaderWidth, pinnedHeaderHeight + y);
                    }
                    pinnedHeaderVisible = true;
                }
                break;
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeaderVisible) {
            // Drawn last, so the header covers the items beneath it.
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }

    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
            // The adapter position of the first child view is used as the first visible item.
            int firstVisibleItemPos = getChildAdapterPosition(getChildAt(0));
            updatePinnedHeader(firstVisibleItemPos);
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (pinnedHeaderView != null) {
            measureChild(pinnedHeaderView, widthSpec, heightSpec);
            pinnedHeaderWidth = pinnedHeaderView.getMeasuredWidth();
            pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException when the adapter does not implement
        // PinnedHeaderAdapter.
        pinnedHeaderAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        // Any call throws a RuntimeException.
        throw new RuntimeException("Should not call this method directly!");
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;

        if (pinnedHeaderView != null) {
            // Fading edges are turned off while a header is set. requestLayout then makes
            // onMeasure and onLayout size and place the new header.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * Implemented by the adapter. getHeaderState returns one of the three constants for a
     * position, and configurePinnedHeader binds the header view for that position with the alpha
     * computed in updatePinnedHeader.
     */
    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED = 2;

        void configurePinnedHeader(View v, int position, int alpha);

        int getHeaderState(int pos);
    }
}
