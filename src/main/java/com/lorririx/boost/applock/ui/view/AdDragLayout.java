/*
 * A two-page ViewPager whose first page takes 83% of the width, so the second page peeks in at the
 * edge. The second page hosts a 300dp-wide container that is handed to a DragListener to fill.
 * Scroll progress goes to the listener as a fraction, and startSlideAnimation moves the pager
 * toward the second page with a fake drag driven by a ValueAnimator. The fake drag is begun before
 * the animator's updates call fakeDragBy, and it is ended through endDragSafely.
 */
package com.lorririx.boost.applock.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.foreground.DensityUtils;

public class AdDragLayout extends ViewPager {

    public AdDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public void startSlideAnimation() {
        // Animates from 0 to the pager's current width over 500 ms. Before layout the width is 0,
        // so the pager doesn't move.
        ValueAnimator animator = ValueAnimator.ofInt(0, getWidth()).
                setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new SlideEndListener());
        animator.addUpdateListener(new SlideAnimatorListener());
        // Begun before start so the first update finds a fake drag in progress.
        beginFakeDrag();
        animator.start();
    }

    public final void initLayout() {
        setPadding(1,0,1,0);
        setPageMargin(1);
        setClipToPadding(false);
        setAdapter(new DragPageAdapter());
        addOnPageChangeListener(pageChangeListener);
    }

    public DragListener listener;
    public final OnPageChangeListener pageChangeListener = new PageChangeListener();

    public class DragPageAdapter extends PagerAdapter {

        @Override
        public float getPageWidth(int position) {
            // Page 0 is 0.83 of the pager width, which leaves 17% for the start of page 1.
            if (position == 0) {
                return 0.83f;
            }
            return 1.0f;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout pageParent = new LinearLayout(container.getContext());
            pageParent.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pageParent.setGravity(Gravity.CENTER);
            container.addView(pageParent);

            FrameLayout pageContent = new FrameLayout(container.getContext());
            pageContent.setLayoutParams(new ViewGroup.LayoutParams(
                    DensityUtils.dpToPx(container.getContext(), 300),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            pageParent.addView(pageContent);
            // Only page 1 gets a callback. A listener set after page 1 has been instantiated won't
            // receive its container.
            if (position == 1 && listener != null) {
                listener.onSecondPageReady(pageContent);
            }
            return pageParent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match test and
            // destroyItem can cast the object back to a View.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    public interface DragListener {

        void onSecondPageReady(ViewGroup pageView);

        void onDrag(float offset);
    }

    public class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null) {
                // positionOffset runs from 0 toward 1 while moving from position to the next page;
                // halfway from page 0 to page 1 gives 0.5.
                listener.onDrag(positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public class SlideAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        public int lastValue = 0;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            try {
                int currentValue = (Integer) animation.getAnimatedValue();
                // The drag distance is the negated increase since the last frame. Values 0, 120
                // and 300 drag by -120 and then -180, moving the content left toward page 1. Each
                // start creates a new listener, so lastValue begins at 0.
                fakeDragBy(-(currentValue - lastValue));
                lastValue = currentValue;
            } catch (NullPointerException | IllegalStateException e) {
                // fakeDragBy throws IllegalStateException when no fake drag is running, as when the
                // user was touching the pager or an earlier slide has already ended it.
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
    }

    /**
     * On cancel, Android calls onAnimationCancel and then onAnimationEnd, so this can run twice.
     * The second endFakeDrag throws IllegalStateException because no fake drag is in progress, and
     * the catch records it instead of crashing.
     */
    public final void endDragSafely() {
        try {
            endFakeDrag();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public class SlideEndListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            endDragSafely();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            endDragSafely();
        }
    }

    public void setAdDragLayoutListener(DragListener listener) {
        this.listener = listener;
    }
}
