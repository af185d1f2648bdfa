/*
 * Shows games in a RecyclerView with a check mark on each row and lets rows be dragged into a new
 * order. Selection lives in selectedApps: canSelect toggles it, and onBindViewHolder reads it to
 * pick the check icon. Row clicks only report the app to AppLockItemListener and leave the
 * selection unchanged. onItemMove reorders the backing list to follow a drag, and setApps replaces
 * the list and clears the selection.
 */
package app.boost.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.notification.clean.list.SwipeMoveCallback;
import app.selection.SelectableAdapter;
import com.bumptech.glide.Glide;
import com.lorririx.boost.gameboost.model.GameApp;
import com.superstorm.cleanmaster.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppLockAdapter extends SelectableAdapter<AppLockAdapter.AppLockHolder> implements SwipeMoveCallback.SwipeListener {

    public static interface AppLockItemListener {
        public void onItemSelected(AppLockAdapter adapter, int position, GameApp app);
    }

    public Activity activity;
    public List<GameApp> apps;
    public AppLockItemListener listener;

    /**
     * Keyed by GameApp equality, so a selection stays with its app after the app moves in the
     * list.
     */
    public Set<GameApp> selectedApps = new HashSet<>();

    public AppLockAdapter(Activity activity) {
        this.activity = activity;
        setHasStableIds(true);
    }

    @Override
    public AppLockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppLockHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_applock_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppLockHolder holder, int position) {
        GameApp app = apps.get(position);
        Glide.with(activity).load(app).into(holder.icon);
        if(selectedApps.contains(app)) {
            holder.check.setImageResource(R.drawable.ic_vector_check_primary);
        } else {
            holder.check.setImageResource(R.drawable.ic_vector_gray_check);
        }

        holder.label.setText(app.getLabel(activity));
    }

    @Override
    public int getItemCount() {
        if(null == apps) {
            return 0;
        }

        return apps.size();
    }

    @Override
    public long getItemId(int position) {

        // Uses the app's hash code as the stable id, so an id follows its app through onItemMove
        // rather than staying with a position.
        return apps.get(position).hashCode();
    }

    public void setApps(List<GameApp> apps) {
        this.apps = apps;
        selectedApps.clear();
    }

    public void setListener(AppLockItemListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canSelect(int position) {
        // Out-of-range positions, including -1 from a holder no longer bound, leave the selection
        // unchanged and return false. Otherwise the app is flipped into or out of the set and true
        // is returned, without the row being refreshed.
        if(position >= 0 && position < getItemCount()) {

            GameApp app = apps.get(position);
            if(selectedApps.contains(app)) {
                selectedApps.remove(app);
            } else {
                selectedApps.add(app);
            }

            // selection toggled
            return true;
        }

        return false;
    }

    public final void onItemClick(int position) {

        if(position >= 0 && position < getItemCount()) {

            // fire callback
            if(null != listener) {
                listener.onItemSelected(this, position, apps.get(position));
            }
        }
    }

    /**
     * Returns the live set, not a copy, so later toggles and setApps calls change what the caller
     * holds.
     */
    public Set<GameApp> getSelectedApps() {
        return selectedApps;
    }

    /**
     * Swipes leave the list and the selection unchanged.
     */
    @Override
    public void onItemSwiped(int position) {
    }

    @Override
    public void onItemMove(int from, int to) {
        // Reorder the apps list to match the moved view.
        apps.add(to, apps.remove(from));
        // The list is changed first so that, when RecyclerView animates the move, the data already
        // matches the new order.
        notifyItemMoved(from, to);
    }

    public class AppLockHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public ImageView check;
        public TextView label;

        public AppLockHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            check = (ImageView) itemView.findViewById(R.id.iv_check);
            label = (TextView) itemView.findViewById(R.id.X);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            onItemClick(getAdapterPosition());
        }
    }
}
