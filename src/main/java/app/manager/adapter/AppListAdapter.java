/*
 * Shows a filterable, selectable list of AppInfo rows in a RecyclerView. setItems stores the full
 * list in allItems and a copy in visibleItems. AppFilter searches allItems and replaces
 * visibleItems, which every count, id, bind and click reads. Each bind fills the row from the
 * AppInfo, the external AppSelector and SizeCache, and records which package sits at which
 * position so that getPositionOf can find the row later. setItems does not notify the
 * RecyclerView, so callers must notify it afterwards.
 */
package app.manager.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.appinfo.db.SizeCache;
import app.appinfo.model.AppInfo;
import app.appinfo.model.CacheKey;
import app.util.TimeFormatter;
import app.selection.SelectableAdapter;
import app.foreground.FormatUtils;

public class AppListAdapter extends SelectableAdapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker, Filterable {
    public boolean            loaded = true;
    public boolean            showSize = true;
    public List<AppInfo>      allItems = new ArrayList<>();
    public List<AppInfo>      visibleItems = new ArrayList<>();
    public AppItemClickListener itemClickListener;
    public AppSelector        selector;
    public Activity           activity;
    /**
     * Records positions and packages from recent full binds. An entry stays until its position is
     * rebound or setItems clears both maps, so it can outlast a filter change.
     */
    public SparseArray<String> positionToPackage = new SparseArray<>();
    public Map<String, Integer> packageToPosition = new HashMap<>();

    public AppListAdapter(Activity act, AppSelector sel) {
        activity = act;
        selector = sel;
        setHasStableIds(true);
    }

    @Override
    public Filter getFilter() {
        return new AppFilter();
    }

    @Override
    public int getItemCount() {
        if (visibleItems == null) {
            return 0;
        }
        return visibleItems.size();
    }

    @Override
    public long getItemId(int i) {
        // Uses the hash of the package name, so an app keeps its id wherever filtering places it.
        return visibleItems.get(i).getPackageName().hashCode();
    }

    @Override
    public boolean isEmpty() {
        // Returns true only when loaded is false and no row is visible; with loaded at its default
        // of true, the list is never reported empty.
        return !loaded && getItemCount() <= 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appHolder = (AppViewHolder) holder;
        AppInfo app = visibleItems.get(position);
        appHolder.nameView.setText(app.getLabel());
        appHolder.dateView.setText(TimeFormatter.formatRelativeDate(activity, app.getInstallTime()));
        appHolder.checkBox.setChecked(selector.isSelected(app.getPackageName()));
        if (showSize) {
            // Until SizeCache holds an entry for the package, the label reads as calculating; a
            // later rebind, for instance with the "app_size" payload, picks up the size.
            CacheKey key = SizeCache.getInstance().getEntry(app.getPackageName());
            if (key != null) {
                appHolder.sizeView.setText(FormatUtils.formatSize(key.size));
            } else {
                appHolder.sizeView.setText(R.string.app_size_calculating);
            }
        } else {
            appHolder.sizeView.setText(null);
        }
        // The AppInfo itself is the Glide model, so its updateDiskCacheKey decides the disk-cache
        // key.
        GlideHelper.withActivity(activity).load(app).into(appHolder.icon);

        // Drops the package formerly bound here before recording the new one. If position 3 showed
        // "a" and now shows "b", "a" leaves packageToPosition, and both maps then pair 3 with "b".
        String pkg = positionToPackage.get(position);
        if (pkg != null) {
            packageToPosition.remove(pkg);
        }
        positionToPackage.remove(position);
        positionToPackage.put(position, app.getPackageName());
        packageToPosition.put(app.getPackageName(), position);
    }

    /**
     * Toggles rather than tests: a selected package is deselected and any other package is
     * selected, returning true either way. It returns false only for a null or empty list or a
     * negative index.
     */
    @Override
    public boolean canSelect(int i) {
        if (visibleItems == null || visibleItems.isEmpty() || i < 0) {
            return false;
        }
        AppInfo app = visibleItems.get(i);
        if (selector.isSelected(app.getPackageName())) {
            selector.deselect(app.getPackageName());
            return true;
        }
        selector.select(app.getPackageName());
        return true;
    }

