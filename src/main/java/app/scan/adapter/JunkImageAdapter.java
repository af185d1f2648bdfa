/*
 * Shows junk files as expandable groups, with a tri-state checkbox in each header and a thumbnail
 * tile for each file, and keeps a running byte total of the selection. The selection lives in each
 * JunkGroup. onChildCheckChanged and setGroupChecked update it together with totalSelectedSize,
 * then notify rows so headers and tiles rebind from that state. Each change to the total is pushed
 * to the JunkSelectionListener, which also receives tile clicks and long presses. Flat adapter
 * positions are turned into group and child indices through groups.getUnflattenedPosition, where
 * type 2 marks a header row.
 */
package app.scan.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.lorririx.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.whatsappcleaner.model.JunkGroup;
import com.lorririx.boost.whatsappcleaner.ui.CheckableImageView;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.PartialCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.ThLogger;
import app.device.PasswordValidator;
import app.expandable.CheckedExpandableRecyclerAdapter;
import app.boost.common.config.expandable.flat.FlatItemPosition;
import app.expandable.listener.ChildCheckListener;
import app.expandable.viewholder.CheckableChildViewHolder;
import app.expandable.viewholder.GroupViewHolder;
import app.foreground.FormatUtils;
import app.scan.model.JunkFile;

/**
 * 带筛选Checkbox的文件夹分组列表
 */
public class JunkImageAdapter extends CheckedExpandableRecyclerAdapter<JunkImageAdapter.JunkHeaderViewHolder, JunkImageAdapter.JunkItemViewHolder> implements ChildCheckListener, ThinkRecyclerView.EmptyChecker {

    static {
        ThLogger.forClass(JunkImageAdapter.class);
    }

    /**
     * Chooses the tile style: 2 hides the play icon on each tile, and any other value shows it. It
     * is also handed back to the listener with clicks and long presses.
     */
    public int displayMode;
    /**
     * Sum of the sizes of all selected files across groups. The check handlers update it step by
     * step, and recalculateTotalSize rebuilds it.
     */
    public long totalSelectedSize = 0;

    /**
     * Registers itself as the check listener and turns on stable ids, which getItemId supplies
     * from group and child indices. The starting total is summed from selections already present
     * in the groups.
     */
    public JunkImageAdapter(Activity activity, List<JunkGroup> groups, int displayMode) {
        super(groups);
        this.activity = activity;
        this.displayMode = displayMode;
        setCheckListener(this);
        setHasStableIds(true);

        recalculateTotalSize();
    }

    /**
     * Rebuilds the total from scratch by summing each group's selected files. Example: two groups
     * whose selected files hold 10 and 5 bytes give 15. In the constructor no listener is set yet,
     * so there only the field is filled.
     */
    public void recalculateTotalSize() {
        totalSelectedSize = 0;
        for (ExpandableGroup group : getGroups()) {
            for (JunkFile file : ((JunkGroup) group).getSelectedItems()) {
                totalSelectedSize += file.getSize();
            }
        }
        if (listener != null) {
            listener.onTotalSizeChanged(totalSelectedSize);
        }
    }

    /**
     * View type 2 marks a group header. Any exception from getItemViewType, such as for a position
     * out of range, counts as not a group.
     */
    public boolean isGroupViewType(int position) {
        boolean isGroup = false;
        try {
            int viewType = getItemViewType(position);
            isGroup = 2 == viewType;
        } catch (Exception e) {

        }
        return isGroup;
    }

