/*
 * Draws a rocket image that rises from below into the middle, shakes sideways, then shoots out of
 * the top, with a flame bar painted beneath it. startAnimation posts startFlyAnimation so the view
 * is laid out and has real sizes first. That method chains three ObjectAnimators through
 * ROCKET_Y_PROPERTY and ROCKET_X_PROPERTY, whose setters move the image and request a redraw, so
 * dispatchDraw repaints the flame every frame. RocketAnimatorListener shows the image when the set
 * starts and calls the FlyingRocketListener only if the set ends without being cancelled.
 * getAnimationDurations is static so PhoneBoostingView can time its meteors to the same total.
 */
package com.lorririx.boost.phoneboost.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.foreground.DensityUtils;

import com.superstorm.cleanmaster.R;

import java.util.Random;

public class FlyingRocketView extends FrameLayout
{
    /**
     * These adapters let ObjectAnimator move the rocket through setRocketY and setRocketX, which
     * also invalidate this view so the flame follows the image.
     */
    public static final Property<FlyingRocketView, Float> ROCKET_Y_PROPERTY = new RocketYProperty(Float.class, "rocket_y");
    public static final Property<FlyingRocketView, Float> ROCKET_X_PROPERTY = new RocketXProperty(Float.class, "rocket_x");
    public AnimatorSet animatorSet;
    public ImageView rocketImage;
    public Paint paint;
    public FlyingRocketListener listener;

    public interface FlyingRocketListener
    {
        void onFinished(FlyingRocketView flyingRocketView);
    }

    public static class RocketYProperty extends Property<FlyingRocketView, Float>
    {
        public RocketYProperty(Class<Float> type, String name)
        {
            super(type, name);
        }

        @Override
        public Float get(FlyingRocketView object)
        {
            return object.getRocketY();
        }

        @Override
        public void set(FlyingRocketView object, Float value)
        {
            object.setRocketY(value);
        }
    }

    public static class RocketXProperty extends Property<FlyingRocketView, Float>
    {
        public RocketXProperty(Class<Float> type, String name)
        {
            super(type, name);
        }

        @Override
        public Float get(FlyingRocketView object)
        {
            return object.getRocketX();
        }

        @Override
        public void set(FlyingRocketView object, Float value)
        {
            object.setRocketX(value);
        }
    }

    /**
     * rocket animation listener
     */
    public class RocketAnimatorListener extends AnimatorListenerAdapter
    {
        /**
         * An AnimatorSet that is cancelled also calls onAnimationEnd afterwards, so this flag is
         * what stops a cancelled flight from being reported as finished.
         */
        public boolean cancelled = false;

        RocketAnimatorListener() {}

        @Override
        public void onAnimationCancel(Animator animation)
        {
            this.cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            if (!this.cancelled && FlyingRocketView.this.listener != null)
            {
                FlyingRocketView.this.listener.onFinished(FlyingRocketView.this);
            }

        }

        @Override
        public void onAnimationStart(Animator animation)
        {
            // The image stays hidden until the set starts; by then the first animator has placed
            // it at the bottom edge, so it never appears in its layout position.
            rocketImage.setVisibility(View.VISIBLE);
        }
    }

