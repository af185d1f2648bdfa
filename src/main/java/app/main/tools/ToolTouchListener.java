/*
 * A shared, stateless touch listener that passes every event to
 * AdvancedToolsGridView.animateTouch, whose return value decides whether the event is consumed.
 */
package app.main.tools;

import android.view.MotionEvent;
import android.view.View;

import com.lorririx.boost.main.ui.view.AdvancedToolsGridView;

public final class ToolTouchListener implements View.OnTouchListener {
    public static final ToolTouchListener instance = new ToolTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return AdvancedToolsGridView.animateTouch(view, motionEvent);
    }
}
