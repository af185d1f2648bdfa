package app.boost.common.config.expandable.listener;

/**
 * Told which rows to rebind after a check state changed.
 */
public interface CheckStateListener {
    void onRangeChanged(int startPos, int itemCount);
}
