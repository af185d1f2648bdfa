package app.boost.common.config.expandable.listener;

/**
 * Told which child rows appeared or went away when a group was expanded or collapsed.
 */
public interface ItemChangeListener {
    void onChildItemsInserted(int flatPos, int itemCount);

    void onChildItemsRemoved(int flatPos, int itemCount);
}
