/*
 * Shows package names in a grid with an icon, label and check mark, and keeps a set of selected
 * packages. canSelect toggles a position's package in that set, setApps replaces the list and
 * empties the selection, and setSelectedApps copies a given set in. Bound views draw the check
 * mark from selectedApps, and a rebind with a selection payload redraws only that mark. Clicks are
 * range-checked and forwarded to GridItemListener with the package at that position.
 */
package app.applock.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.applock.model.PackageName;
import app.selection.SelectableAdapter;

import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppLockGridAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    public Activity activity;

    public GridItemListener listener;

    public List<PackageName> apps;
    /**
     * Selection is held by value in a HashSet, so PackageName equality decides membership, and
     * duplicates in apps share one selected state.
     */
    public Set<PackageName> selectedApps = new HashSet<>();

    public AppLockGridAdapter(Activity activity) {
        this.activity = activity;
        // Stable ids let RecyclerView keep views across data changes; getItemId supplies them.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        if (apps == null) {
            return 0;
        } else {
            return apps.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the package's hashCode, so two equal packages give the same id.
        return apps.get(position).hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_applock_app, parent, false);
        return new GridItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridItemViewHolder viewHolder = (GridItemViewHolder) holder;
        PackageName packageName = apps.get(position);

        GlideHelper.withActivity(activity).load(packageName).into(viewHolder.iconView);

        if (selectedApps.contains(packageName)){
            viewHolder.checkView.setImageResource(R.drawable.ic_vector_check_primary);
        }
        else {
            viewHolder.checkView.setImageResource(R.drawable.ic_vector_gray_check);
        }

        viewHolder.nameView.setText(packageName.getLabel(activity));
    }

    @Override
    public boolean canSelect(int position) {
        // Out-of-range positions change nothing and return false. Otherwise membership is flipped
        // and true is returned, e.g. an unselected package becomes selected.
        if (position < 0 || position >= getItemCount()){
            return false;
        }
        PackageName packageName = apps.get(position);
        if (selectedApps.contains(packageName)){
            selectedApps.remove(packageName);
        }
        else {
            selectedApps.add(packageName);
        }
        return true;
    }

    public void setSelectedApps(Set<PackageName> selectedApps) {
        // Clears first, then copies the caller's elements, so later edits to the caller's set do
        // not reach this adapter.
        this.selectedApps.clear();
        this.selectedApps.addAll(selectedApps);
        notifyListener();
    }

    public void setApps(List<PackageName> apps){
        this.apps = apps;
        // The old selection is dropped along with the old list; no change notification is sent
        // here, so views are only redrawn when a notify call follows.
        this.selectedApps.clear();
    }

    public class GridItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public ImageView checkView;
        public TextView nameView;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            checkView = itemView.findViewById(R.id.iv_check);
            nameView = itemView.findViewById(R.id.X);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return -1 after the item is removed; the range check in
            // onItemClick discards that value.
            int position = getAdapterPosition();
            AppLockGridAdapter.this.onItemClick(position);
        }
    }

    public final void onItemClick(int position) {
        if (position < 0 || position >= getItemCount()){
            return;
        }
        if (listener != null) {
            listener.onGridItemClick(this, position, apps.get(position));
        }
    }

    public interface GridItemListener {
        void onGridItemClick(AppLockGridAdapter adapter, int position, PackageName packageName);
    }

    public void setListener(GridItemListener listener) {
        this.listener = listener;
    }

    public Set<PackageName> getSelectedApps() {
        // Returns the live set, not a copy, so changes made through it alter the adapter's
        // selection directly.
        return selectedApps;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A selection payload rebinds only the check mark and skips the icon load and label. Any
        // other payload list falls back to a full bind.
        if (hasSelectionPayload(payloads)){
            GridItemViewHolder viewHolder = (GridItemViewHolder) holder;
            PackageName packageName = apps.get(position);
            if (selectedApps.contains(packageName)){
                viewHolder.checkView.setImageResource(R.drawable.ic_vector_check_primary);
            }
            else {
                viewHolder.checkView.setImageResource(R.drawable.ic_vector_gray_check);
            }
        }
        else {
            onBindViewHolder(holder, position);
        }
    }
}
