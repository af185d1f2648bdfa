/*
 * A frame whose first child stays in place while every later child is parked just outside one edge
 * and slid in or out on demand. onFinishInflate collects the sliding children. onLayout moves them
 * off-screen and builds one in and one out ObjectAnimator per child, timed by size relative to the
 * first of them. showChild and hideChild start those animators by index, and activeIndex marks the
 * shown child. While one is shown, a shadow is painted beneath it and a touch down outside it
 * hides it again.
 */
package com.lorririx.boost.common.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.superstorm.cleanmaster.R;

import androidx.core.view.MotionEventCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li> 至少包含两个子视图</li>
 * <li> 显示时再次调用则消失</li>
 * <li> 点击子视图以外区域消失</li>
 * </ul>
 */
public class TranslationView extends FrameLayout {

    /**
     * Edge the panels slide from; only "top", "bottom", "start" and "end" get animators built in
     * onLayout.
     */
    public String direction = "top";
    /**
     * Base duration in ms for the first sliding child; the others scale from it.
     */
    public int duration = 300;

    /**
     * Fill painted just before the active child, so it covers whatever was drawn under that child.
     */
    public int shadowColor = 0x50000000;
    /**
     * Index into childViews and both animator lists for the shown child, or -1 when none is shown.
     */
    public int activeIndex = -1;

    public List<ObjectAnimator> inAnimators = new ArrayList<>();
    public List<ObjectAnimator> outAnimators = new ArrayList<>();
    /**
     * Holds children from index 1 on; child 0 is the content and is never moved.
     */
    public List<View> childViews = new ArrayList<>();
    public boolean animating = false;

    public int viewWidth;
    public int viewHeight;

    public void showChild(int index) {
        // Calling again while a child is shown hides that child instead of switching, whatever
        // index is passed.
        if (activeIndex == -1) {
            animating = true;
            activeIndex = index;
            inAnimators.get(index).start();
        } else {
            hideChild();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public TranslationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down outside the active child hides it; returning true takes the gesture, so the
        // content underneath never gets the tap that closed the panel.
        if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN
                && activeIndex != -1 && !isTouchInChild(ev)) {
            hideChild();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 判断点击事件 是否在子控件之内
     *
     * @param event 需要判断的MotionEvent
     * @return 是否在子控件之内
     */
    public final boolean isTouchInChild(MotionEvent event) {
        // getX/getY include translation, so the box is where the child is drawn after sliding;
        // touches exactly on an edge count as outside.
        View child = childViews.get(activeIndex);
        final float eventX = event.getX();
        final float eventY = event.getY();
        final float left = child.getX();
        final float right = left + child.getWidth();
        final float top = child.getY();
        final float bottom = top + child.getHeight();
        return eventX > left && eventX < right && eventY > top && eventY < bottom;
    }


    public void hideChild() {
        // activeIndex is cleared before the out slide, so drawChild stops painting the shadow, and
        // the EndInvalidateListener redraw at the end of the slide removes it.
        final int index = activeIndex;
        if (index != -1) {
            activeIndex = -1;
            this.outAnimators.get(index).start();
            animating = false;
        }
    }


    public TranslationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With null attrs the defaults "top" and 300 ms stay.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TranslationView);
            final int directionId = 0;
            direction = typedArray.getString(directionId);
            final int durationId = 1;
            duration = typedArray.getInteger(durationId, 300);

            // A missing or empty attribute falls back to "top".
            if (TextUtils.isEmpty(direction)) {
                direction = "top";
            }

            typedArray.recycle();
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {

        // Drawn before super.drawChild, so the shadow sits over earlier children but under the
        // active one.
        if (activeIndex != -1 && (childViews.get(activeIndex) == child)) {
            canvas.drawColor(shadowColor);
        }
        return super.drawChild(canvas, child, drawingTime);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        final int childCount = getChildCount();
        // Child 0 is the content and at least one more child must slide, so fewer than two
        // children is rejected.
        if (childCount < 2) {
            throw new IllegalStateException(" contain two child views at least");
        }

        for (int i = 1; i < childCount; i++) {
            childViews.add(getChildAt(i));
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int size = childViews.size();
        int sourceHeight = 0;
        int sourceWidth = 0;
        // Local copy shadows the field and is recomputed for each child.
        int duration = this.duration;
        // Rebuilt on every layout so each animator index keeps matching its childViews index.
        inAnimators.clear();
        outAnimators.clear();

        for (int i = 0; i < size; i++) {

            final View v = childViews.get(i);
            // The first sliding child sets the reference size, so its ratio is 1 and it gets
            // exactly this.duration.
            if (i == 0) {
                sourceHeight = v.getHeight();
                sourceWidth = v.getWidth();
            }

            ObjectAnimator inAnimator = null;
            ObjectAnimator outAnimator = null;

            switch (direction) {
                case "top":
                    // Scales by height with integer math: base 300, reference 200 px, child 400 px
                    // gives 600 ms, so all panels move at the same speed.
                    duration = this.duration * v.getHeight() / sourceHeight;
                    // Placed with its bottom at the top edge; the in animation shifts it down by
                    // its own height so it ends at 0..height.
                    v.layout(0, -v.getHeight(), v.getWidth(), 0);
                    inAnimator = ObjectAnimator.ofFloat(v, "translationY", 0, v.getHeight());
                    outAnimator = ObjectAnimator.ofFloat(v, "translationY", v.getHeight(), 0);
                    break;

                case "bottom":
                    duration = this.duration * v.getHeight() / sourceHeight;
                    // Uses viewHeight from onSizeChanged to park the child just below the bottom
                    // edge; the in slide moves it up by its height.
                    v.layout(0, viewHeight, v.getWidth(), viewHeight + v.getHeight());
                    inAnimator = ObjectAnimator.ofFloat(v, "translationY", 0, -v.getHeight());
                    outAnimator = ObjectAnimator.ofFloat(v, "translationY", -v.getHeight(), 0);
                    break;

                case "start":
                    duration = this.duration * v.getWidth() / sourceWidth;
                    // Parked left of the left edge and slid right by its width.
                    v.layout(-v.getWidth(), 0, 0, v.getHeight());
                    inAnimator = ObjectAnimator.ofFloat(v, "translationX", 0, v.getWidth());
                    outAnimator = ObjectAnimator.ofFloat(v, "translationX", v.getWidth(), 0);
                    break;

                case "end":
                    duration = this.duration * v.getWidth() / sourceWidth;
                    // Parked right of viewWidth and slid left by its width.
                    v.layout(viewWidth, 0, viewWidth + v.getWidth(), v.getHeight());
                    inAnimator = ObjectAnimator.ofFloat(v, "translationX", 0, -v.getWidth());
                    outAnimator = ObjectAnimator.ofFloat(v, "translationX", -v.getWidth(), 0);
                    break;

                default:
                    break;
            }

            if (inAnimator != null) {
                inAnimator.setDuration(duration);
                // Redrawing at the start makes the shadow behind the newly active child appear.
                inAnimator.addListener(new StartInvalidateListener());
                inAnimators.add(inAnimator);
            }

            if (outAnimator != null) {
                outAnimator.setDuration(duration);
                // 动画结束 重绘
                outAnimator.addListener(new EndInvalidateListener());
                outAnimators.add(outAnimator);

            }

        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stored for onLayout, which parks "bottom" and "end" panels just past these edges.
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public class EndInvalidateListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            invalidate();
        }
    }

    /**
     * 重绘 开始动画
     */
    public class StartInvalidateListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            invalidate();
        }
    }


    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }
}
