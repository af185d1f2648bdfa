/*
 * Plays an exit effect by drawing a bitmap through a mesh from WaveRenderer, whose shape follows
 * progress from 0 to 1. startExitAnimation posts runExitAnimation to the view's queue. A
 * ValueAnimator then drives progress over 800 ms and redraws on each update, and the final value
 * of 1 notifies ExitInhaleListener. setBitmap must come before drawing, since onDraw passes the
 * bitmap straight to drawBitmapMesh.
 */
package com.lorririx.boost.securebrowser.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.bookmark.favicon.WaveRenderer;

public class ExitInhaleAnimView extends View {
    public ExitInhaleListener listener;
    public Paint paint = new Paint();
    public ValueAnimator animator;

    public Bitmap bitmap;

    public WaveRenderer meshHelper;

    public float progress;

    public ExitInhaleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMesh();
    }

    public void cancelExitAnimation() {
        // Listeners are removed before cancel, so a cancelled run does not report
        // onExitInhaleFinished.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    public void startExitAnimation() {
        post(new StartAnimRunnable());
    }

    public final void initMesh() {
        paint.setAntiAlias(true);
        meshHelper = new WaveRenderer();
    }

    public void runExitAnimation() {
        // Update listeners are removed before end(). end() jumps to the final value, and otherwise
        // it would fire onExitInhaleFinished for the old run.
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.end();
        }

        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800L);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ProgressUpdateListener());
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawBitmapMesh requires the vertex array from buildWavePoints to hold at least
        // (stepCountX + 1) * (stepCountY + 1) * 2 floats.
        canvas.drawBitmapMesh(bitmap, meshHelper.getStepCountX(), meshHelper.getStepCountY(),
                meshHelper.buildWavePoints(progress), 0, null, 0, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The mesh is sized only once both measured sides are positive, then fitted to a bitmap if
        // one is already set.
        if (width > 0 && height > 0) {
            meshHelper.init(width, height);
            if (bitmap != null) {
                meshHelper.scaleToView(bitmap.getWidth(), bitmap.getHeight());
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // bitmap must be non-null here, since its size is read at once.
        meshHelper.scaleToView(bitmap.getWidth(), bitmap.getHeight());
    }

    public void setExitInhaleAnimListener(ExitInhaleListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public interface ExitInhaleListener {
        void onExitInhaleFinished();
    }

    public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progress = (float) animation.getAnimatedValue();
            setProgress(progress);
            // The animator's last frame yields exactly 1f, and that frame is when the listener is
            // told the exit finished.
            if (progress == 1f && listener != null) {
                listener.onExitInhaleFinished();
            }
        }
    }

    public class StartAnimRunnable implements Runnable {
        @Override
        public void run() {
            runExitAnimation();
        }
    }
}
