/*
 * Shows a grouped list: one header with an icon, title and action button, then titled sections of
 * either apps (AppItemsSection) or system features (SystemLockSection). Each child shows an icon,
 * a name and a lock or unlock mark. Lock state comes from selectedApps and selectedSystemItems,
 * which the caller must assign before binding. A child click is converted from adapter position to
 * a group and child index and, only in selection mode, reported with the item's current lock
 * state; the adapter never changes the sets itself. Outside selection mode each child is covered
 * by a visible mask view.
 */
package app.applock.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.applock.model.PackageName;
import app.core.ThLogger;
import app.ui.grouped.HeaderGroupedAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;

import java.util.Set;

public class AppLockItemsAdapter2 extends HeaderGroupedAdapter<HeaderItem, AppLockItemsAdapter2.HeaderViewHolder, SectionBase, AppLockItemsAdapter2.SectionHeaderViewHolder, AppLockItemsAdapter2.ItemViewHolder> implements Filterable {
    public static final ThLogger log = ThLogger.forClass(AppLockItemsAdapter2.class);

    public Activity activity;

    /**
     * Enables child clicks and hides each child's mask; the mask only changes when children are
     * rebound.
     */
    public boolean selectionMode;
    /**
     * Both sets are read on every child bind and click, so they must be non-null by then;
     * membership means the item shows as locked.
     */
    public Set<PackageName> selectedApps;
    public Set<SystemLockItem> selectedSystemItems;

    /**
     * Returned as-is by getFilter, so it stays null unless assigned.
     */
    public Filter filter;

    public AppLockItemListener listener;

    protected AppLockItemsAdapter2() {
        super(null);
    }

    public interface AppLockItemListener {
        void onHeaderClick(AppLockItemsAdapter2 adapter, HeaderItem item);

        void onAppItemClick(AppLockItemsAdapter2 adapter, int groupPosition, int childPosition, PackageName packageName, boolean selected);

        void onSystemItemClick(AppLockItemsAdapter2 adapter, int groupPosition, int childPosition, SystemLockItem item, boolean selected);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView titleView;
        public Button actionButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);

