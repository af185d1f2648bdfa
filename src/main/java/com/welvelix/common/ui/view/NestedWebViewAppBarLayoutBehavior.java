package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * This Behavior class works in conjunction with NestedWebView. It detects the collapsed state of
 * AppBarLayout, and informs NestedWebView, which uses it to handle scroll events.
 */
public class NestedWebViewAppBarLayoutBehavior extends AppBarLayout.Behavior {
    private View scrollTarget;

    public NestedWebViewAppBarLayoutBehavior() {
        super();
    }

    public NestedWebViewAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the first Toolbar met in a depth-first search of the children, in order.
     * Returns null when nothing is found.
     */
    private Toolbar findToolbar(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof Toolbar) {
                return (Toolbar) child;
            } else if (child instanceof ViewGroup) {
                Toolbar toolbar = findToolbar((ViewGroup) child);
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }

    /**
     * Detects whether AppBarLayout is collapsed, and informs the NestedWebView.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dxConsumed, int dyConsumed, int[] consumed, int type) {
        if (target instanceof NestedWebView) {
            // The target is looked up once, on the first pre-scroll from a NestedWebView, and kept
            // for later events.
            if (scrollTarget == null) {
                // Look up the Toolbar once and keep it
                scrollTarget = findToolbar(appBarLayout);
                // Track the first child of AppBarLayout if Toolbar isn't available
                if (scrollTarget == null) {
                    if (appBarLayout.getChildCount() > 0)
                        scrollTarget = appBarLayout.getChildAt(0);

                    if (scrollTarget == null)
                        return;
                }
            }

            // Locate the bottom of the scroll target
            int[] scrollTargetLocation = new int[2];
            scrollTarget.getLocationOnScreen(scrollTargetLocation);
            int scrollTargetBottom = scrollTargetLocation[1] + scrollTarget.getHeight();

            // Locate the top of the NestedWebView
            int[] nestedWebViewLocation = new int[2];
            target.getLocationOnScreen(nestedWebViewLocation);
            int nestedWebViewTop = nestedWebViewLocation[1];

            // Query the location of the AppBarLayout
            nestedWebViewLocation = new int[2];
            appBarLayout.getLocationOnScreen(nestedWebViewLocation);

            NestedWebView nestedWebView = (NestedWebView) target;
            // Tell NestedWebView if AppBarLayout is collapsed, by comparing the top bound of the WebView
            // with the bottom bound of the scroll target
            if (nestedWebViewTop <= scrollTargetBottom) {
                nestedWebView.updateScrollState(true, dyConsumed);
            } else {
                nestedWebView.updateScrollState(false, dyConsumed);
            }

        }

        // The base behavior still runs after the WebView is informed, so the AppBarLayout keeps
        // scrolling as usual.
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dxConsumed, dyConsumed, consumed, type);
    }
}
