package com.welvelix.common.ui.recyclerviewfastscroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.superstorm.cleanmaster.R;

import core.support.common.ui.fastscroller.calculation.progress.ScrollProgressCalculator;
import core.support.common.ui.fastscroller.calculation.progress.ScrollProgressCalculatorImpl;

/**
 * A scroll bar with a handle for a RecyclerView: the handle follows the list's scrolling, and
 * dragging it scrolls the list. While in use it shows on scrolling and hides after the timeout.
 */
public abstract class AbsRecyclerViewFastScroller extends FrameLayout {
    public View bar;
    public View handle;
    public boolean grabbingHandle;
    public RecyclerView recyclerView;
    private long timeout;
    private boolean inUse = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new HideRunnable();
    private final RecyclerView.OnScrollListener onScrollListener = new ListScrollListener();

    public AbsRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        bar = findViewById(R.id.fast_scroller_bar);
        handle = findViewById(R.id.fast_scroller_handle);
        setOnTouchListener(new HandleTouchListener());
    }

    public abstract int getLayoutResourceId();

    public abstract void onCreateScrollProgressCalculator();

    public abstract ScrollProgressCalculator getScrollProgressCalculator();

    public abstract void moveHandleToPosition(float progress);

    public abstract void moveHandleToTouch(MotionEvent event);

    public abstract boolean isTouchOnHandle(MotionEvent event);

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    /**
     * Milliseconds after the last scroll or drag before the scroller hides; 0 keeps it shown.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
        setVisibility(inUse && timeout <= 0 ? VISIBLE : GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getScrollProgressCalculator() == null) {
            onCreateScrollProgressCalculator();
        }
    }

    private void showForAWhile() {
        setVisibility(VISIBLE);
        handler.removeCallbacks(hideRunnable);
        if (timeout > 0 && !grabbingHandle) {
            handler.postDelayed(hideRunnable, timeout);
        }
    }

    public class HideRunnable implements Runnable {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    }

    public class ListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!inUse || grabbingHandle || getScrollProgressCalculator() == null) {
                return;
            }
            if (dx != 0 || dy != 0) {
                showForAWhile();
            }
            moveHandleToPosition(getScrollProgressCalculator().calculateScrollProgress(recyclerView));
        }
    }

    public class HandleTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ScrollProgressCalculator calculator = getScrollProgressCalculator();
            if (recyclerView == null || !(calculator instanceof ScrollProgressCalculatorImpl)) {
                return false;
            }
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                if (!isTouchOnHandle(event)) {
                    return false;
                }
                grabbingHandle = true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                grabbingHandle = false;
                showForAWhile();
                return true;
            }
            showForAWhile();
            moveHandleToTouch(event);
            int itemCount = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
            if (itemCount > 0) {
                float progress = ((ScrollProgressCalculatorImpl) calculator).calculateScrollProgress(event);
                recyclerView.scrollToPosition(Math.min(itemCount - 1, (int) (progress * itemCount)));
            }
            return true;
        }
    }
}
