/*
 * The host view calls init once, then calls draw from its own drawing pass; each draw paints one
 * frame of the stripe, moves offset forward by step and asks for the next frame with
 * postInvalidate. On the first draw, and whenever the stripe has passed the view, draw sets
 * running and posts restartTask after 2000 ms. While running is true draw paints nothing, and
 * restartTask clears it and invalidates the view to start the next sweep.
 */
package app.ui.view.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.foreground.DensityUtils;

// Draws a diagonal light stripe sweeping across the view, pausing 2 seconds between sweeps.
public class ShimmerEffect {
    /**
     * Horizontal position of the stripe; a sweep runs from -height until width + height + 50, then
     * resets.
     */
    public int offset = 0;
    public View view;
    public Paint paint;
    public Path path;
    /**
     * Pixels moved per frame: 8dp converted in init.
     */
    public int step;
    /**
     * True during the pause between sweeps; draw paints nothing while it is set.
     */
    public boolean running = false;
    /**
     * The first draw only starts the first pause, so the first sweep begins 2 s after the view
     * first draws.
     */
    public boolean firstRun = true;
    public boolean enabled = true;

    /**
     * Invalidating makes the change show at once; when disabled, the next draw paints nothing and
     * asks for no more frames.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if(this.view != null) {
            this.view.invalidate();
        }

    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }

    /**
     * init must have run first, since view, path and paint are used without null checks.
     */
    public void draw(Canvas canvas) {
        if(this.view.isEnabled() && this.enabled && !this.running) {
            int width = this.view.getWidth();
            int height = this.view.getHeight();
            if(this.firstRun) {
                this.firstRun = false;
                this.offset = -height;
                this.running = true;
                this.view.postDelayed(this.restartTask, 2000L);
            } else {
                this.path.reset();
                // A 45-degree line from below the bottom-left to above the top-right, reaching 50
                // px past the view at both ends; the 100 px stroke turns it into the stripe.
                this.path.moveTo((float)(this.offset - 50), (float)(height + 50));
                this.path.lineTo((float)(this.offset + height + 50), (float)-50);
                this.path.close();
                // Alpha rises linearly from 0.1 at offset -height to 0.3 at fadePoint = 0.3 * (2h
                // + w) - h, then falls back to 0.1 at offset w + h. With w 400 and h 100,
                // fadePoint is 80: offset -100 gives 0.1, 80 gives 0.3 and 500 gives 0.1 again.
                double fadePoint = (double)(height * 2 + width);
                Double.isNaN(fadePoint);
                double heightValue = (double)height;
                Double.isNaN(heightValue);
                fadePoint = fadePoint * 0.3D - heightValue;
                double progress;
                double alpha;
                if((double)this.offset < fadePoint) {
                    progress = (double)(this.offset + height);
                    Double.isNaN(heightValue);
                    Double.isNaN(progress);
                    progress /= fadePoint + heightValue;
                    alpha = (0.3D - 0.1D) * progress + 0.1D;
                } else {
                    progress = (double)this.offset;
                    Double.isNaN(progress);
                    alpha = (double)width;
                    Double.isNaN(alpha);
                    Double.isNaN(heightValue);
                    alpha = (progress - fadePoint) / (alpha - fadePoint + heightValue);
                    alpha = 0.3D - (0.3D - 0.1D) * alpha;
                }

                // Scaled to 0-255 and replacing the alpha of any color set through setColor; 0.1
                // becomes 25.
                this.paint.setAlpha((int)(alpha * 255.0D));
                canvas.drawPath(this.path, this.paint);
                this.offset += this.step;
                // Past the end of the sweep, the offset resets and the 2 s pause begins.
                if(this.offset >= width + height + 50) {
                    this.offset = -height;
                    this.running = true;
                    this.view.postDelayed(this.restartTask, 2000L);
                } else {
                    this.view.postInvalidate();
                }
            }
        }

    }

    /**
     * Removes a pending restartTask from the view's queue.
     */
    public void stop() {
        if(this.view != null) {
            this.view.removeCallbacks(this.restartTask);
        }

    }

    /**
     * Must run before draw or setColor; the paint draws a 100 px wide white stroke.
     */
    public void init(Context context, View view) {
        this.view = view;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(100.0F);
        this.path = new Path();
        this.step = DensityUtils.dpToPx(context, 8.0F);
    }
    /**
     * One shared instance, so stop removes exactly the callback that draw posted.
     */
    public Runnable restartTask = new RestartTask();
    public class RestartTask implements Runnable{
        @Override
        public void run(){
            ShimmerEffect.this.running = false;
            if(ShimmerEffect.this.view != null){
                ShimmerEffect.this.view.postInvalidate();
            }
        }
    }

}
