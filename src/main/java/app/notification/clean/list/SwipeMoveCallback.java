/*
 * Connects ItemTouchHelper gestures to a SwipeListener. Every row can be swiped toward the start
 * or the end, and no row can be dragged. Each swipe, or move, is forwarded with the holder's
 * adapter position.
 */
package app.notification.clean.list;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThLogger;

public class SwipeMoveCallback extends ItemTouchHelper.Callback {
    public static final ThLogger logger = ThLogger.forClass(SwipeMoveCallback.class);

    /**
     * Must be non-null, because onMove and onSwiped call it without a check.
     */
    public final SwipeListener listener;

    public SwipeMoveCallback(SwipeListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return super.isLongPressDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        logger.trace("=> getMovementFlags");

        // With drag flags at zero, user drags never start, so onMove is not reached by gestures.
        int dragFlags = 0;
        // START and END follow the layout direction, so swipes behave the same in right-to-left
        // layouts.
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        logger.trace("=> onMove");

        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        logger.trace("=> onSwiped");

        // The position can be -1 if the data changed during the gesture, so the receiver must
        // handle it.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    public interface SwipeListener {
        void onItemMove(int fromPosition, int toPosition);

        void onItemSwiped(int position);
    }
}
