/*
 * Draws 20 faint white vertical streaks that fall down the view and jump to new random spots once
 * they pass the bottom, with a fall speed that an ObjectAnimator can change. The meteors get their
 * bounds and first random position in onMeasure, and only when the view has a nonzero size; until
 * then isVisible is false and drawMeteors skips them. onDraw draws only while animating is set,
 * and each drawing pass schedules another redraw 10 ms later. After stopDrawing, the next onDraw
 * draws nothing and schedules nothing, so the loop ends. METEOR_SPEED lets PhoneBoostingView ramp
 * the per-frame step.
 */
package com.lorririx.boost.phoneboost.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Property;
import android.view.View;

import app.foreground.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MeteorView extends View
{
    public static final Property<MeteorView, Integer> METEOR_SPEED = new MeteorSpeedProperty(Integer.class, "meteor_speed");
    public List<Meteor> meteors;
    public boolean animating = false;
    /**
     * Pixels added to every meteor's y on each drawn frame; it starts at 10 dp, and the movement
     * depends on frame count rather than elapsed time.
     */
    public int meteorSpeed;

    public class Meteor
    {
        public int maxX;
        public int maxY;
        public Paint paint = new Paint();
        public int length = 0;
        public int x;
        public int y;
        /**
         * Stays false until setBounds runs, which keeps reset from calling nextInt with a zero
         * bound.
         */
        public boolean visible = false;
        public Random random = new Random();
        public int strokeWidth;

        public Meteor()
        {
            this.strokeWidth = DensityUtils.dpToPx(MeteorView.this.getContext(), 2.0f);
            // The paint starts white, and reset later overrides only the alpha.
            this.paint.setColor(Color.WHITE);
            this.paint.setStrokeWidth((float) this.strokeWidth);
        }

        public void reset()
        {
            // nextInt needs positive bounds; onMeasure calls reset only after setBounds was given
            // a width and height above zero.
            this.x = this.random.nextInt(this.maxX);
            this.y = this.random.nextInt(this.maxY);
            // Length is 40 dp plus 0 to just under 15 dp, and alpha is 50 to 169, so each streak
            // differs in size and brightness.
            this.length = DensityUtils.dpToPx(MeteorView.this.getContext(), 40.0f)
                    + this.random.nextInt(DensityUtils.dpToPx(MeteorView.this.getContext(), 15.0f));
            this.paint.setAlpha(this.random.nextInt(120) + 50);
        }

        public void draw(Canvas canvas)
        {
            int i = this.x;
            int startY = this.y;
            int endY = this.y + this.length;
            canvas.drawLine((float) i, (float) startY, (float) i, (float) endY, this.paint);
            // Movement happens after drawing, so a streak is first shown at its reset position
            // before it falls.
            this.y += MeteorView.this.meteorSpeed;
            // The meteor wraps to a new random spot once the top of the streak passes maxY; its
            // lower end may already be past the bottom edge.
            if (this.x > this.maxX || this.y > this.maxY)
            {
                reset();
            }
        }

        public boolean isVisible()
        {
            return this.visible;
        }

        public void setBounds(int maxX, int maxY)
        {
            this.maxX = maxX;
            this.maxY = maxY;
            this.visible = true;
        }
    }

    public static class MeteorSpeedProperty extends Property<MeteorView, Integer>
    {
        public MeteorSpeedProperty(Class<Integer> type, String name)
        {
            super(type, name);
        }

        @Override
        public Integer get(MeteorView object)
        {
            return object.getMeteorSpeed();
        }

        @Override
        public void set(MeteorView object, Integer value)
        {
            object.setMeteorSpeed(value.intValue());
        }
    }

    public MeteorView(Context context)
    {
        super(context);
        // The initial 10 dp matches the start value of the speed animation in PhoneBoostingView,
        // so the ramp begins without a jump.
        this.meteorSpeed = DensityUtils.dpToPx(getContext(), 10.0f);
        createMeteors();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxX = getMeasuredWidth();
        int maxY = getMeasuredHeight();
        // A zero-size measure pass is ignored, so the meteors stay invisible until a real size
        // arrives.
        if (maxX > 0 && maxY > 0)
        {
            for (Meteor meteor : this.meteors)
            {
                meteor.setBounds(maxX, maxY);
                meteor.reset();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (this.animating)
        {
            drawMeteors(canvas);
        }
    }

    public void stopDrawing()
    {
        this.animating = false;
    }

    public void startDrawing()
    {
        // Posting enables drawing on the UI thread after pending layout, so onMeasure has usually
        // given the meteors their bounds first.
        post(new EnableDrawingRunnable());
    }

    public class EnableDrawingRunnable implements Runnable
    {
        @Override
        public void run()
        {
            MeteorView.this.enableDrawing();
        }
    }

    public final void createMeteors()
    {
        this.meteors = new ArrayList<>();
        for (int i = 0; i < 20; i++)
        {
            this.meteors.add(new Meteor());
        }
    }

    public final void drawMeteors(Canvas canvas)
    {
        for (Meteor meteor : this.meteors)
        {
            if (meteor.isVisible())
            {
                meteor.draw(canvas);
            }
        }
        // This keeps the frame loop running about every 10 ms for as long as onDraw reaches here,
        // which happens only while animating is true.
        postInvalidateDelayed(10);
    }

    public final void enableDrawing()
    {
        this.animating = true;
        invalidate();
    }

    public int getMeteorSpeed()
    {
        return this.meteorSpeed;
    }

    public void setMeteorSpeed(int meteorSpeed)
    {
        this.meteorSpeed = meteorSpeed;
    }
}
