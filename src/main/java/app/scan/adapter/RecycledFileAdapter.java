/*
 * Shows recycle-bin records as expandable groups, each header carrying a days-left label and a
 * tri-state checkbox above a grid of thumbnails. The selection is one adapter-wide set of records.
 * Child toggles and whole-group toggles both edit that set, then notify rows so headers and tiles
 * rebind from it. After each change the SelectionListener receives the same set, and row taps
 * report the tapped record. Flat positions map to group and child indices through
 * groups.getUnflattenedPosition, with type 2 marking a header.
 */
package app.scan.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.lorririx.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.common.ui.view.CheckBox;
import com.lorririx.boost.whatsappcleaner.model.RecycledFileGroup;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.PartialCheckBox;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.boost.config.RecycleBinPaths;
import app.expandable.CheckedExpandableRecyclerAdapter;
import app.boost.common.config.expandable.flat.FlatItemPosition;
import app.expandable.listener.ChildCheckListener;
import app.expandable.viewholder.CheckableChildViewHolder;
import app.expandable.viewholder.GroupViewHolder;
import app.scan.model.RecycledFileRecord;

public class RecycledFileAdapter extends CheckedExpandableRecyclerAdapter<RecycledFileAdapter.RecycledGroupViewHolder, RecycledFileAdapter.RecycledChildViewHolder> implements ChildCheckListener {

    /**
     * Selection shared by all groups. getSelectedFiles and the listener hand out this same set
     * rather than a copy.
     */
    public Set<RecycledFileRecord> selectedFiles = new HashSet<>();

    public RecycledFileAdapter(List<RecycledFileGroup> groups) {
        super(groups);

        setHasStableIds(true);

        setCheckListener(this);

    }

    /**
     * View type 2 marks a header. Exceptions from getItemViewType count as not a header.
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

    public Set<RecycledFileRecord> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * Does nothing when getGroups returns null.
     */
    public void collapseAllGroups() {
        List<? extends ExpandableGroup> groups = getGroups();
        if (groups == null) {
            return;
        }
        for (int i = groups.size() - 1; i >= 0; i--) {
            toggleGroup(groups.get(i));
        }
    }

