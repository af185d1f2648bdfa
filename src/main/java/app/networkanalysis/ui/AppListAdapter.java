/*
 * RecyclerView adapter that binds each AppNetworkStats to a row with an icon, the value of
 * getIconPath in the name view, mobile upload and download sizes, and a checkbox. The checkbox is
 * checked when the app is in selectedApps. A row click passes its position to refreshItem in
 * SelectableAdapter, and canSelect toggles the app's membership in the selection set. Item ids
 * come from package names, and the app object itself is the image load model.
 */
package app.networkanalysis.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.common.util.CommonUtils;
import app.foreground.FormatUtils;
import app.networkanalysis.model.AppNetworkStats;
import app.selection.SelectableAdapter;

/**
 * Apps list adapter for network analysis page
 *
 */
public class AppListAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    /**
     * Image loads go through this activity, which ties them to it.
     */
    public Activity activity;

    /**
     * When false, both traffic columns show the formatted size of 0 instead of the app's counters.
     */
    public boolean showTraffic = true;

    /**
     * Membership uses AppNetworkStats equals and hashCode, so an app stays selected after setApps
     * supplies new objects with the same package and uid.
     */
    public Set<AppNetworkStats> selectedApps = new HashSet<>();

    public List<AppNetworkStats> apps = new ArrayList<>();

    public AppListAdapter(Activity activity) {
        this.activity = activity;
        // Stable ids depend on getItemId returning the same value for the same app across updates.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        if (apps == null) {
            return 0;
        }
        return apps.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the package name's hash, so entries that share a package name also share an
        // id.
        return apps.get(position).getPackageName().hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppNetworkStats app = apps.get(position);
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        appViewHolder.appName.setText(app.getIconPath());
        appViewHolder.uploadText
                .setText(FormatUtils.formatSize(showTraffic ? app.getMobileUpload() : 0L));
        appViewHolder.downloadText
                .setText(FormatUtils.formatSize(showTraffic ? app.getMobileDownload() : 0L));
        appViewHolder.checkBox.setChecked(selectedApps.contains(app));
        GlideHelper.withActivity(activity)
                .load(app)
                .into(appViewHolder.icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_network_analysis_app, parent, false));
    }

    @Override
    public boolean canSelect(int position) {
        // This rejects an empty or null list and negative positions such as -1, which
        // getAdapterPosition returns while a row has no position.
        if (CommonUtils.isEmpty(apps) || position < 0) {
            return false;
        }
        AppNetworkStats app = apps.get(position);
        // The selection toggles: a selected app is removed and an unselected one is added, and the
        // method returns true in both cases.
        if (selectedApps.contains(app)) {
            selectedApps.remove(app);
            return true;
        }
        selectedApps.add(app);
        return true;
    }

    /**
     * The existing set is refilled rather than replaced, so references obtained from
     * getSelectedApps stay current, and the listener is then notified.
     */
    public void restoreSelection(Set<AppNetworkStats> selectedItems) {
        selectedApps.clear();
        selectedApps.addAll(selectedItems);
        notifyListener();
    }

    public Set<AppNetworkStats> getSelectedApps() {
        return selectedApps;
    }

    public void setShowTraffic(boolean show) {
        showTraffic = show;
    }

    /**
     * A null argument becomes an empty list; the caller's list is kept by reference, and no change
     * notification is sent here.
     */
    public void setApps(List<AppNetworkStats> apps) {
        if (apps == null) {
            apps = new ArrayList<>();
        }
        this.apps = apps;
    }

    public boolean isEmpty() {
        return apps == null || apps.isEmpty();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;

        public TextView appName;

        public TextView uploadText;

        public TextView downloadText;

        public CheckBox checkBox;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            appName = itemView.findViewById(R.id.tv_app_name);
            uploadText = itemView.findViewById(R.id.tv_network_upload_stats);
            downloadText = itemView.findViewById(R.id.tv_network_download_stats);
            checkBox = itemView.findViewById(R.id.f_res_0x7f0900d0);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position may be -1 while a layout is pending.
            refreshItem(getAdapterPosition());
        }
    }
}
