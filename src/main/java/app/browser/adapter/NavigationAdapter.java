/*
 * Fills a grid with NavigationShortcut tiles, each showing a title tinted for dark or regular mode
 * and an icon loaded from a drawable resource id through GlideHelper. A tile tap goes from the
 * holder to handleItemClick, which range-checks the position and hands the shortcut, together with
 * this adapter, to the NavigationClickListener. Items and listener are set from outside with
 * setItems and setListener. Row ids come from NavigationShortcut.id.
 */
package app.browser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.superstorm.cleanmaster.R;
import com.lorririx.boost.common.glide.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import app.bookmark.favicon.SecureBrowserPrefs;
import app.browser.model.NavigationShortcut;

public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * setItems can replace this with null; getItemCount treats null as zero items.
     */
    public List<NavigationShortcut> items = new ArrayList<>();
    public NavigationClickListener listener;

    public interface NavigationClickListener {
        /**
         * Receives the adapter that raised the click along with the tapped shortcut.
         */
        void onShortcutClick(NavigationAdapter adapter, NavigationShortcut shortcut);
    }

    public class NavigationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView icon;
        public TextView title;

        public NavigationViewHolder(View view) {
            super(view);
            this.icon = (RoundedImageView) view.findViewById(R.id.iv_icon);
            this.title = (TextView) view.findViewById(R.id.tv_title);
            view.setOnClickListener(this);
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // getAdapterPosition may be -1 during layout changes; handleItemClick drops that
            // value.
            NavigationAdapter.this.handleItemClick(getAdapterPosition());
        }
    }

    public NavigationAdapter(Activity activity) {
        this.activity = activity;
        // Stable ids need each shortcut id to be unique within the list.
        setHasStableIds(true);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<NavigationShortcut> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        // A null entry in the list gets id -1, RecyclerView's no-id value.
        NavigationShortcut navigationShortcut = this.items.get(position);
        if (navigationShortcut != null) {
            return navigationShortcut.id;
        }
        return -1L;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NavigationViewHolder navigationViewHolder = (NavigationViewHolder) holder;
        NavigationShortcut navigationShortcut = this.items.get(position);
        navigationViewHolder.title.setText(navigationShortcut.title);
        // The dark-mode setting is read from SecureBrowserPrefs on every bind, so rebinding picks
        // up a changed setting.
        if (SecureBrowserPrefs.isDarkModeEnabled(this.activity)) {
            navigationViewHolder.title.setTextColor(androidx.core.content.ContextCompat.getColor(this.activity, R.color.browser_button_disabled_dark));
        } else {
            navigationViewHolder.title.setTextColor(androidx.core.content.ContextCompat.getColor(this.activity, R.color.browser_button_disabled_regular));
        }
        // The icon comes from the drawable resource id in iconRes, passed to Glide as an Integer
        // model.
        GlideHelper.withActivity(this.activity).load(Integer.valueOf(navigationShortcut.iconRes)).into(navigationViewHolder.icon);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new NavigationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_navigation_shortcut, viewGroup, false));
    }

    public void setListener(NavigationClickListener navigationClickListener) {
        this.listener = navigationClickListener;
    }

    /**
     * Neither compares with the old list nor notifies the adapter; the caller refreshes the grid.
     */
    public void setItems(List<NavigationShortcut> list) {
        this.items = list;
    }

    public final void handleItemClick(int position) {
        NavigationClickListener navigationClickListener;
        // Drops positions outside the list, including -1, and clicks made while no listener is
        // set.
        if (position < 0 || position >= this.items.size() || (navigationClickListener = this.listener) == null) {
            return;
        }
        navigationClickListener.onShortcutClick(this, this.items.get(position));
    }
}
