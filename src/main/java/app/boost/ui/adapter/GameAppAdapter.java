/*
 * Lists games with an icon, a label and an add button, and reports a press on that button to
 * AddClickListener with the row's position and app. The list is held by reference. removeApp takes
 * an app out of it but does not notify the adapter, so the caller must refresh the view
 * afterwards.
 */
package app.boost.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.PasswordValidator;
import com.bumptech.glide.Glide;
import com.lorririx.boost.gameboost.model.GameApp;
import com.superstorm.cleanmaster.R;

import java.util.List;

public class GameAppAdapter extends RecyclerView.Adapter<GameAppAdapter.AppViewHolder> {

    public static interface AddClickListener {

        public void onAddClicked(int position, GameApp app);
    }

    public Activity activity;
    public List<GameApp> apps;
    public AddClickListener listener;

    public GameAppAdapter(Activity activity) {
        this.activity = activity;
        setHasStableIds(true);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_boost_add_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        GameApp app = apps.get(position);
        Glide.with(activity).load(app).into(holder.icon);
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
        // The app's hash code serves as the stable id, so ids follow apps rather than positions.
        return apps.get(position).hashCode();
    }

    public void setApps(List<GameApp> apps) {
        this.apps = apps;
    }

    public void setListener(AddClickListener listener) {
        this.listener = listener;
    }

    public void removeApp(GameApp app) {

        // Skipped for a null app or when PasswordValidator.isEmpty reports the list empty;
        // List.remove drops only the first equal element.
        if(null != app && !PasswordValidator.isEmpty(apps)) {
            apps.remove(app);
        }
    }

    public final void onItemClick(int position) {

        // The range check filters out -1 from a holder no longer bound to a position; apps must be
        // non-null here, because it is read directly.
        if(position >= 0 && position < apps.size()) {

            // fire callback
            if(null != listener) {
                listener.onAddClicked(position, apps.get(position));
            }
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView label;
        public Button addButton;

        public AppViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.iv_logo);
            label = (TextView) itemView.findViewById(R.id.tv_label);
            addButton = (Button) itemView.findViewById(R.id.btn_add);

            // Only the add button gets this listener, so the rest of the row is not a click target
            // here.
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            onItemClick(getAdapterPosition());
        }
    }
}