            actionButton = itemView.findViewById(R.id.btn_action);
            // Only the action button reacts to clicks in the header, not the whole row.
            actionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            AppLockItemsAdapter2.this.notifyHeaderClick();
        }
    }

    public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        public View gapView;
        public TextView titleView;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            gapView = itemView.findViewById(R.id.v_header_gap);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView;
        public TextView nameView;
        public ImageView selectView;
        public View dividerView;
        public View maskView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.X);
            selectView = itemView.findViewById(R.id.iv_select);
            dividerView = itemView.findViewById(R.id.v_divider);
            maskView = itemView.findViewById(R.id.v_mask);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The raw adapter position goes through toGroupPosition first, because handleItemClick
            // expects the converted value rather than the adapter position.
            int position = getAdapterPosition();
            int dataPosition = AppLockItemsAdapter2.this.toGroupPosition(position);
            handleItemClick(dataPosition);
        }
    }

    public final void handleItemClick(int itemPosition) {
        // Clicks are acted on only in selection mode; otherwise they are dropped.
        if (selectionMode){
            GroupPosition position = resolvePosition(itemPosition);
            SectionBase item = getItem(position.groupIndex);
            // AppItemsSection and its subclasses count as app sections; every other section is
            // cast to SystemLockSection.
            if (item instanceof AppItemsSection){
                AppItemsSection appLockItemsSection = (AppItemsSection) item;
                // A child index outside the section, e.g. 5 in a 5-app section, is logged and sent
                // to Crashlytics as a non-fatal exception, and the click is dropped without
                // crashing.
                if (position.childIndex < 0 || appLockItemsSection.apps.size() <= position.childIndex) {
                    String errorMsg = "IllegalArgument, appLockItemsSection.apps size: " + appLockItemsSection.apps.size() + " ,position.child: " + position.childIndex;
                    log.error(errorMsg);
                    FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(errorMsg));
                    return;
                }
                PackageName packageName = appLockItemsSection.apps.get(position.childIndex);
                if (listener != null) {
                    // The flag is the state before the click; choosing and applying the new state
                    // is left to the listener.
                    listener.onAppItemClick(this, position.groupIndex, position.childIndex, packageName, selectedApps.contains(packageName));
                }
            }
            else {
                SystemLockSection systemLockSection = (SystemLockSection) item;
                if (position.childIndex < 0 || systemLockSection.items.size() <= position.childIndex) {
                    String errorMsg = "IllegalArgument, systemLockSection.items size: " + systemLockSection.items.size() + " ,position.child: " + position.childIndex;
                    log.error(errorMsg);
                    FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(errorMsg));
                    return;
                }
                SystemLockItem systemLockItem = systemLockSection.items.get(position.childIndex);
                if (listener != null) {
                    // Same as for apps, except membership is checked through SystemLockItem's
                    // equals, which compares lockItemId only.
                    listener.onSystemItemClick(this, position.groupIndex, position.childIndex, systemLockItem, selectedSystemItems.contains(systemLockItem));
                }
            }
        }
    }

    public final void notifyHeaderClick() {
        if (listener != null) {
            listener.onHeaderClick(this, getHeader());
        }
    }

    public final void bindSystemItem(ItemViewHolder holder, SystemLockItem item) {
        holder.nameView.setText(item.name);
        GlideHelper.withActivity(activity).load(item.iconRes).into(holder.iconView);

        // Locked items get the lock icon tinted with the theme primary color, and the others get
        // the unlock icon with a fixed color literal as tint. Both branches set a tint, so
        // recycled views never keep the previous one.
        if (selectedSystemItems.contains(item)){
            holder.selectView.setImageResource(R.drawable.ic_vector_lock);
            holder.selectView.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
        else {
            holder.selectView.setImageResource(R.drawable.ic_vector_unlock);
            holder.selectView.setColorFilter(0xffd8d8d8);
        }
    }

    public final void bindAppItem(ItemViewHolder holder, PackageName packageName) {
        holder.nameView.setText(packageName.getLabel(activity));
        GlideHelper.withActivity(activity).load(packageName).into(holder.iconView);

        // Same locked and unlocked rendering as system items, keyed on the package instead.
        if (selectedApps.contains(packageName)){
            holder.selectView.setImageResource(R.drawable.ic_vector_lock);
            holder.selectView.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
        else {
            holder.selectView.setImageResource(R.drawable.ic_vector_unlock);
            holder.selectView.setColorFilter(0xffd8d8d8);
        }
    }

    @Override
    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_applock_items_header, parent , false);
        return new HeaderViewHolder(root);
    }

    @Override
    public SectionHeaderViewHolder createGroupViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_applock_section, parent, false);
        return new SectionHeaderViewHolder(root);
    }

    @Override
    public ItemViewHolder createChildViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_applock_item, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    public void bindHeaderViewHolder(HeaderViewHolder holder, HeaderItem item) {
        holder.iconView.setImageResource(item.iconRes);
        holder.titleView.setText(item.title);
        // The subtitle text is shown on the action button, not as a separate line.
        holder.actionButton.setText(item.subtitle);
    }

    @Override
    public void bindGroupViewHolder(SectionHeaderViewHolder holder, int groupPosition) {
        SectionBase section = getItem(groupPosition);
        // The first section has no gap above it; every later one shows the gap to separate it from
        // the section before.
        if (groupPosition == 0) {
            holder.gapView.setVisibility(View.GONE);
        } else {
            holder.gapView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(section.title);
    }

    @Override
    public void bindChildViewHolder(ItemViewHolder holder, int groupPosition, int childPosition) {
        SectionBase section = getItem(groupPosition);

        // Chooses how to bind by the section's class, matching the split in handleItemClick.
        if (section instanceof AppItemsSection) {
            AppItemsSection appLockItemsSection = (AppItemsSection) section;
            PackageName packageName = appLockItemsSection.apps.get(childPosition);
            bindAppItem(holder, packageName);
        }
        else {
            SystemLockSection systemLockSection = (SystemLockSection) section;
            SystemLockItem systemLockItem = systemLockSection.items.get(childPosition);
            bindSystemItem(holder, systemLockItem);
        }

        // The mask is visible whenever selection mode is off, which is when handleItemClick
        // ignores child clicks.
        if (selectionMode) {
            holder.maskView.setVisibility(View.GONE);
        } else {
            holder.maskView.setVisibility(View.VISIBLE);
        }

        int count = section.getCount();
        // The last child of a section hides its divider; e.g. with 3 children only childPosition 2
        // does.
        if (childPosition == count - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getChildCount(SectionBase item) {
        // Child counts come from each section, so a section with an unset list shows no children.
        return item.getCount();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
