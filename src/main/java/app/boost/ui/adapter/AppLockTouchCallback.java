/*
 * Configures touch handling for reordering: getMovementFlags passes drag flags of 15 and swipe
 * flags of 0, so no swipe direction is enabled, and it logs each query at debug level.
 */
package app.boost.ui.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThLogger;
import app.notification.clean.list.SwipeMoveCallback;

public class AppLockTouchCallback extends SwipeMoveCallback {

    public static final ThLogger logger2 = ThLogger.forClass(SwipeMoveCallback.class);

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        logger2.debug("=> getMovementFlags");

        return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
    }

    protected AppLockTouchCallback() {
        super(null);
    }
}
