/*
 * Flattens an optional header and a list of groups, each followed by its child rows, into the
 * single position range a RecyclerView expects. itemCount caches the group and child rows, and
 * updateItemCount must refresh it after child counts change; getItemCount adds the header on top.
 * Adapter positions first lose the header slot in toGroupPosition. getItemType and resolvePosition
 * then walk the groups in order to find the row kind or the group and child indices.
 */
package app.ui.grouped;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat adapter with an optional header followed by groups, each group followed by its child items.
 */
public abstract class HeaderGroupedAdapter<H, HVH extends RecyclerView.ViewHolder, G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    /**
     * The adapter keeps a list passed to it, and setItems and addItems change that list in place.
     */
    public List<G> groups;
    public H header;
    /**
     * Counts group and child rows only, without the header.
     */
    public int itemCount;

    public HeaderGroupedAdapter(List<G> groups) {
        this.groups = groups == null ? new ArrayList<>() : groups;
        updateItemCount();
    }

    public abstract HVH createHeaderViewHolder(ViewGroup parent);

    public abstract GVH createGroupViewHolder(ViewGroup parent);

    public abstract CVH createChildViewHolder(ViewGroup parent);

    public abstract void bindHeaderViewHolder(HVH holder, H header);

    public abstract void bindGroupViewHolder(GVH holder, int groupIndex);

    public abstract void bindChildViewHolder(CVH holder, int groupIndex, int childIndex);

    public abstract int getChildCount(G item);

    @Override
    public int getItemCount() {
        return itemCount + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 3 and 4 both fall through to view type 3, so first and further child rows share
        // one child view holder kind.
        int itemType = getItemType(position);
        switch (itemType) {
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return 3;
    }

    public final void updateItemCount() {
        int count = 0;
        for (G item : groups) {
            count += getChildCount(item) + 1; // Add one for the group itself
        }

        itemCount = count;
    }

    /**
     * Appends without recounting or notifying, which is why setItems calls updateItemCount
     * afterwards.
     */
    public final void addItems(List<G> newItems) {
        if (newItems != null) {
            groups.addAll(newItems);
        }
    }

    /**
     * Replaces the groups and recounts the rows, but sends no change notification.
     */
    public void setItems(List<G> items) {
        this.groups.clear();
        addItems(items);
        updateItemCount();
    }

    /**
     * Returns 1 for the header, 2 for a group, 3 for a group's first child and 4 for any further
     * child. E.g. with a header and groups of 2, 0 and 1 children, position 3 becomes group
     * position 2, which is the second child of the first group, so the result is 4.
     */
    public int getItemType(int position) {
        if (position < getHeaderCount()) {
            return 1; // Header
        }

        int groupPosition = toGroupPosition(position);

        int itemIndex = 0;
        for (G item : groups) {
            if (groupPosition == itemIndex++) {
                return 2; // Group
            } else if (groupPosition == itemIndex && getChildCount(item) > 0) {
                return 3; // The group's first child item
            }

            itemIndex += getChildCount(item); // Skip past this group's child items
            if (groupPosition < itemIndex) {
                return 4; // Further child item
            }
        }

        // Reached when the position lies past the last child row, or when there are no groups at
        // all.
        throw new IllegalStateException("Could not find item type for item position " + position);
    }

    public int toGroupPosition(int position) {
        return position - getHeaderCount();
    }

    public H getHeader() {
        return header;
    }

    public boolean hasHeader() {
        return header != null;
    }

    public void setHeader(H header) {
        // Read before assigning, since hasHeader looks at the field. It decides between an insert,
        // a removal and a change notification at position 0.
        boolean hadHeader = hasHeader();

        this.header = header;

        if (!hadHeader) {
            notifyItemInserted(0);
        } else if (header == null) {
            notifyItemRemoved(0);
        } else {
            notifyItemChanged(0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row goes straight to the subclass with the stored header; other rows are
        // shifted past it before they are resolved.
        if (position < getHeaderCount()) {
            bindHeaderViewHolder((HVH)holder, header);
        } else {
            GroupPosition pos = resolvePosition(toGroupPosition(position));

            // A failing subclass bind is recorded with Crashlytics and printed rather than
            // rethrown, so the holder keeps whatever state the bind had reached.
            try {
                if (pos.childIndex == -1) {
                    bindGroupViewHolder((GVH) holder, pos.groupIndex);
                } else {
                    bindChildViewHolder((CVH) holder, pos.groupIndex, pos.childIndex);
                }
            } catch(Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return createHeaderViewHolder(parent);
            case 2:
                return createGroupViewHolder(parent);
            case 3:
            default:
                return createChildViewHolder(parent);
        }
    }

    public int getHeaderCount() {
        return hasHeader() ? 1 : 0;
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Takes a position without the header. With child counts 2, 0 and 1, position 4 passes group 0
     * (rows 0 to 2) and group 1 (row 3), then matches group 2 itself, so it returns group 2 with
     * child -1. Position 5 returns group 2, child 0. A position past the end returns a groupIndex
     * equal to the group count.
     */
    public GroupPosition resolvePosition(int position) {
        GroupPosition pos = new GroupPosition();
        int itemIndex = 0;
        for (G item : groups) {
            if (position == itemIndex) {
                // The position is the group itself - there is no child index in this case
                pos.childIndex = -1;
                return pos;
            }
            itemIndex++;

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

    /**
     * Takes a group index, not an adapter position; an out-of-range index makes the list throw.
     */
    public G getItem(int position) {
        return groups.get(position);
    }

    public static class GroupPosition {
        public int groupIndex;
        public int childIndex = -1; // -1 means the position is the group itself
    }
}
