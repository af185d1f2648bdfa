/*
 * Routes touch events on a row's checkbox to that row's onCheckBoxTouch, whose return value
 * decides whether the event is consumed.
 */
package app.bigfiles.adapter;

import android.view.MotionEvent;
import android.view.View;

public final class ItemTouchListener implements View.OnTouchListener {
    public final BigFileAdapter.BigFileViewHolder holder;

    public ItemTouchListener(BigFileAdapter.BigFileViewHolder bigFileViewHolder) {
        this.holder = bigFileViewHolder;
    }


    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.holder.onCheckBoxTouch(view, motionEvent);
    }
}
