package app.toolkit.core.batterysaver.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.boost.apps.model.AppItem;
import app.selection.SelectableAdapter;

/**
 * Grid of the running apps on the battery saver screen; a tap toggles whether the app is
 * hibernated.
 */
public class BatterySaverAppAdapter
        extends SelectableAdapter<BatterySaverAppAdapter.AppViewHolder> {

    /**
     * How a grid cell looks: the layout it is inflated from.
     */
    public static class ItemStyle {
        public final int layoutId;

        public ItemStyle(int layoutId) {
            this.layoutId = layoutId;
        }
    }

    public final Activity activity;
    public ItemStyle itemStyle;
    public List<AppItem> apps = new ArrayList<>();
    /**
     * A HashSet, the type that the hibernate screen reads the handed-over selection as.
     */
    public final HashSet<AppItem> selectedApps = new HashSet<>();

    public BatterySaverAppAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItemStyle(ItemStyle itemStyle) {
        this.itemStyle = itemStyle;
    }

    /**
     * A null list shows as empty.
     */
    public void setApps(List<AppItem> apps) {
        this.apps = apps == null ? new ArrayList<AppItem>() : apps;
    }

    public void setSelectedApps(Set<AppItem> selected) {
        selectedApps.clear();
        if (selected != null) {
            selectedApps.addAll(selected);
        }
        notifyListener();
    }

    /**
     * The live selection.
     */
    public Set<AppItem> getSelectedApps() {
        return selectedApps;
    }

    @Override
    public boolean canSelect(int position) {
        if (position < 0 || position >= apps.size()) {
            return false;
        }
        AppItem app = apps.get(position);
        if (!selectedApps.remove(app)) {
            selectedApps.add(app);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(itemStyle.layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppItem app = apps.get(position);
        holder.name.setText(app.label == null ? app.getPackageName() : app.label);
        holder.checkBox.setChecked(selectedApps.contains(app));
        Glide.with(activity).load(app).into(holder.icon);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView name;
        public final CheckBox checkBox;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
            checkBox = itemView.findViewById(R.id.f_res_0x7f0900d0);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            refreshItem(getAdapterPosition());
        }
    }
}
