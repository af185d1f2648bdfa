/*
 * Shows a filterable list of app entries in a RecyclerView. Each row has a Glide-loaded icon, a
 * label and one button whose text reads add or remove, depending on the mode fixed at
 * construction. setItems stores one list as both the full and the visible list, and the inner
 * filter builds a new visible list from the full one and swaps it in. A button tap maps the
 * holder's position to an entry in the visible list and passes it to the registered listener.
 * removeItem and the filter's copy step share the adapter's lock.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.device.PasswordValidator;
import app.model.AppEntry;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> implements
        ThinkRecyclerView.EmptyChecker, Filterable {
    public final Filter filter = new AppFilter();
    public Activity activity;
    public List<AppEntry> items;
    public List<AppEntry> filteredItems;
    public boolean addMode;
    public OnItemActionListener listener;

    public AppAdapter(Activity context, boolean mode) {
        activity = context;
        addMode = mode;
        // Stable ids come from getItemId, which returns the entry's hash, and AppEntry hashes only
        // its package name, so a row keeps its id across filtering.
        setHasStableIds(true);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        if (filteredItems == null) {
            return 0;
        }
        return filteredItems.size();
    }

    @Override
    public long getItemId(int position) {
        return filteredItems.get(position).hashCode();
    }

    @Override
    public boolean isEmpty() {
        return filteredItems == null || filteredItems.isEmpty();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both fields point to the same list, and nothing is notified here, so the caller must refresh
     * the view or run the filter afterwards.
     */
    public void setItems(List<AppEntry> items) {
        this.items = items;
        filteredItems = items;
    }

    public void removeItem(AppEntry item) {
        if (item != null && !PasswordValidator.isEmpty(filteredItems)) {
            // This is the same lock performFiltering takes while copying items, so a removal
            // cannot change the list in the middle of a copy.
            synchronized (this) {
                items.remove(item);
                filteredItems.remove(item);
            }
        }
    }

    public final void notifyItemClicked(int position) {
        // getAdapterPosition reports -1 while a row is being removed or the data is changing, and
        // a position past the visible list would throw, so both cases are dropped rather than
        // forwarded.
        if (listener != null && position >= 0 && position < getItemCount()) {
            listener.onItemAction(this, position, filteredItems.get(position));
        }
    }

    public List<AppEntry> getFilteredItems() {
        return filteredItems;
    }

    @Override
    public void onBindViewHolder(AppViewHolder viewHolder, int position) {
        AppEntry entry = filteredItems.get(position);
        // The entry itself is the Glide model, and its updateDiskCacheKey writes the package name
        // into the cache key, so icons are cached per package.
        Glide.with(activity)
                .load(entry)
                .into(viewHolder.icon);
        viewHolder.label.setText(entry.getLabel(activity));
        if (addMode) {
            viewHolder.addButton.setText(R.string.add);
        } else {
            viewHolder.addButton.setText(R.string.remove);
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new AppViewHolder(inflater
                .inflate(R.layout.list_item_game_boost_add_app, viewGroup, false));
    }

    public interface OnItemActionListener {
        void onItemAction(AppAdapter adapter, int i, AppEntry entry);
    }

    public class AppFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            if (items == null || items.isEmpty()) {
                results.values = null;
                results.count = 0;
                return results;
            } else if (TextUtils.isEmpty(charSequence)) {
                results.values = items;
                results.count = items.size();
            } else {
                List<AppEntry> list = new ArrayList<>();
                List<AppEntry> source;
                synchronized (AppAdapter.this) {
                    // The loop walks this snapshot, so a removeItem call on another thread cannot
                    // disturb the iteration.
                    source = new ArrayList<>(items);
                }
                Iterator<AppEntry> it = source.iterator();
                while (it.hasNext()) {
                    AppEntry entry = it.next();
                    String label = entry.getLabel(activity);
                    if (!TextUtils.isEmpty(label) && label.toLowerCase()
                            .contains(charSequence.toString()
                                    .toLowerCase())) {
                        list.add(entry);
                    }
                }
                results.values = list;
                results.count = list.size();
            }

            return results;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            List<AppEntry> list;
            // A count of zero, which includes the null-values result for an empty source, becomes
            // a fresh empty list, so filteredItems is never null after filtering.
            if (filterResults.count <= 0) {
                list = new ArrayList<>();
            } else {
                list = (List<AppEntry>) filterResults.values;
            }

            filteredItems = list;
            notifyDataSetChanged();

        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView label;
        public Button addButton;

        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_logo);
            label = view.findViewById(R.id.tv_label);
            addButton = view.findViewById(R.id.btn_add);
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            notifyItemClicked(getAdapterPosition());
        }
    }
}
