/*
 * Extends the expandable adapter so that child rows carry a checkbox state stored in their
 * CheckedExpandableGroup. When a child holder reports a tap, the adapter converts the flat
 * position to group and child positions. ExpandHelper then updates the group's check state and
 * calls back onRangeChanged, which refreshes the affected rows. Each child bind first applies the
 * stored check state and then calls the subclass's own bind.
 */
package app.expandable;

import android.view.View;
import android.view.ViewGroup;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.lorririx.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;

import java.util.List;

import app.boost.common.config.expandable.flat.FlatItemPosition;
import app.expandable.viewholder.CheckableChildViewHolder;
import app.expandable.viewholder.GroupViewHolder;
import app.boost.common.config.expandable.listener.CheckChangeListener;
import app.boost.common.config.expandable.listener.CheckStateListener;
import app.expandable.listener.ChildCheckListener;

public abstract class CheckedExpandableRecyclerAdapter<GVH extends GroupViewHolder, CCVH extends CheckableChildViewHolder>
        extends ExpandableRecyclerBase<GVH, CCVH> implements CheckChangeListener, CheckStateListener {

    public ExpandHelper expandHelper;
    public ChildCheckListener checkListener;

    public CheckedExpandableRecyclerAdapter(List<? extends CheckedExpandableGroup> groups) {
        super(groups);
        // ExpandHelper shares the base class's FlatItemList, so check state and expansion use the
        // same position mapping. Passing this as the listener routes its range refresh back to
        // onRangeChanged.
        expandHelper = new ExpandHelper(this.groups, this);
    }

    @Override
    public void onRangeChanged(int startPos, int itemCount) {
        notifyItemRangeChanged(startPos, itemCount);
    }

    @Override
    public void onChildChecked(View view, boolean isChecked, int flatPos) {
        // flatPos is the adapter position. It becomes group and child indexes before the state is
        // stored, and the external listener receives the group and child index rather than the
        // flat position.
        FlatItemPosition flatItemPos = groups.getUnflattenedPosition(flatPos);
        expandHelper.setChildChecked(isChecked, flatItemPos);
        if (null != checkListener) {
            CheckedExpandableGroup group = (CheckedExpandableGroup) groups.getGroup(flatItemPos);
            int childPos = flatItemPos.childPos;
            checkListener.onChildCheckChanged(view, isChecked, group, childPos);
        }
    }

    public void setCheckListener(ChildCheckListener childCheckListener) {
        this.checkListener = childCheckListener;
    }

    @Override
    public CCVH createChildViewHolder(ViewGroup parent, int childViewType) {
        CCVH childHolder = onCreateChildViewHolder(parent, childViewType);
        childHolder.setOnChildCheckedListener(this);
        return childHolder;
    }

    public abstract CCVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CCVH holder, int flatPosition, CheckedExpandableGroup group, int childIndex);

    @Override
    public void bindChildViewHolder(CCVH holder, int flatPosition, ExpandableGroup group, int childIndex) {
        FlatItemPosition flatItem = groups.getUnflattenedPosition(flatPosition);
        // The stored check state is applied before the subclass bind. This keeps a recycled holder
        // from showing another row's checkbox.
        holder.bindCheckState(flatPosition, expandHelper.isChildChecked(flatItem));
        onBindChildViewHolder(holder, flatPosition, (CheckedExpandableGroup) group, childIndex);
    }
}
