/*
 * Stores and reads check state for children of CheckedExpandableGroup entries, using group and
 * child indexes from a FlatItemList. When a check changes, it asks its CheckStateListener to
 * refresh the matching flat range. It can also list the flat positions of all checked children.
 */
package app.expandable;

import android.widget.ExpandableListView;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;

import java.util.ArrayList;
import java.util.List;

import app.boost.common.config.expandable.flat.FlatItemList;
import app.boost.common.config.expandable.flat.FlatItemPosition;
import app.boost.common.config.expandable.listener.CheckStateListener;

public class ExpandHelper {

    public FlatItemList groups;
    public CheckStateListener stateListener;

    public ExpandHelper(FlatItemList groups, CheckStateListener listener) {
        this.groups = groups;
        this.stateListener = listener;
        getCheckedPositions();
    }

    public void setChildChecked(boolean isChecked, FlatItemPosition position) {
        CheckedExpandableGroup group = (CheckedExpandableGroup) groups.groupList.get(position.groupPos);
        int childPosition = position.childPos;
        // A negative child position points at a group row, so nothing is checked and no refresh
        // fires.
        if (childPosition >= 0) {
            group.setItemChecked(childPosition, isChecked);
            if (null != stateListener) {
                // The refresh covers the flat range that FlatItemList works out for this position.
                stateListener.onRangeChanged(groups.getFlatPosition(position), groups.getRangeCount(position));
            }
        }
    }

    public boolean isChildChecked(FlatItemPosition position) {
        CheckedExpandableGroup group = (CheckedExpandableGroup) groups.groupList.get(position.groupPos);
        return group.isItemChecked(position.childPos);
    }

    public List<Integer> getCheckedPositions() {
        List<Integer> checkedPositions = new ArrayList<>();
        // Groups that are not CheckedExpandableGroup are skipped. Each checked child's group and
        // child indexes are packed with ExpandableListView's encoding, and FlatItemList then turns
        // that into a flat adapter position.
        for (int i = 0; i < groups.groupList.size(); i++) {
            if (groups.groupList.get(i) instanceof CheckedExpandableGroup) {
                CheckedExpandableGroup group = (CheckedExpandableGroup) groups.groupList.get(i);
                for (int j = 0; j < group.getItemCount(); j++) {
                    if (group.isItemChecked(j)) {
                        checkedPositions.add(groups.getFlatPositionForPacked(ExpandableListView.getPackedPositionForChild(i, j)));
                    }
                }
            }
        }
        return checkedPositions;
    }
}
