/*
 * Draws a field of dots that fly from beyond the view's edge toward a central disc, fading as they
 * go, and respawn at random once they reach it. Each Particle holds polar coordinates around the
 * view centre. onMeasure configures and resets every particle from the measured size, and onDraw
 * steps each ready particle and schedules the next frame about 20 ms later while animating is set.
 * setCenterPartSizePx must run before measurement, because configure reads the value then.
 */
package com.lorririx.boost.junkclean.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.foreground.DensityUtils;

public class ParticleView extends View {
    public List<Particle> particles;
    public boolean animating = false;

    public int centerPartSizePx = 0;

    public ParticleView(Context context) {
        super(context);

        initParticles();
    }

    public void stop() {
        animating = false;
    }

    public void start() {
        this.post(new ParticleStartRunnable());
    }

    public final void initParticles() {
        particles = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            particles.add(new Particle());
        }
    }

    public final void drawParticles(Canvas canvas) {
        for (Particle aParticle : particles) {
            if (aParticle.isReady()) {
                aParticle.draw(canvas);
            }
        }
        // Re-queues a draw in about 20 ms; the loop ends once stop() clears animating, since
        // onDraw then skips this call.
        postInvalidateDelayed(20);
    }

    public final void startAnimating() {
        animating = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (animating) {
            drawParticles(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w > 0 && h > 0) {
            for (Particle particle : particles) {
                // Every measure pass re-randomises all particles, so a relayout restarts their
                // paths.
                particle.configure(w, h, centerPartSizePx / 2);
                particle.reset();
            }
        }
    }

    public void setCenterPartSizePx(int sizePx) {
        this.centerPartSizePx = sizePx;
    }

    public class Particle {
        public Paint paint = new Paint();

        public int currentRadius;     // 当前半径
        public int maxRadius;         // 最大半径
        public int startRadius;       // 开始半径
        public int speed;             // 粒子速度
        public int dotRadius = 3;     // 粒子半径
        public int angle;             // 粒子位置
        public int alphaStep = 0;     // 半径变化时透明度的步进
        public int strokeWidth;
        public boolean ready = false;

        public int color = 0xAAFFFFFF;
        public Random random = new Random();

        public Particle() {
            strokeWidth = DensityUtils.dpToPx(ParticleView.this.getContext(), 1.0f);

            paint.setColor(this.color);
            paint.setStrokeWidth(strokeWidth);
        }

        public boolean isReady() {
            return this.ready;
        }

        public void reset() {
            Context context = ParticleView.this.getContext();

            this.dotRadius = DensityUtils.dpToPx(context, 1.0f) + random.nextInt(DensityUtils.dpToPx(context, 5.0f));
            // Starts between 30 and 30 + (maxRadius - startRadius) px outside the disc; nextInt
            // needs maxRadius greater than startRadius.
            this.currentRadius = startRadius + 30 + random.nextInt(maxRadius - startRadius);
            this.speed = -(DensityUtils.dpToPx(context, 2.0f) + random.nextInt(DensityUtils.dpToPx(context, 5.0f)));
            this.angle = random.nextInt(360);
            int alphaVal = 55 + random.nextInt(200);
            paint.setAlpha(alphaVal);

            // Spreads the fade over the trip inward: alphaVal 155, speed -6 and a 300 px gap give
            // -930 / 300 = -3, so alpha drops by 3 per frame over 50 frames. The gap is at least
            // 30, so it never divides by zero.
            this.alphaStep = -Math.abs(alphaVal * speed / (currentRadius - startRadius));
        }

        public void configure(int w, int h, int partRadius) {
            startRadius = partRadius;

            double wh = Math.max(w, h);
            // Half of 1.5 times the longer side: a 1080 x 1920 view gives 1440, past the edge, so
            // dots enter from off screen.
            maxRadius = (int) (wh * 1.5 / 2);

            this.ready = true;
        }

        public void draw(Canvas canvas) {
            // Reaching the disc edge respawns the particle and skips drawing it this frame.
            if (this.currentRadius <= startRadius) {
                this.reset();
                return;
            }

            canvas.save();
            // Translating to the centre and rotating by angle turns (currentRadius, 0) into a
            // point on that ray.
            canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.rotate(angle);
            canvas.drawCircle(this.currentRadius, 0, this.dotRadius, this.paint);
            canvas.restore();

            this.currentRadius += this.speed;
            paint.setAlpha(paint.getAlpha() + alphaStep);
        }
    }

    public class ParticleStartRunnable implements Runnable {
        @Override
        public void run() {
            startAnimating();
        }
    }
}