    public FlyingRocketView(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * start the rocket animation
     */
    public void startAnimation()
    {
        // Posting defers the start until after layout, so getHeight and the image height are no
        // longer zero when positions are computed.
        post(new StartFlyRunnable());
    }

    /**
     * start the rocket fly up animation
     */
    public final void startFlyAnimation()
    {
        // Worked example: height 1000 and image height 200 move Y from 1000 up to 500 - 100 = 400
        // over 500 ms, slowing down near the end; both halves use integer division.
        int height = getHeight();
        // the first  step is the rocket location transform
        ObjectAnimator rocketToStartLocation = ObjectAnimator.ofFloat(this, ROCKET_Y_PROPERTY, new float[]{(float) height, (float) (height / 2
                - this.rocketImage.getHeight() / 2)});
        rocketToStartLocation.setDuration((long) getAnimationDurations()[0]);
        rocketToStartLocation.setInterpolator(new DecelerateInterpolator());
        // the second step is an accelerating horizontal trembling of the rocket
        float x = this.rocketImage.getX();
        Context context = getContext();
        float[] keyframes = new float[50];
        Random r = new Random();
        for (int i = 0; i < keyframes.length; i++)
        {
            // The first and last keyframes equal the resting x, so the shake begins and ends in
            // place and step three starts without a sideways jump.
            if (i == 0 || i == keyframes.length - 1)
            {
                keyframes[i] = x;
            }
            else
            {
                Random random = r;
                // Odd indexes go left and even ones go right. At three pixels per dp, the offset
                // is 9 px plus 0 to 14 px, so 48 inner frames swing 9 to 23 px over 5000 ms.
                // Random.nextInt needs a positive bound, so dpToPx(context, 5) has to be at least
                // 1.
                keyframes[i] = ((i % 2 == 0 ? 1 : -1) * (DensityUtils.dpToPx(
                        context, 3.0f) + random.nextInt(DensityUtils.dpToPx(context, 5.0f)))) + x;
            }
        }
        ObjectAnimator moveX = ObjectAnimator.ofFloat(this, ROCKET_X_PROPERTY, keyframes);
        moveX.setDuration((long) getAnimationDurations()[1]);
        moveX.setInterpolator(new AccelerateInterpolator());
        // the  third step is the location transform to outside the top of the screen
        ObjectAnimator rocketToOutside = ObjectAnimator.ofFloat(this, ROCKET_Y_PROPERTY, new float[]{(float) (height / 2
                - this.rocketImage.getHeight() / 2), (float) (-this.rocketImage.getHeight())});
        rocketToOutside.setDuration((long) getAnimationDurations()[2]);
        rocketToOutside.setInterpolator(new AccelerateInterpolator());
        // The old set loses its listeners before end, so its jump to the final values cannot fire
        // onFinished for a flight being replaced.
        if (this.animatorSet != null)
        {
            this.animatorSet.removeAllListeners();
            this.animatorSet.end();
        }
        this.animatorSet = new AnimatorSet();
        this.animatorSet.addListener(new RocketAnimatorListener());
        // The three steps run one after another for 500 + 5000 + 100 = 5600 ms in all.
        this.animatorSet.playSequentially(rocketToStartLocation, moveX, rocketToOutside);
        this.animatorSet.start();

    }

    public class StartFlyRunnable implements Runnable
    {
        @Override
        public void run()
        {
            FlyingRocketView.this.startFlyAnimation();
        }
    }

    /**
     * Inflates the rocket image and sets up the paint for the flame
     * @param context the context
     */
    public final void init(Context context)
    {
        // The layout is inflated with this view as parent, so the rocket image becomes a child
        // drawn by super.dispatchDraw.
        this.rocketImage = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_phone_boosting, this).findViewById(R.id.iv_rocket);
        // The image keeps its layout space but stays hidden until onAnimationStart.
        this.rocketImage.setVisibility(View.INVISIBLE);
        this.paint = new Paint();
        this.paint.setColor(-13250);
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        float rocketY;
        int width = this.rocketImage.getWidth();
        int height = this.rocketImage.getHeight();
        // draw the flame below the rocket while it is on screen
        if (this.rocketImage.getVisibility() == 0 && this.rocketImage.getY() + ((float) height) > 0.0f && this.rocketImage.getY()
                + ((float) height) < ((float) canvas.getHeight()))
        {
            // Worked example: width 140 gives flameWidth 21 and a left offset of (140 - 21) / 2 =
            // 59, so the bar spans rocketX + 59 to rocketX + 80 horizontally. It runs from 6/7 of
            // the image height down to the canvas bottom.
            int flameWidth = (int) (((float) width) * 0.15f);
            float rocketX = this.rocketImage.getX();
            rocketY = this.rocketImage.getY();
            canvas.drawRect((float) ((width - flameWidth) / 2) + rocketX, rocketY
                    + ((float) ((height * 6) / 7)), ((float) (((width - flameWidth) / 2) + flameWidth)) + rocketX, (float) canvas.getHeight(),
                    this.paint);
        }
        // The children are drawn after the bar, so the rocket image covers the top of the flame.
        super.dispatchDraw(canvas);
    }

    public float getRocketX()
    {
        return this.rocketImage.getX();
    }

    public float getRocketY()
    {
        return this.rocketImage.getY();
    }

    public void setFlyingRocketViewListener(FlyingRocketListener listener)
    {
        this.listener = listener;
    }

    public void setRocketX(float x)
    {
        this.rocketImage.setX(x);
        // postInvalidate redraws this parent so the flame moves with the image.
        postInvalidate();
    }

    public void setRocketY(float y)
    {
        this.rocketImage.setY(y);
        postInvalidate();
    }

    public static int[] getAnimationDurations()
    {
        // A new array is returned on each call, in step order: rise, shake, exit.
        return new int[]{500, 5000, 100};
    }

    public void cancelAnimation()
    {
        if (this.animatorSet != null)
        {
            // Cancelling sets the listener's cancelled flag, so onFinished is not called; dropping
            // the reference lets the next start build a fresh set.
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
    }
}
