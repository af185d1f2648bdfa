/*
 * Drives a RecyclerView of games: a header row for adding apps, then either one empty-state row or
 * the app rows, plus a toggle footer when there are more than MIN_DISPLAY_COUNT apps. setApps
 * chooses the mode through updateLimit. getItemCount, getItemViewType and onBindViewHolder all
 * derive the row layout from limited, expanded and the two lists. Holder clicks come back as
 * adapter positions, which the adapter shifts past the header and forwards to AppListListener.
 */
package app.boost.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorririx.boost.gameboost.model.GameApp;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks for the clickable row kinds; onExpandChanged receives the new expanded value after
     * the flip.
     */
    public static interface AppListListener {

        public void onAddRequested(AppListAdapter adapter);
        public void onExpandChanged(AppListAdapter adapter, boolean expanded);

        public void onAppClicked(AppListAdapter adapter, int position, GameApp app);
        public void onAppLongClicked(AppListAdapter adapter, int position, GameApp app);
    }

    private static final int ADD_HEADER_TYPE = 0x00000001;
    private static final int EXPAND_FOOTER_TYPE = 0x00000004;
    /** app item type */
    private static final int APP_ITEM_TYPE = 0x00000002;
    /** indicator shown when there are no apps */
    private static final int EMPTY_ITEM_TYPE = 0x00000008;

    /** item count of the short list */
    private static final int MIN_DISPLAY_COUNT = 6;

    /**
     * limited is true only for more than MIN_DISPLAY_COUNT apps. While limited, expanded true
     * shows just the first six app rows and false shows them all.
     */
    public boolean limited;
    public boolean expanded;

    public Activity activity;
    public List<GameApp> allApps;
    /**
     * The first MIN_DISPLAY_COUNT entries of allApps as a subList view, so index i here is the
     * same app as index i in allApps; setApps replaces it only for a limited list.
     */
    public List<GameApp> visibleApps = new ArrayList<>(MIN_DISPLAY_COUNT);

    public AppListListener listener;

    public AppListAdapter(Activity activity) {
        this.activity = activity;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {

        if(isEmpty()) {
            return 2;
        }

        if(!limited) {
            // add item and all items
            return 1 + allApps.size();
        }

        // Example with 10 apps: expanded gives 1 header + 6 apps + 1 footer = 8 rows, and not
        // expanded gives 1 + 10 + 1 = 12.
        if(expanded) {
            // add item, minimum items and collapse item
            return 2 + visibleApps.size();
        }

        // add item, all items and collapse item
        return 2 + allApps.size();
    }

    @Override
    public int getItemViewType(int position) {

        if(position == 0) {
            return ADD_HEADER_TYPE;
        }

        if(!isEmpty()) {

            if(limited) {

                // In a limited list the last position is the footer, so positions 1 through count
                // minus 2 are app rows.
                if(position < getItemCount() - 1) {
                    // not footer, must be items
                    return APP_ITEM_TYPE;
                }
            } else {

                // not header, must be items
                if(position < getItemCount()) {
                    return APP_ITEM_TYPE;
                }
            }
        }

        // Reached for the one row after the header when there are no apps; any other position that
        // falls through here is treated as the footer.
        if(isEmpty() && position == 1) {
            return EMPTY_ITEM_TYPE;
        }

        // footer
        return EXPAND_FOOTER_TYPE;
    }

    public final boolean isEmpty() {
        return allApps == null || allApps.isEmpty();
    }

    public final void updateLimit() {
        // Exactly six apps leaves limited false because the check is strictly greater; a null list
        // is also not limited.
        limited = null != allApps && allApps.size() > MIN_DISPLAY_COUNT;
        // A newly set long list therefore starts in the short six-row form.
        expanded = limited;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == ADD_HEADER_TYPE) {

            return new AddHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_boost_header, parent, false));
        }

        if(viewType == EMPTY_ITEM_TYPE) {
            return new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty_view_game_boost, parent, false));
        }

        if(viewType == APP_ITEM_TYPE) {
            return new AppItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_game_app, parent, false));
        }

        return new ExpandHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_boost_footer, parent, false));
    }

    public void setListener(AppListListener listener) {
        this.listener = listener;
    }

    public void setApps(List<GameApp> apps) {
        // The list is held by reference, and visibleApps may be a view of it, so its size must not
        // change without another setApps call; setApps does not notify, so callers must refresh
        // the view themselves.
        this.allApps = apps;
        updateLimit();

        if(limited) {
            // For six or fewer apps visibleApps keeps its old contents; onBindViewHolder reads it
            // only while expanded, which updateLimit has just set to false.
            this.visibleApps = this.allApps.subList(0, MIN_DISPLAY_COUNT);
        }
    }

    public final void onExpandToggle(int position) {
        // Acts only when the clicked holder is still the last row and a listener is set; with no
        // listener the mode does not flip. notifyDataSetChanged is needed because the row count
        // changes between the two forms.
        if(position == getItemCount() - 1) {
            // footer clicked
            if(listener != null) {
                listener.onExpandChanged(this, expanded = !expanded);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapter positions are offset by one for the header row, so adapter position 1 is data index
     * 0.
     */
    public final int toDataPosition(int position) {
        return position - 1;
    }

    public final void onAppClick(int position) {
        position = toDataPosition(position);

        if(listener != null) {
            // allApps is read even in the short form; because visibleApps is a prefix view of it,
            // the index resolves to the same app.
            listener.onAppClicked(this, position, allApps.get(position));
        }
    }

    public final void onAppLongClick(int positon) {
        positon = toDataPosition(positon);

        if(listener != null) {
            listener.onAppLongClicked(this, positon, allApps.get(positon));
        }
    }

    public final void onAddClick(int position) {
        if(position == 0) {

            if(listener != null) {
                listener.onAddRequested(this);
            }
        }
    }

    public boolean isAppItem(int position) {
        return getItemViewType(position) == APP_ITEM_TYPE;
    }

    public int getAppCount() {

        if(allApps == null) {
            return 0;
        }

        return allApps.size();
    }

    /**
     * Returns at most the first four apps: a subList view when there are four or more, the list
     * itself otherwise, and null when no list has been set.
     */
    public List<GameApp> getPreviewApps() {

        if(allApps == null) {
            return null;
        }

        if(allApps.size() >= 4) {
            return allApps.subList(0, 4);
        }

        return allApps;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(getItemViewType(position) == APP_ITEM_TYPE) {

            GameApp app;
            // The short form reads visibleApps and the full form reads allApps; both map adapter
            // position p to data index p - 1.
            if(expanded) {
                app = visibleApps.get(toDataPosition(position));
            } else {
                app = allApps.get(toDataPosition(position));
            }

            AppItemHolder itemHolder = (AppItemHolder) holder;
            Glide.with(activity).load(app).into(itemHolder.icon);
            itemHolder.name.setText(app.getLabel(activity));

            // The selected flag, stored as is_new, drives the new marker; INVISIBLE keeps the
            // marker's space, so the layout does not shift.
            if(app.isSelected()) {
                itemHolder.newMark.setVisibility(View.VISIBLE);
            } else {
                itemHolder.newMark.setVisibility(View.INVISIBLE);
            }
        } else if(getItemViewType(position) == EXPAND_FOOTER_TYPE) {

            ExpandHolder footerHolder = (ExpandHolder) holder;
            // While only six apps are shown, the footer uses the desc_show text and show arrow;
            // while all are shown, it uses the hide pair.
            footerHolder.text.setText(expanded ? R.string.desc_show : R.string.desc_hide);
            footerHolder.arrow.setImageResource(expanded ? R.drawable.ic_vector_show_arrow : R.drawable.ic_vector_hide_arrow);
        } else if(getItemViewType(position) == ADD_HEADER_TYPE) {

        }
    }

    public class AddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView addLabel;

        public AddHolder(View itemView) {
            super(itemView);

            this.addLabel = (TextView) itemView.findViewById(R.id.tv_add);
            // Only the add label gets the click listener, not the whole header row.
            this.addLabel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            onAddClick(getAdapterPosition());
        }
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    public class ExpandHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView text;
        public ImageView arrow;

        public ExpandHolder(View itemView) {
            super(itemView);

            this.text = (TextView) itemView.findViewById(R.id.tv_expand);
            this.arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            onExpandToggle(getAdapterPosition());
        }
    }

    public class AppItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView icon;
        public TextView name;
        public ImageView newMark;

        public AppItemHolder(View itemView) {
            super(itemView);

            this.icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            this.name = (TextView) itemView.findViewById(R.id.tv_game);

            this.newMark = (ImageView) itemView.findViewById(R.id.iv_new_mark);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {

            onAppClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {

            onAppLongClick(getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click is delivered as well.
            return true;
        }
    }
}
