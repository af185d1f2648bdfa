package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The timeline column of a list row: a marker on a vertical line that runs up to the previous
 * row and down to the next one, without the part past the first or last row.
 */
public class TimelineView extends View {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_START = 1;
    public static final int TYPE_END = 2;
    public static final int TYPE_ONLY_ONE = 3;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int markerSize;
    private Drawable marker;
    private boolean showStartLine = true;
    private boolean showEndLine = true;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        markerSize = (int) (16 * density);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
    }

    /**
     * The view type of the row at position in a list of total rows.
     */
    public static int resolveViewType(int position, int total) {
        if (total == 1) {
            return TYPE_ONLY_ONE;
        } else if (position == 0) {
            return TYPE_START;
        } else if (position == total - 1) {
            return TYPE_END;
        }
        return TYPE_NORMAL;
    }

    public void initWithViewType(int viewType) {
        showStartLine = viewType == TYPE_NORMAL || viewType == TYPE_END;
        showEndLine = viewType == TYPE_NORMAL || viewType == TYPE_START;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (showStartLine) {
            canvas.drawLine(centerX, 0, centerX, centerY, linePaint);
        }
        if (showEndLine) {
            canvas.drawLine(centerX, centerY, centerX, getHeight(), linePaint);
        }
        if (marker != null) {
            int half = markerSize / 2;
            marker.setBounds((int) centerX - half, (int) centerY - half, (int) centerX + half, (int) centerY + half);
            marker.draw(canvas);
        }
    }
}
