package app.ui.grouped;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat adapter that shows a list of groups, each group followed by its child items.
 * Only one level of child items is supported.
 *
 * @param <G> the group item type
 */
public abstract class GroupedAdapter<G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    public List<G> items;
    public int itemCount;

    public GroupedAdapter(List<G> items) {
        this.items = items == null ? new ArrayList<>() : items;
        updateItemCount();
    }

    public abstract int getChildCount(G item);

    public abstract GVH createGroupViewHolder(ViewGroup parent);

    public abstract CVH createChildViewHolder(ViewGroup parent);

    public abstract void bindGroupViewHolder(GVH holder, int groupIndex);

    public abstract void bindChildViewHolder(CVH holder, int groupIndex, int childIndex);

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Item type 1 is a group. Item types 2 and 3 share child view type 2, so one child holder
        // kind serves every child.
        int itemType = getItemType(position);
        switch (itemType) {
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return 2;
    }

    /**
     * getItemCount reads the cached itemCount, so this must run after any change to items or to
     * child counts. For example, child counts 2 and 3 give 3 + 4 = 7.
     */
    public final void updateItemCount() {
        int count = 0;
        for (G item : items) {
            count += getChildCount(item) + 1; // Add one for the group itself
        }

        itemCount = count;
    }

    /**
     * Only appends; itemCount stays stale until updateItemCount runs.
     */
    public final void addItems(List<G> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public void setItems(List<G> items) {
        this.items.clear();
        addItems(items);
        updateItemCount();
    }

    /**
     * Returns 1 for a group, 2 for a group's first child item and 3 for a further child item.
     */
    public int getItemType(int position) {
        int itemIndex = 0;
        for (G item : items) {
            if (position == itemIndex++) {
                return 1;
            } else if (position == itemIndex && getChildCount(item) > 0) {
                return 2;
            }

            itemIndex += getChildCount(item); // Skip past this group's child items
            if (position < itemIndex) {
                return 3;
            }
        }

        throw new IllegalStateException("Could not find item type for item position " + position);
    }

    public int getGroupCount() {
        return items.size();
    }

    /**
     * Maps a flat position to a group and child. Each group takes one position, followed by one
     * per child. With child counts 2 and 3, group 0 holds positions 0 to 2, and position 5 gives
     * groupIndex 1, childIndex 1. A position past the end returns groupIndex equal to the group
     * count.
     */
    public GroupPosition resolvePosition(int position) {
        GroupPosition pos = new GroupPosition();
        int itemIndex = 0;
        for (G item : items) {
            if (position == itemIndex) {
                // The position is the group itself - there is no child index in this case
                pos.childIndex = -1;
                return pos;
            }
            itemIndex++;

            // Tentative child index, kept only if it falls within this group's children.
            pos.childIndex = position - itemIndex;
            int childCount = getChildCount(item);
            if (pos.childIndex < childCount) {
                return pos; // found type and index
            }

            itemIndex += childCount; // Skip past this group's child items
            pos.groupIndex++;
        }

        return pos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupPosition pos = resolvePosition(position);

        if (pos.childIndex == -1) {
            bindGroupViewHolder((GVH)holder, pos.groupIndex);
        } else {
            bindChildViewHolder((CVH)holder, pos.groupIndex, pos.childIndex);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return createGroupViewHolder(parent);
            case 2:
            default:
                return createChildViewHolder(parent);
        }
    }

    /**
     * The index is into the group list, not a flat position; out of range gives null.
     */
    public G getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    public class GroupPosition {
        public int groupIndex;
        public int childIndex = -1; // -1 means the position is the group itself
    }
}
