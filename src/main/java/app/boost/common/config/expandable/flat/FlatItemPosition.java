package app.boost.common.config.expandable.flat;

import android.widget.ExpandableListView;

/**
 * A row of an expandable list as group index, child index (-1 for a group row) and row type.
 */
public class FlatItemPosition {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public final int type;
    public final int groupPos;
    public final int childPos;

    public FlatItemPosition(int type, int groupPos, int childPos) {
        this.type = type;
        this.groupPos = groupPos;
        this.childPos = childPos;
    }

    /**
     * Reads a position packed by ExpandableListView.getPackedPositionForChild/ForGroup.
     */
    public static FlatItemPosition fromPacked(long packedPosition) {
        if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            return new FlatItemPosition(CHILD, ExpandableListView.getPackedPositionGroup(packedPosition),
                    ExpandableListView.getPackedPositionChild(packedPosition));
        }
        return new FlatItemPosition(GROUP, ExpandableListView.getPackedPositionGroup(packedPosition), -1);
    }
}
