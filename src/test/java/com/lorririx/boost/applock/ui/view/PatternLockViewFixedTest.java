package com.lorririx.boost.applock.ui.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.applock.ui.feedback.PatternDotListener;

/** The pattern grid turns a stroke into the dot string that the lock hashes and compares. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockViewFixedTest {
    private final List<String> completed = new ArrayList<>();

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aStrokeGivesItsDotsInOrderAndTakesEachDotOnce() {
        PatternLockViewFixed view = new PatternLockViewFixed(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 300, 300);
        view.addPatternLockListener(new PatternDotListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternComplete(List<PatternLockViewFixed.Dot> dots) {
                completed.add(PatternLockViewFixed.patternToString(view, dots));
            }

            @Override
            public void onPatternProgress(List<PatternLockViewFixed.Dot> dots) {
            }
        });

        // Down the left column, along the bottom row, then back over a dot already taken.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 50, 150);
        touch(view, MotionEvent.ACTION_MOVE, 50, 250);
        touch(view, MotionEvent.ACTION_MOVE, 150, 250);
        touch(view, MotionEvent.ACTION_MOVE, 50, 150);
        touch(view, MotionEvent.ACTION_UP, 150, 250);
        // A tap between the dots draws nothing.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);

        assertEquals(1, completed.size());
        assertEquals("0367", completed.get(0));
    }
}