    public void setItems(List<AppInfo> list) {
        // A null list becomes an empty one. visibleItems is a separate copy, and both position
        // maps are cleared because the old positions no longer match.
        allItems = list == null ? new ArrayList<>() : list;
        visibleItems = new ArrayList<>(allItems);
        positionToPackage.clear();
        packageToPosition.clear();
    }

    public void setItemClickListener(AppItemClickListener listener) {
        itemClickListener = listener;
    }

    public final void dispatchItemClick(int i) {
        if (itemClickListener == null) {
            return;
        }
        // getAdapterPosition returns -1 (NO_POSITION) for a holder that is no longer laid out, so
        // such clicks are dropped here.
        if (i < 0 || i >= getItemCount()) {
            return;
        }
        itemClickListener.onItemClick(this, i, visibleItems.get(i));
    }

    public int getPositionOf(String pkg) {
        Integer idx = packageToPosition.get(pkg);
        if (idx != null) {
            return idx;
        }
        return -1;
    }

    public void setShowSize(boolean show) {
        showSize = show;
    }

    public void setLoaded(boolean status) {
        loaded = status;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_app_manager_app, parent, false));
    }

    /**
     * Only the first payload is examined, and it is compared by reference with the literal
     * "app_size"; any other payload, or none, falls through to the full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A size payload only refreshes the size label
        if (!payloads.isEmpty() && payloads.get(0) == "app_size") {
            AppViewHolder appHolder = (AppViewHolder) holder;
            CacheKey key = SizeCache.getInstance().getEntry(visibleItems.get(position).getPackageName());
            if (key != null) {
                appHolder.sizeView.setText(FormatUtils.formatSize(key.size));
            } else {
                appHolder.sizeView.setText(R.string.app_size_calculating);
            }
            return;
        }
        onBindViewHolder(holder, position);
    }

    public interface AppItemClickListener {
        void onItemClick(AppListAdapter adapter, int index, AppInfo app);
    }

    /**
     * Selection state lives outside the adapter and is keyed by package name.
     */
    public interface AppSelector {
        boolean isSelected(String pkg);
        boolean select(String pkg);
        boolean deselect(String pkg);
    }

    public class AppFilter extends Filter {
        /**
         * Runs on the Filter's worker thread and reads allItems. An empty constraint returns
         * allItems itself, so after publishResults visibleItems is that same list object.
         */
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<AppInfo> source = allItems;
            if (TextUtils.isEmpty(constraint)) {
                results.values = source;
                results.count = source != null ? source.size() : 0;
            } else {
                // Matches a case-insensitive substring of the label or sort key: "ma" keeps an app
                // labelled "Maps" and one whose sort key contains "MA".
                String query = constraint.toString().toLowerCase();
                ArrayList<AppInfo> matched = new ArrayList<>();
                for (AppInfo app : source) {
                    if (app.getLabel().toLowerCase().contains(query)
                            || app.getSortKey().toLowerCase().contains(query)) {
                        matched.add(app);
                    }
                }
                results.values = matched;
                results.count = matched.size();
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // A zero count installs a fresh empty list instead of the result object.
            // notifyDataSetChanged then rebinds the visible rows, which rewrites the position maps
            // for those rows.
            if (results.count <= 0) {
                visibleItems = new ArrayList<>();
            } else {
                visibleItems = (ArrayList<AppInfo>) results.values;
            }
            notifyDataSetChanged();
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
        public ImageView icon;
        public TextView  nameView;
        public TextView  dateView;
        public CheckBox  checkBox;
        public TextView  sizeView;

        public AppViewHolder(android.view.View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
            dateView = itemView.findViewById(R.id.tv_app_install_date);
            checkBox = itemView.findViewById(R.id.cb_app_select);
            sizeView = itemView.findViewById(R.id.tv_app_size);
            itemView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        /**
         * Both the row and its checkbox are wired to this holder. A checkbox click passes the row
         * position to refreshItem, and any other click goes to dispatchItemClick.
         */
        @Override
        public void onClick(android.view.View view) {
            if (view == checkBox) {
                refreshItem(getAdapterPosition());
            } else {
                dispatchItemClick(getAdapterPosition());
            }
        }
    }
}
