/*
 * Tracks and toggles whether each group in a FlatItemList is expanded, using its
 * expandedGroupIndexes array. Each change first updates the flag and then tells the
 * ItemChangeListener which flat range of child rows appeared or vanished. That range starts right
 * after the group row and has as many rows as the group has items.
 */
package app.expandable;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;

import app.boost.common.config.expandable.flat.FlatItemList;
import app.boost.common.config.expandable.flat.FlatItemPosition;
import app.boost.common.config.expandable.listener.ItemChangeListener;

public class ExpandCollapseController {

    public FlatItemList groups;

    public ItemChangeListener listener;

    public ExpandCollapseController(FlatItemList groups, ItemChangeListener listener) {
        this.groups = groups;
        this.listener = listener;
    }

    /**
     * Returns the state before the toggle, so true means the group was expanded and is now
     * collapsed.
     */
    public boolean toggleGroup(ExpandableGroup group) {
        FlatItemList flatItemList = this.groups;
        FlatItemPosition groupPosition = flatItemList.getUnflattenedPosition(flatItemList.getFlatPositionOfGroup(group));
        boolean expanded = this.groups.expandedGroupIndexes[groupPosition.groupPos];
        if (expanded) {
            collapseGroup(groupPosition);
        } else {
            expandGroup(groupPosition);
        }
        return expanded;
    }

    /**
     * flatPosition should point at a group row. The group index is read from it, and the group is
     * toggled the same way as in toggleGroup.
     */
    public boolean toggleGroupAt(int flatPosition) {
        FlatItemPosition groupPosition = this.groups.getUnflattenedPosition(flatPosition);
        boolean expanded = this.groups.expandedGroupIndexes[groupPosition.groupPos];
        if (expanded) {
            collapseGroup(groupPosition);
        } else {
            expandGroup(groupPosition);
        }
        return expanded;
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        FlatItemList flatItemList = this.groups;
        // A group missing from groupList gives indexOf -1, and the array read then throws.
        return flatItemList.expandedGroupIndexes[flatItemList.groupList.indexOf(group)];
    }

    public boolean isGroupExpandedAt(int flatPosition) {
        FlatItemList flatItemList = this.groups;
        FlatItemPosition groupPosition = flatItemList.getUnflattenedPosition(flatPosition);
        return flatItemList.expandedGroupIndexes[groupPosition.groupPos];
    }

    public final void expandGroup(FlatItemPosition groupPosition) {
        FlatItemList flatItemList = this.groups;
        flatItemList.expandedGroupIndexes[groupPosition.groupPos] = true;
        if (null != this.listener) {
            // The children are inserted right after the group row. For example, a group at flat
            // position 3 with 4 items reports an insert of 4 rows starting at 4, that is rows 4 to
            // 7.
            int flatPosition = flatItemList.getFlatGroupPosition(groupPosition);
            this.listener.onChildItemsInserted(flatPosition + 1, this.groups.groupList.get(groupPosition.groupPos).getItemCount());
        }
    }

    public final void collapseGroup(FlatItemPosition groupPosition) {
        FlatItemList flatItemList = this.groups;
        flatItemList.expandedGroupIndexes[groupPosition.groupPos] = false;
        if (null != this.listener) {
            int flatPosition = this.groups.getFlatGroupPosition(groupPosition);
            ItemChangeListener itemChangeListener = this.listener;
            // Removes the same range an expand inserted: the group's full item count starting one
            // past the group row.
            itemChangeListener.onChildItemsRemoved(flatPosition + 1, this.groups.groupList.get(groupPosition.groupPos).getItemCount());
        }
    }
}
