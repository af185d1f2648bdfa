package app.boost.ui.adapter;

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
import java.util.List;

import app.boost.model.GameBoostApp;
import app.device.PasswordValidator;

/**
 * Shows apps with an Add or Remove button; the filter narrows allApps by label into shownApps.
 */
public class GameBoostAddAppAdapter extends RecyclerView.Adapter<GameBoostAddAppAdapter.AppViewHolder>
        implements ThinkRecyclerView.EmptyChecker, Filterable {

    public List<GameBoostApp> allApps;
    public List<GameBoostApp> shownApps;
    public Activity activity;
    public GameBoostAddAppAdapter.OnAppClickListener listener;

    public final Filter filter = new AppNameFilter();
    public boolean addMode;

    public GameBoostAddAppAdapter(Activity activity, boolean addMode) {
        this.activity = activity;
        this.addMode = addMode;

        // Ids come from getItemId, which uses the package name hash, so an app keeps its id
        // through filtering.
        this.setHasStableIds(true);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        if (shownApps == null) {
            return 0;
        }
        return shownApps.size();
    }

    @Override
    public long getItemId(int position) {
        return shownApps.get(position).hashCode();
    }

    @Override
    public boolean isEmpty() {
        return shownApps == null || shownApps.isEmpty();
    }

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    public void setApps(List<GameBoostApp> apps) {
        this.allApps = apps;
        // Both fields point to one list until a filter publishes a different one.
        this.shownApps = this.allApps;
    }

    public void removeApp(GameBoostApp app) {
        // Does nothing for a null app or when PasswordValidator.isEmpty holds for shownApps. When
        // both fields share one list, the second remove finds nothing. No notify call is made
        // here, so the caller must refresh the view.
        if (app != null && !PasswordValidator.isEmpty(shownApps)) {
            allApps.remove(app);
            shownApps.remove(app);
        }
    }

    public final void notifyItemClicked(int position) {
        if (listener != null) {
            // getAdapterPosition can return -1 while the layout changes; the bounds check drops
            // such clicks.
            if (position >= 0 && position < getItemCount()) {
                listener.onAppClicked(this, position, shownApps.get(position));
            }
        }
    }

    public List<GameBoostApp> getShownApps() {
        return shownApps;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        GameBoostApp app = shownApps.get(position);
        Glide.with(activity)
                .load(app)
                .into(holder.logoView);
        // Loads and caches the label on the app at its first bind.
        holder.labelView.setText(app.getLabel(activity));

        // addMode changes only the button text; clicks go to the same listener either way.
        if (addMode) {
            holder.addButton.setText(R.string.add);
        } else {
            holder.addButton.setText(R.string.remove);
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_game_boost_add_app,
                parent,
                false
        );
        return new AppViewHolder(v);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView logoView;
        public TextView labelView;
        public Button addButton;

        public AppViewHolder(View v) {
            super(v);
            logoView = (ImageView)v.findViewById(R.id.iv_logo);
            labelView = (TextView)v.findViewById(R.id.tv_label);
            addButton = (Button)v.findViewById(R.id.btn_add);
            // Only the button, not the whole row, reports clicks.
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            notifyItemClicked(getAdapterPosition());
        }
    }

    public class AppNameFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults result = new FilterResults();
            // An empty source gives a count of 0, which publishResults turns into a new empty
            // list.
            if (allApps == null || allApps.isEmpty()) {
                result.values = null;
                result.count = 0;
                return result;
            }
            // An empty query shows allApps itself again, not a copy.
            if (TextUtils.isEmpty(prefix)) {
                result.values = allApps;
                result.count = allApps.size();
                return result;
            }

            List<GameBoostApp> filterResult = new ArrayList<GameBoostApp>();
            for (GameBoostApp app : allApps) {
                // Filter runs this off the main thread, so labels may be loaded and cached here.
                String label = app.getLabel(activity);
                // Apps with no label never match a non-empty query.
                if (TextUtils.isEmpty(label)) {
                    continue;
                }
                // Case-insensitive match anywhere in the label, not only at its start.
                String filterIn = prefix.toString().toLowerCase();
                label = label.toLowerCase();
                if (label.contains(filterIn)) {
                    filterResult.add(app);
                }
            }
            result.values = filterResult;
            result.count = filterResult.size();
            return result;
        }

        @Override
        public void publishResults(CharSequence cs, FilterResults result) {
            List<GameBoostApp> finalResult = null;
            // Any count of 0 installs a fresh empty list, so shownApps is never null after a
            // filter.
            if (result.count <= 0) {
                finalResult = new ArrayList<GameBoostApp>();
            } else {
                finalResult = (List<GameBoostApp>) result.values;
            }
            shownApps = finalResult;
            // Full refresh, because filtering can change the list arbitrarily.
            notifyDataSetChanged();
        }
    }

    public interface OnAppClickListener {
        void onAppClicked(GameBoostAddAppAdapter adapter, int position, GameBoostApp app);
    }
}