    /**
     * Gathers every group's selection into a new set.
     */
    public Set<JunkFile> getSelectedJunkFiles() {
        Set<JunkFile> selectedFiles = new HashSet<>();
        for (ExpandableGroup group : getGroups()) {
            selectedFiles.addAll(((JunkGroup) group).getSelectedItems());
        }
        return selectedFiles;
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * The item count is read again on each pass, so rows added by an expansion also fall inside
     * the loop's range.
     */
    public void expandAllGroups() {
        for (int i = 0; i < getItemCount(); i++) {
            if (!isGroupExpandedAt(i)) {
                toggleGroupAt(i);
            }
        }
    }

    @Override
    public JunkItemViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_whatsapp_junk_image_video, parent, false);
        return new JunkItemViewHolder(view);
    }

    /**
     * Tiles read their check state from the group's selection instead of storing it, so a rebind
     * after any selection change shows the current state.
     */
    @Override
    public void onBindChildViewHolder(JunkItemViewHolder holder, final int flatPosition, CheckedExpandableGroup group, final int childIndex) {
        final JunkGroup junkGroup = (JunkGroup) group;
        JunkFile item = (JunkFile) group.getItems().get(childIndex);
        // Thumbnails load through GlideHelper with the stored activity and are centre-cropped into
        // the tile.
        GlideHelper.withActivity(this.activity).load(item.getFile()).centerCrop().into(holder.thumbnail);
        holder.sizeView.setText(FormatUtils.formatSize(item.getSize()));
        if (this.displayMode == 2) {
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
        }
        holder.checkView.setChecked(junkGroup.getSelectedItems().contains(item));
    }

    @Override
    public JunkHeaderViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_whatsapp_junk_header, parent, false);
        return new JunkHeaderViewHolder(view);
    }

    /**
     * Header rows derive the divider, arrow angle, title and tri-state box from the group each
     * time they are bound. That is how notifyItemChanged on the header refreshes them after a
     * child is toggled.
     */
    @Override
    public void bindGroupViewHolder(JunkHeaderViewHolder holder, int flatPosition, ExpandableGroup group) {
        JunkGroup junkGroup = (JunkGroup) group;

        // Only the row at flat position 0 hides its divider, so no line appears above the top
        // header.
        if (flatPosition == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // 180 and 360 degrees are the end angles of the expand and collapse animations, so a
        // rebind lands on the same pose an animation would.
        if (isGroupExpanded(group)) {
            holder.arrowView.setRotation(180f);
        } else {
            holder.arrowView.setRotation(360f);
        }

        if (PasswordValidator.isEmpty(junkGroup.getTitle())) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(junkGroup.getTitle());
        }

        // The scan stops as soon as both a selected and an unselected item have been seen, since
        // the answer is then partial. Example: items a, b, c with only b selected stop at b and
        // give state 3. An empty group keeps allSelected true and shows checked.
        boolean allSelected = true;
        boolean anySelected = false;
        for (Object item : group.getItems()) {
            if (junkGroup.getSelectedItems().contains(item)) {
                anySelected = true;
            } else {
                allSelected = false;
            }

            if (!allSelected && anySelected) {
                break;
            }
        }

        // 1: checked, 3: partially checked, 2: unchecked
        if (allSelected) {
            holder.checkBox.setCheckState(1);
        } else if (anySelected) {
            holder.checkBox.setCheckState(3);
        } else {
            holder.checkBox.setCheckState(2);
        }

    }

    @Override
    public long getItemId(int uniqueId) {
        FlatItemPosition pos = groups.getUnflattenedPosition(uniqueId);
        if (pos.type == 2) {
            return ("group://" + pos.groupPos).hashCode();
        } else {
            return ("child://" + pos.groupPos + "/" + pos.childPos).hashCode();
        }
    }

    /**
     * Negative child indices are ignored. Otherwise the group's selection and the running total
     * change together by the file's size, according to isChecked. The header is then rebound so
     * its box shows the new mix, and the listener gets the total.
     */
    @Override
    public void onChildCheckChanged(View view, boolean isChecked, CheckedExpandableGroup group, int childIndex) {
        if (childIndex < 0) {
            return;
        }

        JunkFile file = (JunkFile) group.getItems().get(childIndex);
        JunkGroup junkGroup = (JunkGroup) group;

        if (!isChecked) {
            junkGroup.selectItem(file);
            totalSelectedSize += file.getSize();
        } else {
            junkGroup.unselectItem(file);
            totalSelectedSize -= file.getSize();
        }

        notifyItemChanged(groups.getFlatPositionOfGroup(group));

        if (listener != null) {
            listener.onTotalSizeChanged(totalSelectedSize);
        }
    }

    public void setSelectionListener(JunkSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only when the position is a header. Sizes are added or subtracted only for items whose
     * selection actually changes, and this is done before the selection is updated, so nothing is
     * counted twice. Example: files of 10, 20 and 30 bytes with 20 already selected; checking the
     * group adds 40.
     */
    public final void setGroupChecked(int adapterPos, boolean checked) {
        FlatItemPosition pos = groups.getUnflattenedPosition(adapterPos);
        if (pos.type == 2) {
            ExpandableGroup group = groups.getGroup(pos);
            JunkGroup junkGroup = (JunkGroup) group;
            List items = group.getItems();
            if (checked) {
                for (Object item : items) {
                    if (!junkGroup.getSelectedItems().contains(item)) {
                        totalSelectedSize += ((JunkFile) item).getSize();
                    }
                }
                junkGroup.selectItems(items);
            } else {
                for (Object item : items) {
                    if (junkGroup.getSelectedItems().contains(item)) {
                        totalSelectedSize -= ((JunkFile) item).getSize();
                    }
                }
                junkGroup.removeSelectedItems(items);
            }

            // Rebinds the rows just after the header, where the group's tiles sit when it is
            // expanded, so their check marks follow the new selection.
            notifyItemRangeChanged(adapterPos + 1, items.size());

            if (listener != null) {
                listener.onTotalSizeChanged(totalSelectedSize);
            }
        }
    }

    /**
     * Tile holder: the check mark goes through the base checkable holder, while taps and long
     * presses elsewhere on the tile go to the listener.
     */
    public class JunkItemViewHolder extends CheckableChildViewHolder implements View.OnLongClickListener, View.OnClickListener {

        public ImageView thumbnail;
        public ImageView playIcon;
        public TextView sizeView;
        public CheckableImageView checkView;

        public JunkItemViewHolder(View v) {
            super(v);

            thumbnail = v.findViewById(R.id.iv_image);
            playIcon = v.findViewById(R.id.iv_play);
            sizeView = v.findViewById(R.id.tv_size);
            checkView = v.findViewById(R.id.iv_select);

            v.setOnLongClickListener(this);
            v.setOnClickListener(this);
            checkView.setOnClickListener(this);
        }

        @Override
        public Checkable getCheckable() {
            return this.checkView;
        }

        @Override
        public boolean onLongClick(View v) {
            // The press is not consumed when there is no listener or the row is a header.
            // Otherwise the listener's return value decides.
            if (listener == null) {
                return false;
            }

            FlatItemPosition pos = groups.getUnflattenedPosition(getAdapterPosition());
            if (pos.type == 2) {
                return false;
            } else {
                ExpandableGroup group = groups.getGroup(pos);
                return listener.onChildLongClick(displayMode, (JunkFile) group.getItems().get(pos.childPos));
            }
        }

        @Override
        public void onClick(View v) {
            // Taps on the check mark go to the base holder's handling. Taps elsewhere on the tile
            // report the file with its group and indices, and header rows are skipped.
            if (v == checkView) {
                super.onClick(v);
            } else if (v == itemView) {
                JunkSelectionListener listener = JunkImageAdapter.this.listener;
                if (listener == null) {
                    return;
                }

                FlatItemPosition pos = groups.getUnflattenedPosition(getAdapterPosition());
                if (pos.type != 2) {
                    ExpandableGroup group = groups.getGroup(pos);
                    listener.onChildClick(displayMode, (JunkGroup) group, (JunkFile) group.getItems().get(pos.childPos), pos.groupPos, pos.childPos);
                }
            }
        }

    }

    /**
     * Header holder: the tri-state box selects or clears the whole group, other clicks fall
     * through to the base holder, and expand and collapse animate the arrow.
     */
    public class JunkHeaderViewHolder extends GroupViewHolder {

        public TextView titleView;
        public ImageView arrowView;
        public PartialCheckBox checkBox;
        public View dividerView;

        public JunkHeaderViewHolder(View v) {
            super(v);
            arrowView = v.findViewById(R.id.iv_arrow);
            titleView = v.findViewById(R.id.tv_title);
            dividerView = v.findViewById(R.id.v_divider);

            checkBox = v.findViewById(R.id.f_res_0x7f0900d0);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void expand() {
            rotateArrowUp();
        }

        @Override
        public void collapse() {
            rotateArrowDown();
        }

        /**
         * Animates from 360 to 180 degrees over 300 ms, ending at the angle bindGroupViewHolder
         * sets for an expanded group.
         */
        public final void rotateArrowUp() {
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(arrowView, View.ROTATION, 360f,
                    180f);
            rotationAnimator.setDuration(300);
            rotationAnimator.start();
        }

        public final void rotateArrowDown() {
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(arrowView, View.ROTATION, 180f,
                    360f);
            rotationAnimator.setDuration(300);
            rotationAnimator.start();
        }

        @Override
        public void onClick(View v) {
            // Partial (3) and unchecked (2) both become checked (1), and checked becomes
            // unchecked. The box is set at once, then setGroupChecked updates the data and the
            // total.
            if (v == checkBox) {
                int current = checkBox.getCheckState();
                if (current == 3 || current == 2) {
                    checkBox.setCheckState(1);
                    setGroupChecked(getAdapterPosition(), true);
                } else {
                    checkBox.setCheckState(2);
                    setGroupChecked(getAdapterPosition(), false);
                }
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Receives total changes and tile clicks. It may be null, and each use checks for that first.
     */
    public JunkSelectionListener listener;
    /**
     * Activity passed to GlideHelper when tile thumbnails are loaded.
     */
    public Activity activity;

    /**
     * In these callbacks, type is the adapter's displayMode, and parentPos and childPos are the
     * group and child indices of the tapped tile.
     */
    public interface JunkSelectionListener {
        void onTotalSizeChanged(long totalSize);

        void onChildClick(int type, JunkGroup parentGroup, JunkFile junkFile, int parentPos, int childPos);

        /**
         * 长摁事件
         *
         * @return true则拦截点击事件，反之则不拦截
         */
        boolean onChildLongClick(int type, JunkFile junkFile);
    }

}
