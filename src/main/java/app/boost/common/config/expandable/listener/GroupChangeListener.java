package app.boost.common.config.expandable.listener;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;

/**
 * Told when a group has been expanded or collapsed.
 */
public interface GroupChangeListener {
    void onGroupExpanded(ExpandableGroup group);

    void onGroupCollapsed(ExpandableGroup group);
}
