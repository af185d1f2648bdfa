/*
 * Backs a RecyclerView of files. setFiles stores the full list and a working copy, and applyFilter
 * rebuilds the shown list from the full list using each file's FileTypes category, then clears the
 * selection. Binding draws each shown row with a thumbnail or type icon, name, parent folder and
 * size. Row taps go through the view holder to onItemClicked and checkbox presses to
 * onItemLongClicked, and both reach the AdapterListener with the file at that row. setFiles must
 * run before applyFilter, binding or item id lookups, since those read shownFiles.
 */
package app.bigfiles.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.bigfiles.FileTypes;
import app.foreground.FormatUtils;
import app.selection.SelectableAdapter;

public class BigFileAdapter extends SelectableAdapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {
    public Activity activity;
    /**
     * The caller's list itself, not a copy, so removeSelected also removes from the caller's list.
     */
    public List<FileInfo> allFiles;
    /**
     * The filtered view of allFiles that every adapter position indexes into; it is null until
     * setFiles runs.
     */
    public List<FileInfo> shownFiles;
    /**
     * The last filter applied, which reapplyFilter reuses; 0 shows every file.
     */
    public int filterType = 0;
    /**
     * The selected files, matched by FileInfo equality; it is cleared on every applyFilter.
     */
    public Set<FileInfo> selectedFiles = new HashSet<FileInfo>();
    public AdapterListener listener;

    /**
     * Receives row taps (onClicked) and checkbox presses (onLongClicked), each with the adapter
     * position and the file at that position.
     */
    public interface AdapterListener {
        void onClicked(BigFileAdapter adapter, int pos, FileInfo fileStamp);
        void onLongClicked(BigFileAdapter adapter, int pos, FileInfo fileStamp);
    }

    public BigFileAdapter(Activity activity) {
        this.activity = activity;

        // Stable ids let RecyclerView match rows across notifyDataSetChanged; getItemId supplies
        // them from a hash of the path.
        setHasStableIds(true);
    }

    /**
     * Clears shownFiles and refills it from allFiles in allFiles order. Each case keeps the files
     * whose category is in that case's set; for example, filter 4 keeps categories 13, 14, 15, 10
     * and 11. A filterType outside 0 to 7 matches no case and leaves the list empty. setFiles must
     * have run first, because shownFiles is cleared here, not created.
     */
    public void applyFilter(int filterType) {
        this.filterType = filterType;
        shownFiles.clear();

        // Keep only the files whose category belongs to the chosen filter
        switch (filterType) {
            case 0:
                shownFiles.addAll(allFiles);
                break;
            case 1:
                for (FileInfo fileInfo : allFiles) {
                    if(FileTypes.getCategory(fileInfo.getExtraInfo()) == 9 ) {
                        shownFiles.add(fileInfo);
                    }
                }
                break;
            case 2:
                for (FileInfo fileInfo : allFiles) {
                    if(FileTypes.getCategory(fileInfo.getExtraInfo()) == 12 ) {
                        shownFiles.add(fileInfo);
                    }
                }
                break;
            case 3:
                for (FileInfo fileInfo : allFiles) {
                    if(FileTypes.getCategory(fileInfo.getExtraInfo()) == 2 ) {
                        shownFiles.add(fileInfo);
                    }
                }
                break;
            case 4:
                for (FileInfo fileInfo : allFiles) {
                    int category = FileTypes.getCategory(fileInfo.getExtraInfo());
                    if(category == 13 || category == 14 ||
                            category == 15 || category == 10 || category == 11) {
                        shownFiles.add(fileInfo);
                    }
                }
                break;
            case 5:
                for (FileInfo fileInfo : allFiles) {
                    if(FileTypes.getCategory(fileInfo.getExtraInfo()) == 5 ) {
                        shownFiles.add(fileInfo);
                    }
                }
                break;
            case 6:
                for (FileInfo fileInfo : allFiles) {
                    if(FileTypes.getCategory(fileInfo.getExtraInfo()) == 1 ) {
                        shownFiles.add(fileInfo);
                    }
                }
                break;
            case 7:
                for (FileInfo fileInfo : allFiles) {
                    int category = FileTypes.getCategory(fileInfo.getExtraInfo());
                    if(category == 16 || category == 3 ||
                            category == 6 || category == 7 ||
                            category == 8  || category == 4) {
                        shownFiles.add(fileInfo);
                    }
                }
                break;
        }

        // Resets the selection so that files hidden by the new filter are not left selected or
        // counted by getSelectedSize.
        selectedFiles.clear();

        // Uses a full refresh, since any number of rows may have appeared or gone.
        notifyDataSetChanged();
    }

    /**
     * Runs the last filter again, for example after allFiles has changed; this also clears the
     * selection.
     */
    public void reapplyFilter() {
        applyFilter(filterType);
    }

