/*
 * Drives a RecyclerView list of duplicate-file groups, each shown as a header row followed by one
 * checkable row per file. Selection itself lives in each FileGroup's set; the adapter keeps
 * running totals of selected file count and bytes, which toggleFile updates one file at a time and
 * recountSelection rebuilds after bulk changes, and it reports them through
 * SelectionListener.onSelectionChanged. Child rows send check-box clicks to toggleFile and other
 * clicks to openFile, and both map the flat adapter position to a group and child index before
 * acting.
 */
package app.duplicate.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.bigfiles.model.FileInfo;
import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.duplicate.model.FileGroup;
import app.bigfiles.FileTypes;
import app.foreground.FormatUtils;
import app.ui.grouped.GroupedAdapter;
import app.util.TimeFormatter;

public class DuplicateFilesAdapter extends GroupedAdapter<FileGroup, DuplicateFilesAdapter.HeaderViewHolder, DuplicateFilesAdapter.ChildViewHolder>
                                implements ThinkRecyclerView.EmptyChecker {

    /**
     * Cached totals over all groups' selected sets; toggleFile adjusts them per click and
     * recountSelection rebuilds them, so writes that bypass both leave them out of step with the
     * groups.
     */
    public int selectedCount = 0;
    public long selectedSize = 0;
    /**
     * Optional; every callback site checks it for null first.
     */
    public SelectionListener  actionListener;
    public Activity activity;

    /**
     * @param activity adapter activity
     */
    public DuplicateFilesAdapter(Activity activity) {
        super(null);
        // With stable ids on, getItemId below must return the same id for the same row across data
        // changes.
        setHasStableIds(true);
        this.activity = activity;
    }

    /**
     * 选择所有文件
     */
    public void selectAll() {
        for (int i = 0; i < getGroupCount(); i++) {
            getItem(i).selectAll();
        }
        // Bulk selection changes each group's set without touching the counters, so they are
        // recomputed afterwards.
        recountSelection();
    }

    public interface SelectionListener {
        /**
         * Called when the selection is changed.
         *
         * @param count Number of files selected.
         * @param size  Size of files selected.
         */
        void onSelectionChanged(int count, long size);

        /**
         * Called when a file is opened.
         *
         */
        void onFileOpened(DuplicateFilesAdapter adapter, int groupPosition, int childPosition, FileGroup fileGroup, FileInfo foundFile);
    }

    /**
     *  设置选择监听器
     */
    public void setActionListener(SelectionListener selectionListener) {
        actionListener = selectionListener;
    }

    /**
     * Pushes the cached totals, not freshly computed ones, to the listener if one is set.
     */
    public final void notifySelectionChanged() {
        if (actionListener != null) {
            actionListener.onSelectionChanged(selectedCount, selectedSize);
        }
    }

    @Override
    public HeaderViewHolder createGroupViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(this, LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.view_duplicate_files_header, parent, false));
    }

    @Override
    public void bindGroupViewHolder(HeaderViewHolder holder, int groupPosition) {

    }

    @Override
    public ChildViewHolder createChildViewHolder(ViewGroup parent) {
        return new ChildViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_duplicate_files_child, parent, false));
    }

    @Override
    public void bindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition) {
        FileGroup group = getItem(groupPosition);
        FileInfo file = group.getFiles().get(childPosition);

        // Set explicitly both ways because holders are recycled and may still show a previous
        // row's state.
        if (group.isSelected(file)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // icon
        switch (FileTypes.getCategory(file.getExtraInfo())) {
            case 9: {
                GlideHelper.withActivity(activity).load(new File(file.getFilePath())).centerCrop()
                        .placeholder(R.drawable.ic_vector_doc_image).into(holder.icon);
                holder.playIcon.setVisibility(View.GONE);
                break;
            }
            case 12: {
                GlideHelper.withActivity(activity).load(new File(file.getFilePath())).centerCrop()
                        .placeholder(R.drawable.ic_vector_doc_video).into(holder.icon);
                holder.playIcon.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                holder.icon.setImageDrawable(FileTypes.getIcon(activity, file.getExtraInfo()));
                holder.playIcon.setVisibility(View.GONE);
                break;
            }
        }

        holder.name.setText(file.getName());
        holder.sizeText.setText(FormatUtils.formatSize(file.getSize()));
        holder.date.setText(TimeFormatter.formatDateTime(activity, file.getModifiedTime()));
    }

    public final void toggleFile(int position) {
        // Maps the flat list position to group and child indices.
        GroupPosition ip = resolvePosition(position);
        FileGroup group = getItem(ip.groupIndex);
        // Rejects header rows (negative child index, as getItemId treats them) and indices beyond
        // the group's files, so a stale position does nothing.
        if (group == null || ip.childIndex < 0 || ip.childIndex >= group.getFiles().size()) {
            return;
        }

        FileInfo file = group.getFiles().get(ip.childIndex);
        // Adjusts totals by one file instead of recounting: toggling a 4096-byte file on raises
        // count by 1 and size by 4096, and toggling it off reverses both.
        if (group.isSelected(file)) {
            group.deselect(file);
            selectedCount--;
            selectedSize -= file.getSize();
        } else {
            group.select(file);
            selectedCount++;
            selectedSize += file.getSize();
        }
        // A full refresh rebinds every check box to the new selection state.
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public final void openFile(int position) {
        GroupPosition ip = resolvePosition(position);
        FileGroup group = getItem(ip.groupIndex);
        if (group == null || ip.childIndex < 0 || ip.childIndex >= group.getFiles().size()) {
            return;
        }
        FileInfo file = group.getFiles().get(ip.childIndex);
        // Opening is left entirely to the listener; with none set, a click on a file row does
        // nothing.
        if (actionListener != null) {
            actionListener.onFileOpened(this, ip.groupIndex, ip.childIndex, group, file);
        }
    }

    /**
     * Rebuilds the totals from scratch by summing each selected file's own size; for example,
     * groups with selected files of 100 and 100 bytes and of 50 bytes give count 3 and size 250,
     * and then it notifies.
     */
    public final void recountSelection() {
        selectedCount = 0;
        selectedSize = 0;

        for (int i = 0, n = getGroupCount(); i < n; i++) {
            Set<FileInfo> selectedFiles = getItem(i).getSelected();
            for (FileInfo file : selectedFiles) {
                selectedSize += file.getSize();
            }
            selectedCount += selectedFiles.size();
        }

        notifySelectionChanged();
    }

    public void selectAllButLast() {
        for (int i = 0; i < getGroupCount(); i++) {
            getItem(i).selectAllButLast();
        }
        recountSelection();
    }

    public void selectAllButFirst() {
        for (int i = 0; i < getGroupCount(); i++) {
            getItem(i).selectAllButFirst();
        }
        recountSelection();
    }

    /**
     * Collects the union across groups into a new set, so the caller can change it without
     * affecting the groups' own selections; FileInfo objects that are equal under their equals
     * collapse into one entry.
     */
    public Set<FileInfo> getAllSelectedFiles() {
        final Set<FileInfo> all = new HashSet<>();
        for (int i = 0, n = getGroupCount(); i < n; i++) {
            all.addAll(getItem(i).getSelected());
        }
        return all;
    }

    /**
     * Gets total size in byte of file selected.
     *
     * @return the total size in byte of file selected.
     */
    public long getSelectedSize() {
        return selectedSize;
    }

    /**
     * Clears selection.
     */
    public void clearSelection() {
        for (int i = 0; i < getGroupCount(); i++) {
            getItem(i).clearSelection();
        }
        // Once every set is emptied the totals are simply zero, so no recount is needed.
        selectedCount = 0;
        selectedSize = 0;
        notifySelectionChanged();
    }

    public void setGroups(List<FileGroup> groups) {
        // Recount so the totals include any files already selected in the new groups.
        setItems(groups);
        recountSelection();
    }


    @Override
    public int getChildCount(FileGroup group) {
        return group.getFiles().size();
    }

    @Override
    public long getItemId(int position) {
        // Item type 1 gets one fixed id; rows with a negative child index hash their group size as
        // text, and file rows hash their path.
        if (getItemType(position) != 1) {
            GroupPosition ip = resolvePosition(position);
            FileGroup group = getItem(ip.groupIndex);
            if (ip.childIndex < 0) {
                return String.valueOf(group.getSize()).hashCode();
            } else {
                return group.getFiles().get(ip.childIndex).getFilePath().hashCode();
            }
        } else {
            return -2137403731;
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty means the adapter reports no items at all.
        return getItemCount() == 0;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(DuplicateFilesAdapter adapter, View itemView) {
            super(itemView);
        }
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public ImageView playIcon;
        public TextView name;
        public TextView date;
        public TextView sizeText;
        public CheckBox checkBox;

        public ChildViewHolder(View root) {
            super(root);
            icon = root.findViewById(R.id.iv_icon);
            playIcon = root.findViewById(R.id.iv_play);
            name = root.findViewById(R.id.X);
            date = root.findViewById(R.id.tv_date);
            sizeText = root.findViewById(R.id.tv_size);
            checkBox = root.findViewById(R.id.v_check_box);
            // Both the check box and the whole row use this holder as their listener; onClick
            // tells them apart by view identity.
            checkBox.setOnClickListener(this);

            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == checkBox) {
                // The position is read at click time, so it reflects the current data and not the
                // data at bind time.
                toggleFile(getAdapterPosition());
            } else {
                openFile(getAdapterPosition());
            }
        }
    }
}