    @Override
    public RecycledChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recycled_file_child, parent, false);
        return new RecycledChildViewHolder(view);
    }

    /**
     * The thumbnail depends on mediaType. Types 1 and 2 load the stored copy from the recycle bin
     * by uuid, types 3 to 5 show fixed icons, and other values load nothing. Only type 1 shows the
     * play icon.
     */
    @Override
    public void onBindChildViewHolder(RecycledChildViewHolder holder, final int flatPosition, CheckedExpandableGroup group, final int childIndex) {
        RecycledFileRecord child = (RecycledFileRecord) group.getItems().get(childIndex);
        Context context = holder.itemView.getContext();
        int type = child.mediaType;

        if  (type == 1 || type == 2) {
            GlideHelper.withContext(holder.itemView.getContext()).load(RecycleBinPaths.getWhatsappBinFile(context, child.uuid)).into(holder.thumbnail);
        } else if (type == 3) {
            GlideHelper.withContext(holder.itemView.getContext()).load(R.drawable.ic_vector_icon_voice).into(holder.thumbnail);
        } else if (type == 4) {
            GlideHelper.withContext(holder.itemView.getContext()).load(R.drawable.ic_vector_doc_audio).into(holder.thumbnail);
        } else if (type == 5) {
            GlideHelper.withContext(holder.itemView.getContext()).load(R.drawable.ic_vector_doc_default).into(holder.thumbnail);
        }

        if (child.mediaType == 1) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }

        // The tile's check state is read from the shared set on every bind.
        holder.checkBox.setChecked(this.selectedFiles.contains(child));
    }

    @Override
    public RecycledGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recycled_photo_group, parent, false);
        return new RecycledGroupViewHolder(view);
    }

    /**
     * Headers rebuild the gap, arrow angle, label and tri-state box on each bind, so
     * notifyItemChanged on a header refreshes all of them.
     */
    @Override
    public void bindGroupViewHolder(RecycledGroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.gapView.setVisibility(flatPosition == 0 ? View.GONE : View.VISIBLE);

        if (isGroupExpanded(group)) {
            holder.arrowView.setRotation(180f);
        } else {
            holder.arrowView.setRotation(360f);
        }

        final Context context = holder.itemView.getContext();

        // The group's fileCount is what the days-left label shows. A value of 3 or less turns it
        // red, so 2 shows red and 4 shows the title color.
        int leftDays = ((RecycledFileGroup) group).fileCount;
        if (leftDays <= 3) {
            holder.dayLabel.setTextColor(ContextCompat.getColor(context, R.color.th_text_red));
        } else {
            holder.dayLabel.setTextColor(ContextCompat.getColor(context, R.color.text_title));
        }

        holder.dayLabel.setText(context.getString(R.string.left_day, leftDays));

        // Stops once both a selected and an unselected record have been seen. An empty group stays
        // all-selected and shows checked (1).
        boolean allSelected = true;
        boolean anySelected = false;
        for (Object item : group.getItems()) {
            if (this.selectedFiles.contains(item)) {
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
    public long getItemId(int position) {
        FlatItemPosition flatItemPosition = groups.getUnflattenedPosition(position);
        if (flatItemPosition.type == 2) {
            return ("group://" + flatItemPosition.groupPos).hashCode();
        } else {
            return ("child://" + flatItemPosition.groupPos + "/" + flatItemPosition.childPos).hashCode();
        }
    }

    /**
     * Adds or removes the record in the shared set according to isChecked, rebinds the group
     * header so its box matches, and passes the set to the listener.
     */
    @Override
    public void onChildCheckChanged(View v, boolean isChecked, CheckedExpandableGroup group, int childIndex) {
        RecycledFileRecord item = (RecycledFileRecord) group.getItems().get(childIndex);

        if (!isChecked) {
            selectedFiles.add(item);
        } else {
            selectedFiles.remove(item);
        }

        notifyItemChanged(groups.getFlatPositionOfGroup(group));

        if (listener != null) {
            listener.onSelectionChanged(selectedFiles);
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only on header positions and adds or removes all of the group's records at once, since
     * the set ignores duplicates and missing records. It then rebinds the rows just below the
     * header and notifies the listener.
     */
    public final void setGroupChecked(int adapterPos, boolean checked) {
        FlatItemPosition pos = groups.getUnflattenedPosition(adapterPos);
        if (pos.type == 2) {
            ExpandableGroup group = groups.getGroup(pos);
            List items = group.getItems();
            if (checked) {
                selectedFiles.addAll(items);
            } else {
                selectedFiles.removeAll(items);
            }

            notifyItemRangeChanged(adapterPos + 1, items.size());

            if (listener != null) {
                listener.onSelectionChanged(selectedFiles);
            }
        }
    }

    /**
     * Tile holder: the checkbox goes through the base checkable holder, and a tap elsewhere on the
     * tile hands the record to onItemClick.
     */
    public class RecycledChildViewHolder extends CheckableChildViewHolder {

        public ImageView thumbnail;
        public ImageView playIcon;
        public CheckBox checkBox;

        public RecycledChildViewHolder(View v) {
            super(v);

            thumbnail = v.findViewById(R.id.iv_recycled_photo);
            playIcon = v.findViewById(R.id.iv_play);
            checkBox = v.findViewById(R.id.checkbox);
            checkBox.setOnClickListener(this);

            v.setOnClickListener(this);
        }

        @Override
        public Checkable getCheckable() {
            return this.checkBox;
        }

        @Override
        public void onClick(View v) {
            if (checkBox == v) {
                super.onClick(v);
            } else {
                if (listener != null) {
                    // Maps the tapped row back to group and child indices to fetch its record.
                    FlatItemPosition pos = groups.getUnflattenedPosition(getAdapterPosition());
                    if (listener != null) {
                        listener.onItemClick((RecycledFileRecord) groups.getGroup(pos).getItems().get(pos.childPos));
                    }
                }
            }
        }

    }

    /**
     * Header holder: the tri-state box selects or clears the whole group, other clicks fall
     * through to the base holder, and expand and collapse animate the arrow.
     */
    public class RecycledGroupViewHolder extends GroupViewHolder {

        public TextView dayLabel;
        public PartialCheckBox checkBox;
        public ImageView arrowView;
        public View gapView;

        public RecycledGroupViewHolder(View v) {
            super(v);
            dayLabel = v.findViewById(R.id.tv_left_days);
            checkBox = v.findViewById(R.id.pcb_select);
            arrowView = v.findViewById(R.id.iv_arrow);
            gapView = v.findViewById(R.id.v_gap);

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
         * uses for an expanded group.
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
            // Partial (3) or unchecked (2) become checked (1), and checked becomes unchecked. The
            // box is set first, then setGroupChecked updates the shared set.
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
     * May be null, and each use checks for that before calling.
     */
    public SelectionListener listener;

    /**
     * onSelectionChanged receives the live selection set, not a snapshot.
     */
    public interface SelectionListener {
        void onSelectionChanged(Set<RecycledFileRecord> selectedFiles);

        void onItemClick(RecycledFileRecord item);
    }

}
