/*
 * Lays out protected apps as a grid, optionally preceded by one action header at position 0. While
 * the header is shown every app moves down by one position, so toAppPosition converts adapter
 * positions to list indices for binding, ids and clicks. Until setApps is first called the adapter
 * counts as loading, which keeps isEmpty false so an empty view is not shown before data arrives.
 * Taps and long presses on an app and taps on the header button are forwarded to a
 * ProtectedAppsListener.
 */
package app.applock.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.List;

import app.applock.model.PackageName;

public class ProtectedAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThinkRecyclerView.EmptyChecker {

    public interface ProtectedAppsListener {
        void onAppClicked(ProtectedAppsAdapter adapter, int position, PackageName item);

        void onHeaderAction(ProtectedAppsAdapter adapter, HeaderItem header);
    }

    public Activity activity;

    /**
     * Starts true and is cleared only by setApps.
     */
    public boolean loading = true;
    public List<PackageName> apps;
    public ProtectedAppsListener listener;
    public HeaderItem header;

    public boolean showHeader = false;

    public ProtectedAppsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first show announces an inserted row at 0; while a header is already shown, replacing it
     * only rebinds row 0.
     */
    public void showHeader(HeaderItem header) {
        this.header = header;
        if (!showHeader) {
            showHeader = true;
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    /**
     * Row 0 is removed only if a header was showing, so a second call notifies nothing.
     */
    public void hideHeader() {
        this.header = null;
        if (showHeader) {
            notifyItemRemoved(0);
        }
        showHeader = false;
    }

    public void setApps(List<PackageName> apps) {
        this.apps = apps;
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * With the header shown, adapter position 3 maps to app index 2; without it, the position is
     * used as is.
     */
    public final int toAppPosition(int adapterPosition) {
        return showHeader ? adapterPosition - 1 : adapterPosition;
    }

    @Override
    public int getItemCount() {
        // A header with no app list yet still counts as one row.
        if (!showHeader) {
            return apps == null ? 0 : apps.size();
        } else {
            return apps == null ? 1 : 1 + apps.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // App rows use the hash of their package name as the id.
        if (getItemViewType(position) == 0) {
            // fixed id of the action header
            return -2137403731;
        }

        PackageName item = apps.get(toAppPosition(position));
        return item.getPackageName().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        if (showHeader && position == 0) {
            return 0;
        }
        // item view type begins from 1
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is an app cell; any other type gets the header layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_applock_protected_app, parent, false);
            return new AppGridViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_applock_items_header, parent, false);
            return new ActionHeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            PackageName item = apps.get(toAppPosition(position));
            AppGridViewHolder viewHolder = (AppGridViewHolder) holder;
            // The system default app icon shows until Glide has loaded the app's icon.
            GlideHelper.withActivity(activity)
                    .load(item)
                    .placeholder(android.R.drawable.sym_def_app_icon)
                    .into(viewHolder.icon);

            viewHolder.name.setText(item.getLabel(activity));
        } else {
            ActionHeaderViewHolder viewHolder = (ActionHeaderViewHolder) holder;
            // Relies on showHeader having set a non-null header before this row is bound.
            viewHolder.icon.setImageResource(header.iconRes);
            viewHolder.title.setText(header.title);
            viewHolder.actionButton.setText(header.subtitle);
        }
    }

    /**
     * Shared by tap and long press on an app cell. Out-of-range positions, including -1 for a
     * holder no longer in the list, skip the listener, and every path returns true so the long
     * press is always consumed.
     */
    public final boolean onAppLongClicked(int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= getItemCount()) {
            return true;
        }

        PackageName item = apps.get(toAppPosition(adapterPosition));
        if (listener == null) {
            return true;
        }

        listener.onAppClicked(this, adapterPosition, item);
        return true;
    }

    public final void onHeaderClicked() {
        if (listener == null) {
            return;
        }

        // The header is passed as it stands now, which is null after hideHeader.
        listener.onHeaderAction(this, header);
    }

    public void setListener(ProtectedAppsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isEmpty() {
        // An adapter showing only the header is not empty, since the header counts in
        // getItemCount.
        return !loading && getItemCount() <= 0;
    }

    public boolean isAppItem(int adapterPosition) {
        return getItemViewType(adapterPosition) == 1;
    }

    public class ActionHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView title;
        public Button actionButton;

        public ActionHeaderViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            actionButton = itemView.findViewById(R.id.btn_action);
            actionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ProtectedAppsAdapter.this.onHeaderClicked();
        }
    }

    public class AppGridViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        public ImageView icon;
        public TextView name;

        public AppGridViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon_inGrid);
            name = itemView.findViewById(R.id.tv_app_name_inGrid);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ProtectedAppsAdapter.this.onAppLongClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            return ProtectedAppsAdapter.this.onAppLongClicked(getAdapterPosition());
        }
    }
}
