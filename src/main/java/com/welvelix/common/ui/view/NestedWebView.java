package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * A WebView that takes part in nested scrolling.
 * <p>
 * WebView doesn't implement the NestedScrollingChild interfaces, so the nested scroll events
 * are dispatched here by hand.
 */
public class NestedWebView extends ThWebView implements NestedScrollingChild {
    /**
     * The WebView handles the scrolling
     */
    private static final int SCROLL_MODE_WEBVIEW = 2;

    /**
     * The parent of the WebView (CoordinatorLayout) handles the scrolling
     */
    private static final int SCROLL_MODE_COORDINATOR_LAYOUT = 1;

    /**
     * Neither the WebView nor the parent gets priority.
     */
    private static final int SCROLL_MODE_NORMAL = 0;

    public int touchSlop;
    public int lastMotionY;

    /**
     * Flag to indicate that the touch event is being tracked
     */
    public boolean dragging;

    /**
     * Scratch arrays reused on every move event. The nested scroll helper fills them, and index 1
     * holds the vertical value.
     */
    public int[] consumedOffset = new int[2];
    public int[] offsetInWindow = new int[2];

    public NestedScrollingChildHelper nestedScrollHelper;

    public int scrollMode = SCROLL_MODE_NORMAL;
    /**
     * Set by the AppBarLayout behavior through updateScrollState. It decides who handles move
     * events in onTouchEvent.
     */
    public boolean appBarCollapsed;

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initNestedScroll();
    }

    /**
     * Called by the AppBarLayout behavior during pre-scroll. For example, at the top with the bar
     * expanded, the parent scrolls. With the bar collapsed and the page scrolled, moving back up,
     * the WebView scrolls.
     */
    public void updateScrollState(boolean isCollapsed, int dy) {
        appBarCollapsed = isCollapsed;

        boolean top = getScrollY() == 0;
        boolean scrollDown = dy > 0;
        // Set scroll mode according to the current state
        if (top && (!isCollapsed || !scrollDown)) {
            scrollMode = SCROLL_MODE_COORDINATOR_LAYOUT;
        } else if (isCollapsed && ((scrollDown && top) || (!scrollDown && !top))) {
            scrollMode = SCROLL_MODE_WEBVIEW;
        } else {
            scrollMode = SCROLL_MODE_NORMAL;
        }
    }

    /**
     * Set up the necessary components needed to handle nested scroll
     */
    public void initNestedScroll() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        // The helper must exist before nested scrolling is enabled, because the overridden setter
        // forwards to it.
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Record the initial Y position
                lastMotionY = (int) ev.getY();
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                // The touch event is being tracked
                dragging = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // If scroll movement is large enough, record the new position and stop the nested scroll
                int y = (int) ev.getY();
                if (Math.abs(y - lastMotionY) > touchSlop) {
                    lastMotionY = y;
                    stopNestedScroll();
                    // Hands the move to the WebView's own intercept logic once it passes the touch
                    // slop.
                    return super.onInterceptTouchEvent(ev);
                }
                break;
            }

            // Stop nested scrolling
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                stopNestedScroll();
                return super.onInterceptTouchEvent(ev);
            }

            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Record the initial Y position
                lastMotionY = (int) ev.getY();
                // Start new nested scroll
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            }

            // Stop nested scroll and tracking the event when a touch event is cancelled
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                stopNestedScroll();
                break;
            }

            // Stop nested scroll and tracking the event when a touch event is finished
            case MotionEvent.ACTION_UP: {
                dragging = false;
                stopNestedScroll();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Fetch current Y position
                int y = (int) ev.getY();

                // Calculate the distance moved since last Y position
                int deltaY = lastMotionY - y;

                // Dispatch the delta offset to the parent scroller
                if (dispatchNestedPreScroll(0, deltaY, consumedOffset, offsetInWindow)) {
                    // The parent got first claim on the move, so only what it left over goes on.
                    deltaY -= consumedOffset[1];
                }
                // If the touch event is being tracked
                if (dragging) {
                    // Get the new touch position
                    lastMotionY = y - offsetInWindow[1];
                    int nestedOffsetY = 0;
                    // In SCROLL_MODE_WEBVIEW, don't give up the scroll opportunity
                    if (scrollMode != SCROLL_MODE_WEBVIEW) {
                        // Outside WebView mode, the whole remaining delta is reported as
                        // unconsumed so the parent can scroll with it.
                        nestedOffsetY = deltaY;
                    }
                    // Dispatch the remaining scroll to the nested scrolling parent
                    if (dispatchNestedScroll(0, 0, 0, nestedOffsetY, offsetInWindow)) {
                        // Record last Y position if offset occurs
                        lastMotionY -= offsetInWindow[1];
                    }

                }
                break;
            }

            default:
                break;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // While the app bar is collapsed, let the WebView handle the move
            return appBarCollapsed ? super.onTouchEvent(ev) : true;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }
}
