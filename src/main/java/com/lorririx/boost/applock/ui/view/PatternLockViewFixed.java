package com.lorririx.boost.applock.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.applock.ui.feedback.PatternDotListener;

/**
 * A 3x3 grid of dots that the user joins with one stroke; the joined dots are the pattern.
 */
public class PatternLockViewFixed extends View {
    public static final int DOT_COUNT = 3;

    /**
     * View modes: 0 draws the pattern as correct (also while drawing), 2 as wrong.
     */
    public int viewMode = 0;
    public boolean inStealthMode = false;
    public boolean tactileFeedbackEnabled = true;
    public boolean patternInProgress = false;
    public float touchX;
    public float touchY;
    public final List<Dot> pattern = new ArrayList<>();
    public final List<PatternDotListener> listeners = new ArrayList<>();
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    /**
     * A dot of the grid, by row and column from the top left.
     */
    public static class Dot {
        public final int row;
        public final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Each dot becomes its index in the grid (row * 3 + column), so the top row drawn left to
     * right gives "012".
     */
    public static String patternToString(PatternLockViewFixed view, List<Dot> pattern) {
        StringBuilder builder = new StringBuilder();
        for (Dot dot : pattern) {
            builder.append(dot.row * DOT_COUNT + dot.column);
        }
        return builder.toString();
    }

    public void addPatternLockListener(PatternDotListener listener) {
        listeners.add(listener);
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        viewMode = 0;
        invalidate();
        for (PatternDotListener listener : listeners) {
            listener.onPatternCleared();
        }
    }

    public final float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * (getWidth() - getPaddingLeft() - getPaddingRight()) / DOT_COUNT;
    }

    public final float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * (getHeight() - getPaddingTop() - getPaddingBottom()) / DOT_COUNT;
    }

    public final float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    /**
     * Returns the dot under the point, or null when the point is off every dot or on one already
     * in the pattern.
     */
    public final Dot findDot(float x, float y) {
        float hitRadius = cellSize() * 0.35f;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= hitRadius
                        && !isSelected(row, column)) {
                    return new Dot(row, column);
                }
            }
        }
        return null;
    }

    public final boolean isSelected(int row, int column) {
        for (Dot dot : pattern) {
            if (dot.row == row && dot.column == column) {
                return true;
            }
        }
        return false;
    }

    public final void addDot(Dot dot) {
        pattern.add(dot);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        for (PatternDotListener listener : listeners) {
            listener.onPatternProgress(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = 0;
                Dot first = findDot(touchX, touchY);
                patternInProgress = first != null;
                if (patternInProgress) {
                    for (PatternDotListener listener : listeners) {
                        listener.onPatternStart();
                    }
                    addDot(first);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Dot dot = findDot(touchX, touchY);
                if (dot != null) {
                    if (!patternInProgress) {
                        patternInProgress = true;
                        for (PatternDotListener listener : listeners) {
                            listener.onPatternStart();
                        }
                    }
                    addDot(dot);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (patternInProgress && !pattern.isEmpty()) {
                    patternInProgress = false;
                    for (PatternDotListener listener : listeners) {
                        listener.onPatternComplete(new ArrayList<>(pattern));
                    }
                }
                patternInProgress = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                patternInProgress = false;
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int stateColor = viewMode == 2 ? Color.RED : 0xFF1E88E5;
        boolean showPath = !inStealthMode || viewMode == 2;
        float radius = cellSize() * 0.1f;
        pathPaint.setColor(stateColor);
        if (showPath) {
            for (int i = 1; i < pattern.size(); i++) {
                Dot from = pattern.get(i - 1);
                Dot to = pattern.get(i);
                canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
            }
            if (patternInProgress && !pattern.isEmpty()) {
                Dot last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, pathPaint);
            }
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean marked = showPath && isSelected(row, column);
                dotPaint.setColor(marked ? stateColor : Color.GRAY);
                canvas.drawCircle(centerX(column), centerY(row), marked ? radius * 1.5f : radius, dotPaint);
            }
        }
    }
}
