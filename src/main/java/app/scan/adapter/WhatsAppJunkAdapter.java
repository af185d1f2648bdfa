/*
 * Shows junk files under collapsible headers, with a checkbox on each header and each row, and
 * keeps a running total of the selected files' sizes. Selection lives in each JunkGroup. A row
 * checkbox reaches onChildCheckChanged through the check listener registered in the constructor,
 * and a header checkbox reaches setGroupChecked through the header holder's click handler. Both
 * handlers adjust totalSize step by step and then report it to the OnSelectionChangeListener,
 * while recalculateTotalSize rebuilds it from scratch. Check state 1 means all selected, 2 none
 * and 3 some, and a flat-position type of 2 marks a header row.
 */
package app.scan.adapter;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ThLogger;
import app.foreground.FormatUtils;
import app.device.PasswordValidator;
import app.expandable.CheckedExpandableRecyclerAdapter;
import app.expandable.listener.ChildCheckListener;
import app.boost.common.config.expandable.flat.FlatItemPosition;
import app.expandable.viewholder.CheckableChildViewHolder;
import app.expandable.viewholder.GroupViewHolder;
import app.scan.model.JunkFile;
import com.lorririx.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.lorririx.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.lorririx.boost.junkclean.ui.view.JunkCleanPartialCheckBox;
import com.lorririx.boost.whatsappcleaner.model.JunkGroup;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.PartialCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own child check listener and as the empty check for the hosting ThinkRecyclerView.
 */
