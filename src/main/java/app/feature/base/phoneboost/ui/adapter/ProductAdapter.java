package app.feature.base.phoneboost.ui.adapter;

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

import java.util.ArrayList;
import java.util.List;

import app.boost.apps.model.AppItem;

/**
 * Rows of the boost white list screens, each app with an Add or a Remove button; the filter
 * narrows the list to the apps whose label holds the query.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ItemViewHolder>
        implements Filterable {
    public final Activity activity;
    public final boolean addMode;
    public List<AppItem> allItems;
    public List<AppItem> shownItems;
    public OnItemClickListener listener;
    public final Filter filter = new LabelFilter();

    public ProductAdapter(Activity activity, boolean addMode) {
        this.activity = activity;
        this.addMode = addMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the whole list; the caller notifies.
     */
    public void setItems(List<AppItem> items) {
        allItems = items;
        shownItems = items;
    }

    public List<AppItem> getItems() {
        return shownItems;
    }

    /**
     * Takes the app out of the full and the shown list; the caller notifies.
     */
    public void removeItem(AppItem item) {
        if (allItems != null) {
            allItems.remove(item);
        }
        if (shownItems != null && shownItems != allItems) {
            shownItems.remove(item);
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        return shownItems == null ? 0 : shownItems.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_game_boost_add_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        AppItem item = shownItems.get(position);
        Glide.with(activity).load(item).into(holder.iconView);
        holder.labelView.setText(item.label == null ? item.getPackageName() : item.label);
        holder.button.setText(addMode ? R.string.add : R.string.remove);
    }

    public interface OnItemClickListener {
        void onItemClick(ProductAdapter adapter, int position, AppItem item);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView iconView;
        public final TextView labelView;
        public final Button button;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_logo);
            labelView = itemView.findViewById(R.id.tv_label);
            button = itemView.findViewById(R.id.btn_add);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION (-1) while a layout is pending is dropped.
            if (listener != null && position >= 0 && position < getItemCount()) {
                listener.onItemClick(ProductAdapter.this, position, shownItems.get(position));
            }
        }
    }

    public class LabelFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence query) {
            FilterResults results = new FilterResults();
            List<AppItem> matched = new ArrayList<>();
            if (allItems != null) {
                String text = TextUtils.isEmpty(query) ? null : query.toString().toLowerCase();
                for (AppItem item : allItems) {
                    String label = item.label == null ? item.getPackageName() : item.label;
                    if (text == null || label.toLowerCase().contains(text)) {
                        matched.add(item);
                    }
                }
            }
            results.values = matched;
            results.count = matched.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence query, FilterResults results) {
            // An empty query shows the full list again, so removals keep reaching it.
            shownItems = TextUtils.isEmpty(query) ? allItems : (List<AppItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
