/*
 * Lists groups of similar photos under one header that shows either scan progress or, once
 * scanning ends, the total size found. Each PhotoGroup keeps its own selected set. The adapter
 * keeps selectedCount and selectedSize as running totals, updated step by step in
 * toggleSelectPhoto or rebuilt by recountSelection, and reports them through SimilarPhotoListener.
 * Positions are mapped by toGroupPosition and then resolvePosition to a group index and a child
 * index; a negative child index means the group's own row. While selectionHidden is true,
 * checkmarks and remove buttons are hidden and photo taps do nothing.
 */
package app.similar.photo.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.similarphoto.SimilarPhotoPrefs;
import app.similar.photo.model.Photo;
import app.similar.photo.model.PhotoGroup;
import app.ui.grouped.HeaderGroupedAdapter;
import app.util.TimeFormatter;

import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * similar photo's Adapter
 */
public class SimilarPhotoAdapter extends
        HeaderGroupedAdapter<SimilarPhotoAdapter.DisplayItem,
                SimilarPhotoAdapter.HeaderViewHolder,
                PhotoGroup,
                SimilarPhotoAdapter.GroupHeaderViewHolder,
                SimilarPhotoAdapter.PhotoViewHolder> {

    /**
     * Receives selection changes and click events
     */
    public interface SimilarPhotoListener {
        /**
         * Receives the totals after each selection change: the photo count and their summed byte
         * size.
         */
        void onSelectionChanged(int selectedCount, long selectedSize);

        /**
         * Raised by a group's remove button. The adapter changes nothing itself, so any change to
         * the groups and totals is left to the listener.
         */
        void onRemoveGroupRequested(SimilarPhotoAdapter adapter, int groupIndex, PhotoGroup group);

        void onPhotoClicked(SimilarPhotoAdapter adapter, int groupIndex, int childIndex, PhotoGroup group, Photo photo);
    }

    public Activity activity;

    public SimilarPhotoListener listener;
    /**
     * Stays true until showTotalSize runs; hideSelection sets it back.
     */
    public boolean selectionHidden = true;
    /**
     * Cached totals over all groups' selections. They stay correct only while selection changes go
     * through toggleSelectPhoto, recountSelection or clearSelection.
     */
    public int selectedCount = 0;
    public long selectedSize = 0;

    public SimilarPhotoAdapter(Activity activity) {
        // The base adapter starts with no item list; setPhotoGroups supplies it later.
        super(null);
        this.activity = activity;
        setHasStableIds(true);
        // Scanning on progress by default
        DisplayItem headerItem = new DisplayItem();
        headerItem.scanning = true;
        headerItem.progress = 0;
        setHeader(headerItem);
    }

    /**
     * Update scan progress.
     */
    public void updateScanProgress(int progress) {
        DisplayItem headerItem = new DisplayItem();
        headerItem.scanning = true;
        headerItem.progress = progress;
        setHeader(headerItem);
    }

    public void clearSelection() {
        for (int i = 0, size = getGroupCount(); i < size; i++) {
            PhotoGroup group = getItem(i);
            group.clearSelected();
        }
        // The counters are zeroed directly because every group's set was just emptied; the
        // listener then gets 0 and 0.
        selectedCount = 0;
        selectedSize = 0;
        notifySelectionChanged();
    }

    public void setListener(SimilarPhotoListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the header back to scanning at 0% and hides the selection UI. The groups' selected sets
     * and the totals are kept.
     */
    public void hideSelection() {
        DisplayItem headerItem = new DisplayItem();
        headerItem.scanning = true;
        headerItem.progress = 0;
        setHeader(headerItem);
        selectionHidden = true;
    }

    /**
     * Ends the scanning header and turns selection on, so remove buttons and checkmarks appear on
     * the next bind.
     */
    public void showTotalSize(long totalSize) {
        DisplayItem headerItem = new DisplayItem();
        headerItem.scanning = false;
        headerItem.totalSize = totalSize;
        setHeader(headerItem);
        selectionHidden = false;
    }

    public void selectAllButBest() {
        // All but the best photo would be selected for deletion.
        for (int i = 0, size = getGroupCount(); i < size; i++) {
            PhotoGroup group = getItem(i);
            group.clearSelected();

            group.selectAll(group.getPhotos());
            // getBestPhoto returns null while any clarity is still -1, and removing null changes
            // nothing, so such a group stays fully selected. With clarities 5, 8 and 8, the 8
            // whose file was modified earlier is kept.
            group.deselectPhoto(group.getBestPhoto());
        }
        // The totals are rebuilt from the sets because many photos changed at once.
        recountSelection();
    }

    public final void notifySelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged(selectedCount, selectedSize);
        }
    }

    public final void removeGroupSelection(int position) {
        // The header's position resolves to its group index; if no group is found the call ends
        // silently.
        int groupPos = toGroupPosition(position);
        final GroupPosition resolved = resolvePosition(groupPos);
        final PhotoGroup group = getItem(resolved.groupIndex);
        if (group == null) {
            return;
        }
        if (listener != null) {
            listener.onRemoveGroupRequested(this, resolved.groupIndex, group);
        }
    }

    public final void toggleSelectPhoto(int position) {
        int groupPos = toGroupPosition(position);
        final GroupPosition resolved = resolvePosition(groupPos);
        final PhotoGroup group = getItem(resolved.groupIndex);
        if (group == null) {
            return;
        }
        // Guards against taps that resolve to a group row (negative child index) or to a stale
        // position.
        if (resolved.childIndex < 0 || resolved.childIndex >= group.getPhotos().size()) {
            return;
        }
        final Photo photo = group.getPhotos().get(resolved.childIndex);

        if (group.isSelected(photo)) {
            group.deselectPhoto(photo);
            // The totals move by one photo: selecting a 2 MB photo at count 3 and 10 MB gives 4
            // and 12 MB.
            selectedCount--;
            selectedSize -= photo.size;
        } else {
            group.selectPhoto(photo);
            selectedCount++;
            selectedSize += photo.size;
        }
        // Data set changed
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public final void onPhotoClick(int position) {
        // While selection is hidden, photo taps do nothing.
        if (selectionHidden) {
            return;
        }
        int groupPos = toGroupPosition(position);
        final GroupPosition resolved = resolvePosition(groupPos);
        final PhotoGroup group = getItem(resolved.groupIndex);
        if (group == null) {
            return;
        }
        if (resolved.childIndex < 0 || resolved.childIndex >= group.getPhotos().size()) {
            return;
        }
        final Photo photo = group.getPhotos().get(resolved.childIndex);

        if (listener != null) {
            listener.onPhotoClicked(this, resolved.groupIndex, resolved.childIndex, group, photo);
        }
    }

    /**
     * Full rebuild over all groups. E.g. sets of two and one photos of 3, 4 and 5 MB give count 3
     * and 12 MB.
     */
    public void recountSelection() {
        selectedCount = 0;
        selectedSize = 0;
        for (int i = 0, size = getGroupCount(); i < size; i++) {
            PhotoGroup group = getItem(i);
            Set<Photo> selection = group.getSelected();
            for (Photo photo : selection) {
                selectedSize += photo.size;
            }
            selectedCount += selection.size();
        }
        notifySelectionChanged();
    }

    public boolean isPhotoPosition(int position) {
        int type = getItemType(position);
        return type == 3 || type == 4;
    }

    /**
     * The argument is a group index. The returned set is the group's live selection, so changing
     * it bypasses the cached totals.
     */
    public Set<Photo> getGroupSelection(int position) {
        PhotoGroup group = getItem(position);
        return group.getSelected();
    }

    public Set<Photo> getAllSelection() {
        // A new set joining every group's selection; changing it leaves the groups untouched.
        Set<Photo> result = new HashSet<>();
        for (int i = 0, size = getGroupCount(); i < size; i++) {
            PhotoGroup group = getItem(i);
            result.addAll(group.getSelected());
        }
        return result;
    }

    /**
     * Header state: progress applies while scanning is true, totalSize once it is false.
     */
    public class DisplayItem {
        public boolean scanning;
        public int progress;

        public long totalSize;
    }

    @Override
    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View ll = inflater.inflate(R.layout.view_similar_photos_items_header, parent, false);
        return new HeaderViewHolder(ll);
    }

    @Override
    public GroupHeaderViewHolder createGroupViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View ll = inflater.inflate(R.layout.list_item_similar_photo_group, parent, false);
        return new GroupHeaderViewHolder(ll);
    }

    @Override
    public PhotoViewHolder createChildViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View ll = inflater.inflate(R.layout.grid_item_similar_photo, parent, false);
        return new PhotoViewHolder(ll);
    }

    @Override
    public void bindHeaderViewHolder(HeaderViewHolder holder, DisplayItem headerItem) {
        if (headerItem.scanning) {
            holder.sizeText.setText(String.valueOf(headerItem.progress));
            holder.sizeUnitText.setText("%");
            holder.statusText.setText(R.string.scanning);
        } else {
            // formatFileSize splits the total into a number and a unit for the two text views.
            Pair<String, String> data = TimeFormatter.formatFileSize(headerItem.totalSize);
            holder.sizeText.setText(data.first);
            holder.sizeUnitText.setText(data.second);
            holder.statusText.setText(R.string.photos_totally);
        }
    }

    @Override
    public void bindGroupViewHolder(GroupHeaderViewHolder holder, int groupPosition) {
        PhotoGroup group = getItem(groupPosition);
        // The title is the short date of the first photo's taken time. An empty group or an
        // undated first photo gives 0, the epoch date.
        holder.titleText.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(group.getTakenTime())));
        if (selectionHidden) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindChildViewHolder(PhotoViewHolder holder, int groupPosition, int childIndex) {
        PhotoGroup group = getItem(groupPosition);
        Photo photo = group.getPhotos().get(childIndex);

        // The full file is loaded, with the in-memory thumbnail as placeholder until it arrives.
        GlideHelper.withActivity(activity)
                .load(photo.file)
                .placeholder(new BitmapDrawable(activity.getResources(), photo.thumbnail))
                .into(holder.image);

        if (selectionHidden) {
            holder.selectIcon.setVisibility(View.GONE);
        } else {
            if (group.isSelected(photo)) {
                holder.selectIcon.setImageResource(R.drawable.ic_menu_checked);
            } else {
                holder.selectIcon.setImageResource(R.drawable.ic_similar_photo_unchecked);
            }
            holder.selectIcon.setVisibility(View.VISIBLE);
        }

        // Identity check against the best photo. While any clarity is uncomputed, getBestPhoto
        // returns null and no photo gets the flag.
        if (group.getBestPhoto() == photo) {
            holder.bestFlag.setVisibility(View.VISIBLE);
        } else {
            holder.bestFlag.setVisibility(View.GONE);
        }

        // Just for test
        if (SimilarPhotoPrefs.isShowDebugInfo(activity)) {
            holder.debugText.setText(photo.describe());
        } else {
            holder.debugText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getChildCount(PhotoGroup group) {
        return group.getPhotos().size();
    }

    public void setPhotoGroups(List<PhotoGroup> groups) {
        // Totals are rebuilt only when selection is shown; while it is hidden they keep their last
        // values.
        setItems(groups);
        if (!selectionHidden) {
            recountSelection();
        }
    }

    @Override
    public long getItemId(int position) {
        int id;
        // Rows of item type 1 share one fixed id. Group rows use the hash of the group name and
        // photo rows the hash of the file's absolute path, so ids follow the data when groups
        // shift.
        if (getItemType(position) == 1) {
            id = -2137403731;
        } else {
            final GroupPosition resolved = resolvePosition(toGroupPosition(position));
            PhotoGroup group = getItem(resolved.groupIndex);
            id = resolved.childIndex < 0
                    ? group.name.hashCode()
                    : group.getPhotos().get(resolved.childIndex).file.getAbsolutePath().hashCode();
        }
        return id;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView sizeText;
        public TextView sizeUnitText;
        public TextView statusText;

        public HeaderViewHolder(View view) {
            super(view);

            sizeText = (TextView) view.findViewById(R.id.tv_size);
            sizeUnitText = (TextView) view.findViewById(R.id.tv_size_unit);
            statusText = (TextView) view.findViewById(R.id.tv_status);
        }
    }

    public class GroupHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;
        public View removeButton;

        public GroupHeaderViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_title);

            removeButton = view.findViewById(R.id.btn_remove_selected);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == removeButton) {
                // Forwards the header's adapter position; removeGroupSelection resolves it to the
                // group and asks the listener.
                removeGroupSelection(getAdapterPosition());
            }
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public ImageView selectIcon;
        public ImageView bestFlag;
        public TextView debugText;

        public PhotoViewHolder(View layout) {
            super(layout);
            image = (ImageView) layout.findViewById(R.id.iv_photo);
            selectIcon = (ImageView) layout.findViewById(R.id.iv_select);
            bestFlag = (ImageView) layout.findViewById(R.id.iv_flag_best);
            debugText = (TextView) layout.findViewById(R.id.tv_debug);

            selectIcon.setOnClickListener(this);
            layout.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // The select icon toggles selection; a tap anywhere else on the cell goes to
            // onPhotoClick, which ignores it while selection is hidden.
            if (view == selectIcon) {
                toggleSelectPhoto(getAdapterPosition());
            } else {
                onPhotoClick(getAdapterPosition());
            }
        }
    }
}
