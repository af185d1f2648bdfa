/*
 * Shows the icons of running apps in a RecyclerView. setApps supplies the list, getItemCount
 * reports its size (zero while no list is set), and onBindViewHolder loads each app's icon through
 * GlideHelper into the holder's ImageView. setApps does not notify the adapter, so callers must
 * refresh it themselves.
 */
package app.boost.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.phoneboost.model.RunningApp;
import com.superstorm.cleanmaster.R;

import java.util.List;

public class AutoBoostAdapter extends RecyclerView.Adapter<AutoBoostAdapter.AppViewHolder> {

    public Activity activity;
    public List<RunningApp> apps;

    public AutoBoostAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    public void setApps(List<RunningApp> apps) {
        this.apps = apps;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // The RunningApp object itself is the Glide model; position is always below apps.size()
        // because getItemCount bounds it.
        GlideHelper.withActivity(activity).load(apps.get(position)).into(holder.icon);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params for inflation.
        return new AppViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_auto_boost_app, parent, false));
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        }
    }
}
