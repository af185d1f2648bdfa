/*
 * Shows cleaned folders as numbered lines in a RecyclerView. Plain entries are printed as stored.
 * Document entries are turned back into a storage path by taking the text after the last colon of
 * the URI path and adding it to the external storage root. setPaths replaces the list without
 * notifying the adapter, so refreshing the view is up to the caller.
 */
package app.emptyfolder.ui.adapter;

import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.superstorm.cleanmaster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.emptyfolder.model.FolderEntry;

public class CleanedPathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final String rootPath;
    public List<FolderEntry> paths;

    public CleanedPathAdapter() {
        super();
        paths = new ArrayList<>();
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Stable ids come from getItemId, which hashes each entry's path string.
        setHasStableIds(true);
    }

    public void setPaths(List<FolderEntry> paths) {
        this.paths = paths;
    }

    public List<FolderEntry> getPaths() {
        return paths;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public long getItemId(int position) {
        return paths.get(position).getPath().hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FolderEntry entry = paths.get(position);
        String path;
        if (entry.isDocument) {
            Uri uri = Uri.parse(entry.getPath());
            // For a URI path such as "/tree/primary:Android/data/document/primary:Android/data/x",
            // the last piece is "Android/data/x", which is shown as the root path followed by
            // "/Android/data/x".
            String[] strings = uri.getPath().split(":");
            if (strings.length > 0) {
                // Numbering starts at 1, so the entry at position 0 shows as "1)" followed by its
                // path.
                path = (position + 1) + ")" + rootPath + File.separator + strings[strings.length - 1];
            } else {
                path = (position + 1) + ")" + uri.getPath();
            }
        } else {
            path = (position + 1) + ")" + entry.getPath();
        }

        PathViewHolder pathHolder = (PathViewHolder) holder;
        pathHolder.pathView.setText(path + "\n");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PathViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cleaned_path, parent, false));
    }

    public class PathViewHolder extends RecyclerView.ViewHolder {
        public TextView pathView;

        public PathViewHolder(@NonNull View itemView) {
            super(itemView);
            pathView = (TextView) itemView.findViewById(R.id.tv_path);
        }
    }
}
