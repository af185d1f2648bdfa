/*
 * Holds no state, so one shared INSTANCE serves every view. onTouch returns
 * InitEngineActivity.consumeTouch's result, and true tells Android the event is consumed and not
 * passed on.
 */
package app.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.lorririx.boost.main.ui.activity.InitEngineActivity;

public final class InitEngineTouchListener implements View.OnTouchListener {
    public static final InitEngineTouchListener INSTANCE = new InitEngineTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return InitEngineActivity.consumeTouch(view, motionEvent);
    }
}
