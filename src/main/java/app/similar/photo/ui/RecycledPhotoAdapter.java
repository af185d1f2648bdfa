/*
 * Shows recycled photos as an expandable list, with one header row per RecycledPhotoGroup and grid
 * cells for its photos, loaded from the recycle bin by uuid. Selection lives in the adapter's
 * selectedPhotos set, not in the groups. Child checkboxes change it through onChildCheckChanged
 * and header checkboxes through selectGroup, and both bind methods read it back, so reused rows
 * match it. After each change the affected rows are rebound and the SelectionListener gets the
 * live set; plain taps on a photo go to onPhotoClicked instead.
 */
package app.similar.photo.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.boost.config.RecycleBinPaths;
import app.expandable.CheckedExpandableRecyclerAdapter;
import app.expandable.listener.ChildCheckListener;
import app.boost.common.config.expandable.flat.FlatItemPosition;
import app.expandable.viewholder.CheckableChildViewHolder;
import app.expandable.viewholder.GroupViewHolder;
import app.similar.photo.model.RecycledPhoto;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.lorririx.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.common.ui.view.CheckBox;
import com.lorririx.boost.similarphoto.model.RecycledPhotoGroup;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.PartialCheckBox;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecycledPhotoAdapter extends CheckedExpandableRecyclerAdapter<RecycledPhotoAdapter.RecycledGroupViewHolder, RecycledPhotoAdapter.ChildViewHolder>
        implements ChildCheckListener {

    public SelectionListener listener;

    /**
     * Listeners and getSelectedPhotos receive this same set, not a copy.
     */
    public Set<RecycledPhoto> selectedPhotos = new HashSet<>();

    /**
     * Stable ids come from getItemId. The adapter registers itself as the child check listener, so
     * onChildCheckChanged keeps selectedPhotos up to date.
     */
    public RecycledPhotoAdapter(List<RecycledPhotoGroup> groups) {
        super(groups);
        setHasStableIds(true);

        setCheckListener(this);
    }

    /**
     * Callbacks to the host screen: the whole selection after each change, and the photo behind a
     * tap outside its checkbox.
     */
    public interface SelectionListener {
        void onSelectionChanged(Set<RecycledPhoto> set);

        void onPhotoClicked(RecycledPhoto original_photo);
    }

    /**
     * View type 2 is a group row. Any exception from getItemViewType, e.g. for a position outside
     * the list, is reported as not a group.
     */
    public boolean isGroupPosition(int viewPosition) {
        boolean isGroup;
        try {
            if (getItemViewType(viewPosition) == 2) {
                isGroup = true;
            } else {
                isGroup = false;
            }
            return isGroup;
        } catch (Exception e) {
            return false;
        }
    }

    public Set<RecycledPhoto> getSelectedPhotos() {
        return this.selectedPhotos;
    }

    public void collapseAll() {
        List<? extends ExpandableGroup> groups = this.getGroups();
        if (groups != null) {
            for (int i = groups.size() - 1; i >= 0; i--)
                toggleGroup(groups.get(i));
        }
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View ll = inflater.inflate(R.layout.grid_item_recycled_photo_child, parent, false);
        return new ChildViewHolder(ll);

    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
        final RecycledPhoto photo = (RecycledPhoto) group.getItems().get(childIndex);
        // The thumbnail comes from the recycle-bin copy named by the photo's uuid, not from
        // sourcePath.
        GlideHelper.withContext(holder.itemView.getContext())
                .load(RecycleBinPaths.getSimilarPhotoFile(holder.itemView.getContext(), photo.uuid))
                .into(holder.thumbnail);
        // Set on every bind because holders are reused; without it a reused cell would keep the
        // previous photo's check.
        holder.checkBox.setChecked(this.selectedPhotos.contains(photo));
    }

    @Override
    public RecycledGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View ll = inflater.inflate(R.layout.list_item_recycled_photo_group, parent, false);
        return new RecycledGroupViewHolder(ll);
    }

    @Override
    public void bindGroupViewHolder(RecycledGroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.divider.setVisibility((flatPosition == 0) ? View.GONE : View.VISIBLE);

        // Static rotation matching the end values of expandArrow and collapseArrow, so a rebound
        // header shows the right arrow without animating.
        if (isGroupExpanded(group)) {
            holder.arrow.setRotation(180);
        } else {
            holder.arrow.setRotation(360);
        }
        Context context = holder.itemView.getContext();
        RecycledPhotoGroup recycledPhotoGroup = (RecycledPhotoGroup) group;
        int count = recycledPhotoGroup.photoCount;
        // Groups whose photoCount is three or less get the red text colour; the same count fills
        // the left_day string.
        if (count <= 3) {
            holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.th_text_red));
        } else {
            holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.text_title));
        }


        holder.dateText.setText(context.getString(R.string.left_day, count));
        // The loop keeps going while the photos seen so far are all selected or all unselected,
        // and stops at the first mix. E.g. selected then unselected stops after two items with
        // selectedAll false and selectedSome true, giving state 3. An empty group leaves
        // selectedAll true and shows state 1.
        boolean selectedAll = true;
        boolean selectedSome = false;
        int size = group.getItems().size();
        for (int i = 0; i < size && (selectedAll || !selectedSome); i++) {
            if (!this.selectedPhotos.contains(group.getItems().get(i))) {
                selectedAll = false;
            } else {
                selectedSome = true;
            }
        }
        // State 1 means every photo is selected, 3 some and 2 none;
        // RecycledGroupViewHolder.onClick reads the same values.
        if (selectedAll) {
            holder.checkBox.setCheckState(1);
        } else if (selectedSome) {
            holder.checkBox.setCheckState(3);
        } else {
            holder.checkBox.setCheckState(2);
        }
    }

    @Override
    public long getItemId(int position) {
        FlatItemPosition flatItemPosition = this.groups.getUnflattenedPosition(position);
        if (flatItemPosition.type == 2) {
            return ("group://" + flatItemPosition.groupPos).hashCode();
        }
        return ("child://" + flatItemPosition.groupPos + "/" + flatItemPosition.childPos).hashCode();
    }


    @Override
    public void onChildCheckChanged(View view, boolean isCheck, CheckedExpandableGroup group, int position) {
        RecycledPhoto photo = (RecycledPhoto) group.getItems().get(position);
        if (!isCheck) {
            this.selectedPhotos.add(photo);
        } else {
            this.selectedPhotos.remove(photo);
        }

        // The group's header row is rebound so its three-state box picks up the new selection.
        int posInAdapter = this.groups.getFlatPositionOfGroup(group);
        this.notifyItemChanged(posInAdapter);

        if (this.listener != null) {
            this.listener.onSelectionChanged(this.selectedPhotos);
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }


    public class ChildViewHolder extends CheckableChildViewHolder {
        public ImageView thumbnail;
        public CheckBox checkBox;


        public ChildViewHolder(View itemView) {
            super(itemView);

            this.thumbnail = itemView.findViewById(R.id.iv_recycled_photo);
            this.checkBox = itemView.findViewById(R.id.f_res_0x7f0900d0);

            this.checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }


        @Override
        public Checkable getCheckable() {
            return this.checkBox;
        }

        @Override
        public void onClick(View v) {
            // Checkbox taps go to the base class handler; taps elsewhere on the cell report the
            // photo instead of toggling it.
            if (v == this.checkBox) {
                super.onClick(v);
            } else if (RecycledPhotoAdapter.this.listener != null) {
                // The adapter position is unflattened to group and child indexes to find the
                // tapped photo.
                int adapterPosition = getAdapterPosition();
                FlatItemPosition flatItemPosition = RecycledPhotoAdapter.this.groups.getUnflattenedPosition(adapterPosition);
                ExpandableGroup group = RecycledPhotoAdapter.this.groups.getGroup(flatItemPosition);
                if (RecycledPhotoAdapter.this.listener != null) {
                    RecycledPhotoAdapter.this.listener.onPhotoClicked((RecycledPhoto) group.getItems().get(flatItemPosition.childPos));
                }
            }
        }
    }


    /**
     * Acts only when the position is a group row (type 2); other positions are ignored. The whole
     * group is added to or removed from selectedPhotos, then the rows after the header, one per
     * photo, are rebound. E.g. a header at 4 with 6 photos rebinds positions 5 to 10.
     */
    public final void selectGroup(int adapterPosition, boolean add) {
        FlatItemPosition flatItemPosition = this.groups.getUnflattenedPosition(adapterPosition);
        if (flatItemPosition.type == 2) {
            List<RecycledPhoto> list = this.groups.getGroup(flatItemPosition).getItems();
            if (add) {
                this.selectedPhotos.addAll(list);
            } else {
                this.selectedPhotos.removeAll(list);
            }
            int childIndex = adapterPosition + 1;
            this.notifyItemRangeChanged(childIndex, list.size());
            if (this.listener != null) {
                this.listener.onSelectionChanged(this.selectedPhotos);
            }
        }
    }


    public class RecycledGroupViewHolder extends GroupViewHolder {
        public TextView dateText;
        public PartialCheckBox checkBox;
        public ImageView arrow;
        public View divider;

        public RecycledGroupViewHolder(View itemView) {
            super(itemView);
            this.dateText = itemView.findViewById(R.id.tv_left_days);
            this.checkBox = itemView.findViewById(R.id.pcb_select);
            this.arrow = itemView.findViewById(R.id.iv_arrow);
            this.divider = itemView.findViewById(R.id.v_gap);
            this.checkBox.setOnClickListener(this);
        }


        @Override
        public void expand() {
            expandArrow();
        }


        @Override
        public void collapse() {
            collapseArrow();
        }

        public final void expandArrow() {
            // Turns the arrow from 360 to 180 degrees over 300 ms; collapseArrow runs the reverse.
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, View.ROTATION, 360, 180);
            animator.setDuration(300);
            animator.start();
        }

        public final void collapseArrow() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, View.ROTATION, 180, 360);
            animator.setDuration(300);
            animator.start();
        }

        @Override
        public void onClick(View v) {
            if (v == this.checkBox) {
                int i = getAdapterPosition();
                int checkState = this.checkBox.getCheckState();
                // Partial (3) or none (2) becomes a full selection. Any other state, such as 1,
                // clears the group. The box is set before selectGroup, so it shows the new state
                // at once.
                if (checkState == 3 || checkState == 2) {
                    this.checkBox.setCheckState(1);
                    selectGroup(i, true);
                    return;
                }
                this.checkBox.setCheckState(2);
                selectGroup(i, false);
                return;
            }
            // Other clicks on the header go to GroupViewHolder's handler.
            super.onClick(v);
        }
    }

}
