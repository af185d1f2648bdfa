package app.boost.common.config.expandable.listener;

/**
 * Told of a click on a group row; answers whether the group was expanded before the toggle.
 */
public interface GroupToggleListener {
    boolean onGroupClick(int flatPos);
}