public class WhatsAppJunkAdapter extends CheckedExpandableRecyclerAdapter<WhatsAppJunkAdapter.JunkGroupViewHolder, WhatsAppJunkAdapter.JunkChildViewHolder>
        implements ChildCheckListener, ThinkRecyclerView.EmptyChecker {

    static {
        ThLogger.forClass(WhatsAppJunkAdapter.class);
    }

    /**
     * Sum of getSize over every selected file in all groups. The check handlers keep it in step,
     * so any other path that changes selection must call recalculateTotalSize.
     */
    public long totalSize = 0;
    /**
     * Chooses the child row icon for values 3, 4 and 5 and is passed back in listener callbacks;
     * any other value leaves the icon as inflated or as last bound.
     */
    public int junkType;
    /**
     * Optional; every call site checks it for null first.
     */
    public OnSelectionChangeListener listener;

    public WhatsAppJunkAdapter(List<JunkGroup> groups, int junkType) {
        super(groups);
        this.junkType = junkType;
        // Registers this adapter so that row checkbox changes arrive in onChildCheckChanged.
        setCheckListener(this);
        // Stable ids come from getItemId, which must give each flat position a distinct and
        // repeatable value.
        setHasStableIds(true);
        // Seeds totalSize from any selection the groups already hold; the listener is still null
        // at this point, so nothing is reported here.
        recalculateTotalSize();
    }


    /**
     * Rebuilds the total instead of adjusting it, which also clears any drift. For example, one
     * group selecting files of 10 and 30 and another selecting 5 gives 45, which is then reported
     * if a listener is set.
     */
    public void recalculateTotalSize() {
        totalSize = 0;
        for (ExpandableGroup group : getGroups()) {
            JunkGroup junkGroup = (JunkGroup) group;
            for (JunkFile junkFile : junkGroup.getSelectedItems()) {
                totalSize += junkFile.getSize();
            }
        }
        if (listener != null) {
            listener.onSelectedSizeChanged(totalSize);
        }
    }

    /**
     * Merges every group's selection into one set, so a file equal to one in another group appears
     * only once.
     */
    public Set<JunkFile> getSelectedItems() {
        Set<JunkFile> junkItems = new HashSet<>();
        for (ExpandableGroup eg : getGroups()) {
            JunkGroup clg = (JunkGroup) eg;
            junkItems.addAll(clg.getSelectedItems());
        }
        return junkItems;
    }

    /**
     * Walks the flat indices and toggles each one whose group is not reported as expanded;
     * getItemCount is read again on every pass, and toggling changes it.
     */
    public void collapseUnselected() {
        for (int i = 0; i < getItemCount(); i++) {
            boolean expanded = isGroupExpandedAt(i);
            if (!expanded) {
                toggleGroupAt(i);
            }
        }
    }

    @Override
    public JunkChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new JunkChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_whatsapp_junk_msg, parent, false));
    }

    @Override
    public void onBindChildViewHolder(JunkChildViewHolder holder, int group, CheckedExpandableGroup checkedExpandableGroup, int child) {
        JunkFile junkFile = (JunkFile) checkedExpandableGroup.getItems().get(child);
        JunkGroup junkGroup = (JunkGroup) checkedExpandableGroup;

        // Hides the divider under the last child of a group, so only rows inside a group are
        // separated.
        if (child == checkedExpandableGroup.getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.titleText.setText(junkFile.getPath());
        holder.sizeText.setText(FormatUtils.formatSize(junkFile.getSize()));
        // The icon follows the adapter-wide junkType, not the individual file.
        if (this.junkType == 3) {
            holder.icon.setImageResource(R.drawable.ic_vector_icon_voice);
        } else if (this.junkType == 5) {
            holder.icon.setImageResource(R.drawable.ic_vector_doc_default);
        } else if (this.junkType == 4) {
            holder.icon.setImageResource(R.drawable.ic_vector_doc_audio);
        }

        // A row shows 1 when its file is in the group's selection and 2 otherwise; rows never show
        // the partial state.
        Set<JunkFile> junkItems = junkGroup.getSelectedItems();
        if (junkItems.contains(junkFile)) {
            holder.checkBox.setCheckState(1);
        } else {
            holder.checkBox.setCheckState(2);
        }

    }

    @Override
    public WhatsAppJunkAdapter.JunkGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        return new WhatsAppJunkAdapter.JunkGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_whatsapp_junk_header, parent, false));
    }

    @Override
    public void bindGroupViewHolder(WhatsAppJunkAdapter.JunkGroupViewHolder holder, int flatPosition, ExpandableGroup eg) {
        JunkGroup clg = (JunkGroup) eg;

        // Only the first row of the whole list drops its divider.
        if (flatPosition == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // These fixed angles match the end points of rotateArrowUp and rotateArrowDown, so
        // rebinding leaves the arrow where the animation stopped.
        if (isGroupExpanded(eg)) {
            holder.arrow.setRotation(180);
        } else {
            holder.arrow.setRotation(360);
        }
        // An empty title is set explicitly so a recycled header does not keep an older title.
        if (PasswordValidator.isEmpty(clg.getTitle())) {
            holder.titleText.setText("");
        } else {
            holder.titleText.setText(clg.getTitle());
        }

        // Scans the files to pick the header's tri-state and stops once both a selected and an
        // unselected file have been seen. Example: with {a} selected out of [a, b, c], the loop
        // stops at b with allSelected false and anySelected true, which gives state 3. An empty
        // group keeps allSelected true and shows state 1.
        boolean allSelected = true;
        boolean anySelected = false;
        List<JunkFile> junkFiles = eg.getItems();
        for (JunkFile junkFile : junkFiles) {
            if (!clg.getSelectedItems().contains(junkFile)) {
                allSelected = false;
            } else {
                anySelected = true;
            }

            if (!allSelected && anySelected) {
                break;
            }
        }

        if (allSelected) {
            holder.checkBox.setCheckState(1);
        } else if (anySelected) {
            holder.checkBox.setCheckState(3);
        } else {
            holder.checkBox.setCheckState(2);
        }
    }

    @Override
    public long getItemId(int position) {
        FlatItemPosition ip = groups.getUnflattenedPosition(position);
        return (long) (ip.type == 2 ? "group://" + ip.groupPos : "child://" + ip.groupPos + "/" + ip.childPos).hashCode();
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public void onChildCheckChanged(View checkBox, boolean isChecked, CheckedExpandableGroup eg, int childIndex) {
        // Negative child indices are ignored.
        if (childIndex >= 0) {
            JunkFile junkFile = (JunkFile) eg.getItems().get(childIndex);
            JunkGroup junkGroup = (JunkGroup) eg;
            // Selection is set opposite to isChecked: false adds the file and its size, and true
            // removes them.
            if (!isChecked) {
                junkGroup.selectItem(junkFile);
                this.totalSize += junkFile.getSize();
            } else {
                junkGroup.unselectItem(junkFile);
                this.totalSize -= junkFile.getSize();
            }
            // Rebinds the group's header so its tri-state box reflects the new row selection.
            notifyItemChanged(groups.getFlatPositionOfGroup(eg));
            if (this.listener != null) {
                this.listener.onSelectedSizeChanged(this.totalSize);
            }
        }
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only when the position is a header row (type 2); any other position is ignored.
     */
    public final void setGroupChecked(int position, boolean isChecked) {
        FlatItemPosition ip = groups.getUnflattenedPosition(position);
        if (ip.type == 2) {
            ExpandableGroup eg = groups.getGroup(ip);
            JunkGroup junkGroup = (JunkGroup) eg;
            List<JunkFile> childes = eg.getItems();
            // Only files whose selection actually changes move the total, so nothing is counted
            // twice. Example: with files of 10, 20 and 30 and the 20 already selected, checking
            // the group adds 10 + 30 = 40.
            if (isChecked) {
                for (JunkFile junkFile : childes) {
                    if (!junkGroup.getSelectedItems().contains(junkFile)) {
                        this.totalSize += junkFile.getSize();
                    }
                }
                junkGroup.selectItems(childes);
            } else {
                for (JunkFile junkFile : childes) {
                    if (junkGroup.getSelectedItems().contains(junkFile)) {
                        this.totalSize -= junkFile.getSize();
                    }
                }
                junkGroup.removeSelectedItems(childes);
            }
            // Refreshes the rows right after the header, one per file in the group, so each row
            // checkbox shows the new state.
            int childIndex = position + 1;
            notifyItemRangeChanged(childIndex, childes.size());
            if (this.listener != null) {
                listener.onSelectedSizeChanged(this.totalSize);
            }
        }
    }

    /**
     * Receives the selected total after each change, plus row taps and long presses tagged with
     * the adapter's junkType.
     */
    public interface OnSelectionChangeListener {
        void onSelectedSizeChanged(long totalCheckedSize);

        boolean onItemLongClick(int junkType, JunkFile junkFile);

        void onItemClick(int junkType, JunkFile junkFile, int groupIndex, int childIndex);
    }

    public class JunkGroupViewHolder extends GroupViewHolder {

        public ImageView arrow;
        public TextView titleText;
        public PartialCheckBox checkBox;
        public View divider;

        public JunkGroupViewHolder(View itemView) {
            super(itemView);
            arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            divider = itemView.findViewById(R.id.v_divider);
            checkBox = (PartialCheckBox) itemView.findViewById(R.id.f_res_0x7f0900d0);
            // Header checkbox clicks come to onClick here rather than going straight to the base
            // group handling.
            checkBox.setOnClickListener(this);

        }

        /**
         * Animates over 300 ms from 360 to 180 degrees, the angle bindGroupViewHolder uses for an
         * expanded group; rotateArrowDown runs the reverse.
         */
        public final void rotateArrowUp() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, View.ROTATION, 360, 180);
            animator.setDuration(300);
            animator.start();
        }

        public final void rotateArrowDown() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, View.ROTATION, 180, 360);
            animator.setDuration(300);
            animator.start();
        }

        @Override
        public void expand() {
            rotateArrowUp();
        }

        @Override
        public void collapse() {
            rotateArrowDown();
        }

        @Override
        public void onClick(View v) {
            if (v == checkBox) {
                int checkState = checkBox.getCheckState();
                // A partial (3) or empty (2) box becomes fully checked and selects the whole
                // group, and a full box (1) clears it. The box is set before the group so the
                // header updates before the rows refresh.
                if (checkState == 3 || checkState == 2) {
                    checkBox.setCheckState(1);
                    setGroupChecked(getAdapterPosition(), true);
                } else {
                    checkBox.setCheckState(2);
                    setGroupChecked(getAdapterPosition(), false);
                }
            } else {
                // Taps elsewhere on the header go to the base class.
                super.onClick(v);
            }
        }
    }

    public class JunkChildViewHolder extends CheckableChildViewHolder implements View.OnLongClickListener, View.OnClickListener {
        public ImageView icon;
        public TextView titleText;
        public TextView sizeText;
        public JunkCleanPartialCheckBox checkBox;
        public View divider;

        public JunkChildViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.iv_image);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.sizeText = (TextView) view.findViewById(R.id.tv_size);
            this.checkBox = (JunkCleanPartialCheckBox) view.findViewById(R.id.pcb_state);
            // The row and its checkbox both route to onClick, which tells them apart by the view
            // passed in.
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
            this.checkBox.setOnClickListener(this);
            this.divider = view.findViewById(R.id.v_divider);
        }

        @Override
        public Checkable getCheckable() {
            return checkBox;
        }

        @Override
        public void onClick(View v) {
            if (v == this.checkBox) {
                // Checkbox taps go to the base checkable handling.
                super.onClick(v);
            } else if (v == itemView && WhatsAppJunkAdapter.this.listener != null) {
                FlatItemPosition ip = groups.getUnflattenedPosition(getAdapterPosition());
                if (ip.type != 2) {
                    WhatsAppJunkAdapter.this.listener.onItemClick(WhatsAppJunkAdapter.this.junkType, (JunkFile) groups.getGroup(ip).getItems().get(ip.childPos), ip.groupPos, ip.childPos);
                }
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false, leaving the long press unconsumed, when there is no listener or the
            // row maps to a header; otherwise the listener decides.
            boolean exit = false;
            if (WhatsAppJunkAdapter.this.listener == null) {
                exit = false;
            } else {
                FlatItemPosition ip = groups.getUnflattenedPosition(getAdapterPosition());
                if (ip.type == 2) {
                    exit = false;
                } else {
                    exit = WhatsAppJunkAdapter.this.listener.onItemLongClick(WhatsAppJunkAdapter.this.junkType, (JunkFile) groups.getGroup(ip).getItems().get(ip.childPos));
                }
            }
            return exit;
        }
    }
}
