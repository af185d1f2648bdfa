/*
 * Lists system lock items from a SystemLockSection, each with an icon, a name and a lock icon that
 * reflects membership in the selected set. The activity, data and selected fields are set from
 * outside and must be non-null before rows are bound, because binding uses them without checks.
 * Clicks are checked against the item count and reported to the SysLockItemListener with the
 * current selection state; the adapter never changes selected itself.
 */
package app.applock.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;

import java.util.List;
import java.util.Set;

import app.core.ThLogger;

public class SysLockItemsAdapter extends RecyclerView.Adapter<SysLockItemsAdapter.SysLockItemViewHolder> {
    public static final ThLogger logger = ThLogger.forClass(SysLockItemsAdapter.class);

    public Activity activity;


    public interface SysLockItemListener {
        /**
         * added is whether the item was already in the selected set when it was clicked.
         */
        public void onItemSelected(SysLockItemsAdapter adapter, int position, SystemLockItem item, boolean added);
    }

    public SysLockItemListener listener;

    public SystemLockSection data;

    public Set<SystemLockItem> selected;

    @Override
    public SysLockItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_applock_item, parent, false);
        return new SysLockItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SysLockItemViewHolder holder, int position) {
        SystemLockItem item = data.items.get(position);
        holder.name.setText(item.name);
        GlideHelper.withActivity(activity).load(item.iconRes).into(holder.icon);

        // Selected items show a closed lock tinted with the primary color, and the rest show an
        // open lock tinted with a fixed color.
        if (selected.contains(item)) {
            holder.lockIcon.setImageResource(R.drawable.ic_vector_lock);
            holder.lockIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
        } else {
            holder.lockIcon.setImageResource(R.drawable.ic_vector_unlock);
            holder.lockIcon.setColorFilter(0xFFD8D8D8);
        }

        // Hides the divider under the last row only.
        if (position == data.getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until data and its item list are set, so an adapter with no data shows
        // nothing.
        if (data != null && data.items != null) {
            return data.items.size();
        }
        return 0;
    }

    public class SysLockItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView name;
        public ImageView lockIcon;
        public View divider;
        public View mask;

        public SysLockItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.X);
            lockIcon = itemView.findViewById(R.id.iv_select);
            divider = itemView.findViewById(R.id.v_divider);
            mask = itemView.findViewById(R.id.v_mask);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClicked(getAdapterPosition());
        }
    }

    /**
     * Positions out of range, such as -1 from a holder no longer in the list, are logged and
     * recorded to Crashlytics as non-fatal, and the click is dropped.
     */
    public final void onItemClicked(int adapterPosition) {
        if (adapterPosition < 0 || data.getCount() <= adapterPosition) {
            String msg = "IllegalArgument, SysLockItemsSection.apps size: " + data.getCount() + " ,adapterPosition: " + adapterPosition;
            logger.error(msg);
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(msg));
            return;
        }

        SystemLockItem itemClicked = data.items.get(adapterPosition);
        if (listener != null) {
            listener.onItemSelected(this, adapterPosition, itemClicked, selected.contains(itemClicked));
        }
    }

}
