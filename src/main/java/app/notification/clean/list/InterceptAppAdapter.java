/*
 * Shows a searchable list of apps, each with an icon, a name and a toggle that reflects the app's
 * intercept setting, and reports toggle taps to a ToggleListener. setApps stores one list as both
 * the full source and the displayed list. AppFilter narrows the displayed list by a
 * case-insensitive substring match on app name and swaps the result in when it publishes. Toggles
 * are drawn on, and taps are forwarded, only while interactive is true, so a caller must enable it
 * before taps have any effect. Tapping a row outside the toggle shows the package name, but only
 * when debug mode is on.
 */
package app.notification.clean.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.boost.config.AppPrefs;
import app.notify.model.NotificationCleanConfig;

import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;

import java.util.ArrayList;
import java.util.List;

public class InterceptAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public Activity activity;
    /**
     * Positions always index this list. After filtering it is a new list, or the very allApps
     * instance when the constraint is empty.
     */
    public List<NotificationCleanConfig> shownApps;
    /**
     * Unfiltered source that the filter searches. Only setApps replaces it.
     */
    public List<NotificationCleanConfig> allApps;
    public ToggleListener listener;
    /**
     * While false, every toggle is drawn off and taps are not forwarded.
     */
    public boolean interactive = false;
    public final Filter filter = new AppFilter();

    public InterceptAppAdapter(Activity activity) {
        this.activity = activity;
        // Stable ids come from getItemId, so a row keeps its identity when filtering moves it to
        // another position.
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
        // The id is the hash of the package name, so it depends only on the app and not on where
        // the filter places it.
        return shownApps.get(position).getPackageName().hashCode();
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        // Full rebind, because every visible toggle must be redrawn for the new mode.
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so the new data appears only on the next rebind or filter
     * publish. Both fields point at the same list, which lets an empty-constraint filter restore
     * it.
     */
    public void setApps(List<NotificationCleanConfig> apps) {
        this.allApps =  apps;
        this.shownApps = apps;
    }

    public final void dispatchToggle(int position) {
        // getAdapterPosition returns -1 while a layout is pending, and the bounds check rejects it
        // along with any stale position past the end.
        if (listener != null && interactive) {
            if (position >= 0 && position < getItemCount()) {
                listener.onToggle(InterceptAppAdapter.this, position, shownApps.get(position));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        NotificationCleanConfig app = shownApps.get(position);
        GlideHelper.withActivity(activity).load(app).into(appViewHolder.icon);
        appViewHolder.name.setText(app.getAppName());
        // A non-interactive list shows every app off, whatever its stored type.
        if (!interactive) {
            appViewHolder.toggle.setOff(false);
        } else {
            // An intercept type of 1 shows the toggle on; any other value shows it off.
            if (app.getInterceptType() == 1) {
                appViewHolder.toggle.setOn(false);
            } else {
                appViewHolder.toggle.setOff(false);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_notification_clean_app, parent, false);
        return new AppViewHolder(view);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView name;
        public ThinkToggleButton toggle;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
            toggle = (ThinkToggleButton) itemView.findViewById(R.id.sw_intercept);
            // The toggle and the whole row share this holder as their click handler, and onClick
            // tells them apart by view id.
            toggle.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sw_intercept) {
                dispatchToggle(getAdapterPosition());
            } else {
                int position = getAdapterPosition();
                // Same bounds check as dispatchToggle, because the adapter position can be -1 or
                // stale.
                if (AppPrefs.isDebugEnabled(activity) && position >= 0 && position < getItemCount()) {
                    Toast.makeText(activity, shownApps.get(position).getPackageName(), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * The position refers to the currently filtered list, not to allApps.
     */
    public interface ToggleListener {
        void onToggle(InterceptAppAdapter adapter, int position, NotificationCleanConfig app);
    }

    public class AppFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // With no source, values is null and count is 0. publishResults turns that into an
            // empty list.
            if (allApps == null || allApps.isEmpty()) {
                filterResults.values = null;
                filterResults.count = 0;
                return filterResults;
            }

            // A null or empty constraint hands back allApps itself rather than a copy.
            if (TextUtils.isEmpty(constraint)) {
                filterResults.values = allApps;
                filterResults.count = allApps.size();
                return filterResults;
            }

            // This local shadows the field. The adapter's list stays unchanged until
            // publishResults runs.
            List<NotificationCleanConfig> shownApps = new ArrayList<>();
            for (NotificationCleanConfig app : allApps) {
                String name = app.getAppName();
                // Both sides are lowercased. For example, "Cam" matches "My Camera" because "my
                // camera" contains "cam". Apps with an empty name never match a non-empty
                // constraint.
                if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                    shownApps.add(app);
                }
            }

            filterResults.values = shownApps;
            filterResults.count = shownApps.size();
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            List<NotificationCleanConfig> shownApps;
            // A count of zero yields a fresh empty list, so shownApps is never null after a filter
            // pass.
            if (results.count <= 0) {
                shownApps = new ArrayList<>();
            } else {
                shownApps = (List<NotificationCleanConfig>) results.values;
            }

            InterceptAppAdapter.this.shownApps = shownApps;
            notifyDataSetChanged();
        }
    }
}
