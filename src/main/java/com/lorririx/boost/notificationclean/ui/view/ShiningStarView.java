/*
 * Draws eight star bitmaps that pulse in size and opacity in an endless loop. The stars start at
 * fixed pixel positions, and onMeasure moves them to fractions of the measured width and height
 * while keeping their pixel sizes. start posts startAnimation, which runs a repeating 0 to 255 to
 * 0 value animator. Its update listener writes scale and alpha into each StarInfo and requests a
 * redraw, and onDraw paints every star from those values. stopAnimation cancels the loop.
 */
package com.lorririx.boost.notificationclean.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.List;

public class ShiningStarView extends View {
    /**
     * Rows of x, y and size in pixels, one per star; x and y hold only until a measure pass with a
     * non-zero size replaces them.
     */
    public static final int[][] starPositions = new int[][]{new int[]{120, 80, 66}, new int[]{240, 160, 50}, new int[]{120, 240, 45}, new int[]{360, 420, 66}, new int[]{120, 400, 90}, new int[]{360, 100, 66}, new int[]{500, 160, 90}, new int[]{400, 240, 100}};
    /**
     * Rows of x and y fractions of the measured size, indexed like the stars list; initStars
     * builds eight stars to match these eight rows.
     */
    public static final float[][] starRatios = new float[][]{new float[]{0.1f, 0.2f, 66.0f}, new float[]{0.2f, 0.4f, 50.0f}, new float[]{0.3f, 0.7f, 45.0f}, new float[]{0.4f, 0.3f, 66.0f}, new float[]{0.65f, 0.65f, 90.0f}, new float[]{0.5f, 0.5f, 66.0f}, new float[]{0.8f, 0.3f, 90.0f}, new float[]{0.75f, 0.8f, 100.0f}};
    public ValueAnimator animator;
    public Rect bounds;
    public Paint paint;
    public List<StarInfo> stars;
    public Bitmap starBitmap;

    public class StarInfo {
        public int posX;
        public int posY;
        public int size;
        public float scale;
        /**
         * Paint alpha from 0 to 255; the same star's scale is this value divided by 255.
         */
        public float alpha;

        public StarInfo(ShiningStarView view) {
        }
    }

    public class AnimateTask implements Runnable {
        @Override
        public void run() {
            ShiningStarView.this.startAnimation();
        }
    }

    public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        // Neighbouring stars fade in and out in opposite phase
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            boolean toggleHide = false;
            for (StarInfo starInfo : ShiningStarView.this.stars) {
                if (toggleHide) {
                    // Example: at animated value 51 this star gets scale 0.2 and alpha 51, while
                    // its neighbour gets scale 0.8 and alpha 204.
                    starInfo.scale = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 255.0f;
                    starInfo.alpha = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                } else {
                    starInfo.scale = 1.0f - (((Float) valueAnimator.getAnimatedValue()).floatValue() / 255.0f);
                    starInfo.alpha = 255.0f - ((Float) valueAnimator.getAnimatedValue()).floatValue();
                }
                toggleHide = !toggleHide;
            }
            // postInvalidate schedules onDraw on the UI thread with the new values.
            ShiningStarView.this.postInvalidate();
        }
    }

    public ShiningStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void stopAnimation() {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
    }

    public void start() {
        // Posting runs startAnimation later on the UI thread rather than inside the caller.
        post(new AnimateTask());
    }

    public final void initStars() {
        // Eight matches the row count of both tables, and onMeasure indexes starRatios by list
        // position.
        for (int i = 0; i < 8; i++) {
            StarInfo starInfo = new StarInfo(this);
            starInfo.posX = starPositions[i][0];
            starInfo.posY = starPositions[i][1];
            starInfo.size = starPositions[i][2];
            starInfo.scale = 1.0f;
            // Stars start invisible and stay that way until the animator's first update.
            starInfo.alpha = 0.0f;
            this.stars.add(starInfo);
        }
    }

    public final void init() {
        this.stars = new ArrayList<>();
        this.paint = new Paint();
        this.bounds = new Rect();
        this.starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_star);
        initStars();
    }

    public final void startAnimation() {
        if (this.animator != null) {
            this.animator.removeAllListeners();
            // The earlier animator is ended before the field is replaced, so only the newest one
            // is held for stopAnimation.
            this.animator.end();
        }
        this.paint.setAlpha(255);
        // One cycle goes from 0 to 255 and back to 0 over 1500 ms, and the repeat count of -1
        // makes it repeat without end.
        this.animator = ValueAnimator.ofFloat(new float[]{0.0f, 255.0f, 0.0f});
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.setDuration((long) 1500);
        this.animator.setRepeatCount(-1);
        this.animator.addUpdateListener(new AlphaUpdateListener());
        this.animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.starBitmap != null) {
            for (StarInfo starInfo : this.stars) {
                canvas.save();
                // The destination square runs size pixels on each side from the star's top-left
                // position, and the bitmap is stretched to fill it.
                this.bounds.set(starInfo.posX, starInfo.posY, starInfo.posX + starInfo.size, starInfo.posY + starInfo.size);
                // Scaling about the square's centre makes the star grow and shrink in place;
                // integer halving, for example size 45 giving 22, can shift that centre by half a
                // pixel.
                canvas.scale(starInfo.scale, starInfo.scale, (float) (starInfo.posX + (starInfo.size / 2)), (float) (starInfo.posY + (starInfo.size / 2)));
                this.paint.setAlpha((int) starInfo.alpha);
                canvas.drawBitmap(this.starBitmap, null, this.bounds, this.paint);
                // restore undoes the scale so it does not build up across stars.
                canvas.restore();
            }
        }
    }

    // Positions the stars relative to the measured view size
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With a zero measured size every star would land at the origin, so positions are left
        // unchanged in that case.
        if (width > 0 && height > 0) {
            for (int i = 0; i < this.stars.size(); i++) {
                StarInfo starInfo = this.stars.get(i);
                // Example: width 1000 and height 800 put the first star at 100, 160.
                starInfo.posX = (int) (((float) width) * starRatios[i][0]);
                starInfo.posY = (int) (((float) height) * starRatios[i][1]);
            }
        }
    }
}
