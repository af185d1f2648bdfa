package app.boost.common.config.expandable.flat;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * The groups of an expandable list with their expanded flags, mapping adapter (flat) positions to
 * group and child indexes. A collapsed group shows one row, an expanded one its row plus a row per
 * child.
 */
public class FlatItemList {
    public List<? extends ExpandableGroup> groupList;
    public boolean[] expandedGroupIndexes;

    public FlatItemList(List<? extends ExpandableGroup> groups) {
        this.groupList = groups;
        this.expandedGroupIndexes = new boolean[groups.size()];
    }

    private int visibleRowsOfGroup(int groupIndex) {
        return expandedGroupIndexes[groupIndex] ? groupList.get(groupIndex).getItemCount() + 1 : 1;
    }

    private int flatIndexOfGroup(int groupIndex) {
        int total = 0;
        for (int i = 0; i < groupIndex; i++) {
            total += visibleRowsOfGroup(i);
        }
        return total;
    }

    public int getVisibleItemCount() {
        return flatIndexOfGroup(groupList.size());
    }

    public FlatItemPosition getUnflattenedPosition(int flatPosition) {
        int remaining = flatPosition;
        for (int i = 0; i < groupList.size(); i++) {
            int rows = visibleRowsOfGroup(i);
            if (remaining == 0) {
                return new FlatItemPosition(FlatItemPosition.GROUP, i, -1);
            } else if (remaining < rows) {
                return new FlatItemPosition(FlatItemPosition.CHILD, i, remaining - 1);
            }
            remaining -= rows;
        }
        throw new IllegalArgumentException("No row at flat position " + flatPosition);
    }

    public int getFlatPositionOfGroup(ExpandableGroup group) {
        return flatIndexOfGroup(groupList.indexOf(group));
    }

    public int getFlatGroupPosition(FlatItemPosition position) {
        return flatIndexOfGroup(position.groupPos);
    }

    /**
     * The flat position of the first child row of the position's group.
     */
    public int getFlatPosition(FlatItemPosition position) {
        return flatIndexOfGroup(position.groupPos) + 1;
    }

    /**
     * The number of children of the position's group.
     */
    public int getRangeCount(FlatItemPosition position) {
        return groupList.get(position.groupPos).getItemCount();
    }

    /**
     * The flat position of the child packed by ExpandableListView.getPackedPositionForChild.
     */
    public int getFlatPositionForPacked(long packedPosition) {
        FlatItemPosition position = FlatItemPosition.fromPacked(packedPosition);
        return flatIndexOfGroup(position.groupPos) + position.childPos + 1;
    }

    public ExpandableGroup getGroup(FlatItemPosition position) {
        return groupList.get(position.groupPos);
    }
}
