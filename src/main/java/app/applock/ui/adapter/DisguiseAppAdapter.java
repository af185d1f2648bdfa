/*
 * Lists apps with an icon, a label and an on/off toggle, using each AppInfo's system field as the
 * toggle state. Clicks do not flip that state themselves: onItemClick reports the current state to
 * DisguiseListener, and selectApp or unselectApp then set the field and redraw every row.
 */
package app.applock.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.applock.model.AppInfo;
import app.applock.model.PackageName;

import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;

import java.util.List;

public class DisguiseAppAdapter extends RecyclerView.Adapter<DisguiseAppAdapter.DisguiseViewHolder> {
    public List<AppInfo> apps;
    public DisguiseListener listener;

    public interface DisguiseListener {
        void onAppSelected(int position, AppInfo app);

        void onAppUnselected(int position, AppInfo app);
    }

    public class DisguiseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iconView;
        public TextView nameView;
        public ThinkToggleButton toggleView;

        public DisguiseViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.X);
            toggleView = itemView.findViewById(R.id.f_res_0x7f0900d0);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            DisguiseAppAdapter.this.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        if (apps == null) {
            return 0;
        } else {
            return apps.size();
        }
    }

    /**
     * Sets the shared AppInfo's flag to false and redraws every row, since the row's position is
     * not known here.
     */
    public void unselectApp(AppInfo app) {
        app.system = false;
        notifyDataSetChanged();
    }

    /**
     * Sets the flag to true, with the same full redraw as unselectApp.
     */
    public void selectApp(AppInfo app) {
        app.system = true;
        notifyDataSetChanged();
    }

    public void setApps(List<AppInfo> apps) {
        // Replaces the list; no notify call follows here.
        this.apps = apps;
    }

    public void setListener(DisguiseListener listener) {
        this.listener = listener;
    }

    public final void onItemClick(int position) {
        // Positions outside the list, such as -1 from a removed item, are ignored.
        if (position < 0 || position >= getItemCount()){
            return;
        }

        final AppInfo data = apps.get(position);
        final DisguiseListener listener = DisguiseAppAdapter.this.listener;
        if (listener == null){
            return;
        }

        // The listener receives the current state, not a toggled one: a row with system true goes
        // to onAppSelected, any other row to onAppUnselected.
        if (data.system) {
            listener.onAppSelected(position, data);
        } else {
            listener.onAppUnselected(position, data);
        }
    }

    @Override
    public void onBindViewHolder(DisguiseViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final AppInfo data = apps.get(position);
        holder.nameView.setText(data.getLabel(context));

        // The toggle is on when system is true and off otherwise. It is set from the field on
        // every bind, so recycled views stay consistent.
        if (data.system) {
            holder.toggleView.setOn(false);
        } else {
            holder.toggleView.setOff(false);
        }

        GlideHelper.withContext(context).load(new PackageName(data.packageName)).into(holder.iconView);
    }

    @Override
    public DisguiseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_disguise_applock, parent, false);
        return new DisguiseViewHolder(root);
    }
}
