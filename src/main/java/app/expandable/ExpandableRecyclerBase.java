/*
 * Makes a RecyclerView adapter over a list of groups whose children can be shown or hidden. A
 * FlatItemList maps each adapter position to a group or child, and an ExpandCollapseController
 * flips the expansion flags. The adapter acts as that controller's ItemChangeListener: it turns
 * child-range inserts and removals into RecyclerView notifications and expand or collapse
 * callbacks. Subclasses supply the holders and binding for group rows (view type 2) and child rows
 * (view type 1).
 */
package app.expandable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;

import java.util.List;

import app.boost.common.config.expandable.flat.FlatItemList;
import app.boost.common.config.expandable.flat.FlatItemPosition;
import app.boost.common.config.expandable.holder.ChildViewHolder;
import app.expandable.viewholder.GroupViewHolder;
import app.boost.common.config.expandable.listener.GroupChangeListener;
import app.boost.common.config.expandable.listener.GroupToggleListener;
import app.boost.common.config.expandable.listener.ItemChangeListener;

public abstract class ExpandableRecyclerBase<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter implements ItemChangeListener, GroupToggleListener {

    /**
     * An optional observer told about group clicks before the toggle happens.
     */
    public GroupToggleListener toggleListener;
    public FlatItemList groups;
    /**
     * Optional receiver of onGroupExpanded and onGroupCollapsed after the rows change.
     */
    public GroupChangeListener expandListener;
    public ExpandCollapseController controller;

    public ExpandableRecyclerBase(List<? extends ExpandableGroup> groups) {
        this.groups = new FlatItemList(groups);
        this.controller = new ExpandCollapseController(this.groups, this);
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        if (toggleListener != null) {
            toggleListener.onGroupClick(flatPos);
        }
        return controller.toggleGroupAt(flatPos);
    }

    @Override
    public void onChildItemsRemoved(int flatPos, int itemCount) {
        // A group with no items reports no change and triggers no collapse callback.
        if (itemCount > 0) {
            notifyItemRangeRemoved(flatPos, itemCount);
            if (null != expandListener) {
                // flatPos is the first removed child, so the row just before it is the group. A
                // group at position 3 removes from 4, and 4 - 1 gives 3.
                int flatGroupPos = flatPos - 1;
                expandListener.onGroupCollapsed(
                        (ExpandableGroup) getGroups().get(groups.getUnflattenedPosition(flatGroupPos).groupPos));
            }
        }
    }

    @Override
    public void onChildItemsInserted(int flatPos, int itemCount) {
        if (itemCount > 0) {
            notifyItemRangeInserted(flatPos, itemCount);
            if (null != expandListener) {
                // The expansion flag is already set, so flatPos maps to the group's first child,
                // whose group index is the expanded group.
                expandListener.onGroupExpanded((ExpandableGroup) getGroups().get(groups.getUnflattenedPosition(flatPos).groupPos));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts only visible rows: every group row plus the children of expanded groups.
        return groups.getVisibleItemCount();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int flatPosition) {
        FlatItemPosition position = groups.getUnflattenedPosition(flatPosition);
        ExpandableGroup group = groups.getGroup(position);
        int type = position.type;
        // view type 1 is a child row, 2 is a group row
        if (type == 1) {
            bindChildViewHolder((CVH) holder, flatPosition, group, position.childPos);
        } else if (type == 2) {
            bindGroupViewHolder((GVH) holder, flatPosition, group);
        }
    }


    @Override
    public int getItemViewType(int flatPosition) {
        return groups.getUnflattenedPosition(flatPosition).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = createChildViewHolder(parent, viewType);
        } else if (viewType == 2) {
            GroupViewHolder groupVH = createGroupViewHolder(parent, viewType);
            // Only group holders get the click listener, and it sends taps to onGroupClick. Any
            // view type other than 1 or 2 throws.
            groupVH.setOnGroupClickListener(this);
            viewHolder = groupVH;
        } else {
            throw new IllegalArgumentException("viewType is not valid");
        }
        return viewHolder;
    }

    public boolean toggleGroup(ExpandableGroup group) {
        return controller.toggleGroup(group);
    }

    public boolean toggleGroupAt(int flatPosition) {
        return controller.toggleGroupAt(flatPosition);
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        return controller.isGroupExpanded(group);
    }

    public boolean isGroupExpandedAt(int flatPosition) {
        return controller.isGroupExpandedAt(flatPosition);
    }

    public List<? extends ExpandableGroup> getGroups() {
        return groups.groupList;
    }

    public abstract GVH createGroupViewHolder(ViewGroup parent, int viewType);

    public abstract void bindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public abstract CVH createChildViewHolder(ViewGroup parent, int viewType);

    public abstract void bindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);
}