    @Override
    public int getItemCount() {
        // Returns zero before setFiles has supplied a list.
        if(shownFiles == null) {
            return 0;
        } else  {
            return shownFiles.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the String hash of the file's path, which serves the stable ids enabled in the
        // constructor.
        return shownFiles.get(position).getFilePath().hashCode();
    }

    @Override
    public boolean isEmpty() {
        // Answers ThinkRecyclerView.EmptyChecker from the shown count, so a filter with no matches
        // reads as empty.
        return getItemCount() == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Category 9 and category 12 files get a Glide thumbnail loaded from the file itself, with
        // a placeholder shown until it arrives, and only category 12 shows the play icon. Other
        // categories get the FileTypes icon. Play icon visibility is set on every branch because
        // holders are reused.
        FileInfo fileInfo = shownFiles.get(checkPosition(position));
        BigFileViewHolder bigFileViewHolder = (BigFileViewHolder) holder;

        int category = FileTypes.getCategory(fileInfo.getExtraInfo());
        if(category == 9) {
            GlideHelper.withActivity(activity).load(new File(fileInfo.getFilePath())).centerCrop().
                    placeholder(R.drawable.ic_vector_doc_image).
                    into(bigFileViewHolder.thumbnail);
            bigFileViewHolder.playIcon.setVisibility(View.GONE);
        }
        else if(category == 12) {
            GlideHelper.withActivity(activity).load(new File(fileInfo.getFilePath())).centerCrop().
                    placeholder(R.drawable.ic_vector_doc_video).
                    into(bigFileViewHolder.thumbnail);
            bigFileViewHolder.playIcon.setVisibility(View.VISIBLE);
        }
        else {
            bigFileViewHolder.thumbnail.setImageDrawable(FileTypes.getIcon(activity, fileInfo.getExtraInfo()));
            bigFileViewHolder.playIcon.setVisibility(View.GONE);
        }

        bigFileViewHolder.nameText.setText(fileInfo.getName());
        // Shows the parent folder by cutting the path at its last slash, so /sdcard/Movies/a.mp4
        // shows /sdcard/Movies.
        bigFileViewHolder.pathText.setText(fileInfo.getFilePath().substring(0, fileInfo.getFilePath().lastIndexOf("/")));
        bigFileViewHolder.sizeText.setText(FormatUtils.formatSize(fileInfo.getSize()));
        // The checked state comes from selectedFiles rather than from the CheckBox, so a recycled
        // row shows its new file's state.
        bigFileViewHolder.checkBox.setChecked(selectedFiles.contains(fileInfo));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passes attachToRoot false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.list_item_big_file, parent, false);

        return new BigFileViewHolder(view);
    }

    /**
     * Holds one row's views; it sends taps on the row to onItemClicked and touches on its checkbox
     * to onCheckBoxTouch.
     */
    public class BigFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        public ImageView playIcon;
        public TextView nameText;
        public TextView pathText;
        public TextView sizeText;
        public CheckBox checkBox;

        @SuppressLint("ClickableViewAccessibility")
        public BigFileViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_icon);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            nameText = (TextView) itemView.findViewById(R.id.X);
            pathText = (TextView) itemView.findViewById(R.id.tv_path);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.f_res_0x7f0900d0);

            itemView.setOnClickListener(this);

            // The checkbox gets a touch listener rather than a click listener, so its presses go
            // to onCheckBoxTouch.
            checkBox.setOnTouchListener(new ItemTouchListener(this));
        }

        /**
         * Acts only on ACTION_DOWN and returns true to consume that event; every other action
         * returns false. getAdapterPosition can give -1 for a row that is not bound, and the range
         * check in onItemLongClicked drops it.
         */
        public boolean onCheckBoxTouch(View view, MotionEvent event) {
            if(event.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            } else {
                BigFileAdapter.this.onItemLongClicked(getAdapterPosition());

                return true;
            }
        }

        @Override
        public void onClick(View v) {
            BigFileAdapter.this.onItemClicked(getAdapterPosition());
        }
    }

    @Override
    public boolean canSelect(int position) {
        if(shownFiles == null || shownFiles.isEmpty()) {
            return false;
        }

        FileInfo fileInfo = shownFiles.get(checkPosition(position));

        if(selectedFiles.contains(fileInfo)) {
            selectedFiles.remove(fileInfo);

            return true;
        } else  {
            selectedFiles.add(fileInfo);

            return true;
        }
    }

    public final void onItemClicked(final int position) {
        // The range check drops stale positions, such as -1 from a holder that is no longer bound.
        if(listener != null && position >= 0 && position < getItemCount()) {
            listener.onClicked(BigFileAdapter.this, position, shownFiles.get(checkPosition(position)));
        }
    }

    public final void onItemLongClicked(final int position) {
        if(listener != null && position >= 0 && position < getItemCount()) {
            listener.onLongClicked(BigFileAdapter.this, position, shownFiles.get(checkPosition(position)));
        }
    }

    public boolean isSelected(FileInfo fileInfo) {
        return selectedFiles != null && !selectedFiles.isEmpty() && selectedFiles.contains(fileInfo);
    }

    /**
     * Sums the byte sizes of selectedFiles; for example, files of 10, 20 and 30 MB give 60 MB. It
     * returns 0 before setFiles has run.
     */
    public long getSelectedSize() {
        if(shownFiles == null) {
            return 0L;
        } else  {
            long size = 0L;

            for (FileInfo fileInfo : selectedFiles) {
                size += fileInfo.getSize();
            }

            return size;
        }
    }

    public Set<FileInfo> getSelectedFiles() {
        return selectedFiles;
    }

    public void setFiles(List<FileInfo> files) {
        // allFiles keeps the caller's list while shownFiles gets its own copy, so applyFilter
        // changes only shownFiles.
        allFiles = files;
        shownFiles = new ArrayList<FileInfo>(allFiles);
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the selected files from both lists and clears the selection; it sends no change
     * notification itself.
     */
    public void removeSelected() {
        if(shownFiles != null && !shownFiles.isEmpty()) {
            shownFiles.removeAll(selectedFiles);
        }

        if(allFiles != null && !allFiles.isEmpty()) {
            allFiles.removeAll(selectedFiles);
        }

        selectedFiles.clear();
    }

    /**
     * Returns the position unchanged; every lookup of shownFiles by position goes through it.
     */
    public final int checkPosition(int position) {
        return position;
    }

}
