/*
 * Adapts a list of three sections (a risk list of DrawableItem entries, an EmptyItem list and a
 * SizedItem list) into a grouped RecyclerView with one header row, a header row per section and a
 * row per entry. The full section list is filtered to the non-empty sections, and only that
 * visible subset is handed to the grouped base class, so section indexes seen by the base class
 * and by listeners can differ from the fixed indexes of the full list. Row clicks go from the view
 * holder through position resolution to per-type handlers, which bounds-check the child index and
 * then forward the item to the registered ItemClickListener. Binding picks colors, texts and
 * button visibility per item type, and stable ids are derived from section titles and entry names.
 */
package app.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.ThLogger;
import app.foreground.AppUtils;
import app.ui.grouped.HeaderGroupedAdapter;
import app.model.DrawableItem;
import app.model.EmptyItem;
import app.model.LabeledItem;
import app.model.SizedItem;
import app.model.BaseItem;

/**
 * From the overridden signatures, the type arguments are, in order: the holder of the top header
 * row, that header's data, the section data, the section header holder and the entry row holder.
 */
public class ThreatListAdapter extends HeaderGroupedAdapter<
        ThreatListAdapter.AppLockHeaderViewHolder,
        ThreatListAdapter.AppLockHeaderViewHolder,
        GroupItem,
        ThreatListAdapter.HeaderViewHolder,
        ThreatListAdapter.ThreatViewHolder> {

    /**
     * Shared by all instances; it records click traces and out-of-range child indexes.
     */
    public static final ThLogger LOG = ThLogger.forClass(ThreatListAdapter.class);
    /**
     * Supplies the context for color lookups, app labels and Glide requests in the bind methods.
     */
    public Activity activity;
    /**
     * The full section list; removeItem and the count getters rely on index 0 being an AppGroup, 1
     * an EmptyGroup and 2 a SizedGroup.
     */
    public List<GroupItem> items;
    /**
     * Only the sections of items with at least one child, in the same order; this is the list the
     * base class indexes.
     */
    public List<GroupItem> visibleItems;
    /**
     * May stay null, in which case clicks are resolved and logged but go nowhere.
     */
    public ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The base class starts with no items; setItems2 supplies them later.
     */
    public ThreatListAdapter(Activity activity) {
        super(null);
        this.activity = activity;
        // Stable ids let RecyclerView keep row identity across the rebuilds done by setItems2 and
        // removeItem; RecyclerView rejects this call once observers are registered, so it is made
        // before the adapter can be attached.
        setHasStableIds(true);
    }

    /**
     * Replaces the sections and rebuilds the visible subset; a null list leaves an empty visible
     * list, and a non-null list must hold at least three sections or the loop fails.
     */
    public void setItems2(List<GroupItem> items) {
        this.items = items;
        this.visibleItems = new ArrayList<>();
        if (this.items != null) {
            // Only the sections that have children are shown
            for (int i = 0; i < 3; i++) {
                if (this.items.get(i).getCount() != 0) {
                    this.visibleItems.add(this.items.get(i));
                }
            }
        }
        super.setItems(this.visibleItems);
    }

    /**
     * Removes every entry equal to item from the section matching its type, then rebuilds the
     * visible subset so a section emptied by the removal disappears. For example, removing the
     * only SizedItem drops section 2's count to 0, so it is left out of visibleItems. Removing
     * through the iterator avoids the ConcurrentModificationException a for-each removal would
     * raise; an item of none of the three types changes nothing but still triggers the rebuild.
     */
    public void removeItem(BaseItem item) {
        if (this.items != null) {
            if (item instanceof DrawableItem) {
                List<DrawableItem> apps = ((AppGroup) this.items.get(0)).apps;
                Iterator<DrawableItem> iterator = apps.iterator();
                while (iterator.hasNext()) {
                    DrawableItem app = iterator.next();
                    if (app.equals(item)) {
                        iterator.remove();
                    }
                }
            } else if (item instanceof EmptyItem) {
                List<EmptyItem> emptyItems = ((EmptyGroup) this.items.get(1)).emptyItems;
                Iterator<EmptyItem> iterator = emptyItems.iterator();
                while (iterator.hasNext()) {
                    EmptyItem emptyItem = iterator.next();
                    if (emptyItem.equals(item)) {
                        iterator.remove();
                    }
                }
            } else if (item instanceof SizedItem) {
                List<SizedItem> sizedItems = ((SizedGroup) this.items.get(2)).sizedItems;
                Iterator<SizedItem> iterator = sizedItems.iterator();
                while (iterator.hasNext()) {
                    SizedItem sizedItem = iterator.next();
                    if (sizedItem.equals(item)) {
                        iterator.remove();
                    }
                }
            }

            // The same filter as in setItems2, repeated because any section's count may have
            // reached zero.
            this.visibleItems = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                if (this.items.get(i).getCount() != 0) {
                    this.visibleItems.add(this.items.get(i));
                }
            }

            super.setItems(this.visibleItems);
        }
    }

    /**
     * Holds one entry row and routes its three buttons' clicks to the adapter's handle methods.
     */
    public class ThreatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public TextView subDetails;
        public TextView details;
        public Button actionButton;
        public Button secondaryButton;
        public ImageView moreButton;
        public View divider;
        /**
         * Captured before any bind recolors the title, so rows recycled from a red LabeledItem can
         * be restored to the layout's original colors.
         */
        private final ColorStateList defaultTitleColors;

        public ThreatViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_title);
            defaultTitleColors = title.getTextColors();
            subtitle = view.findViewById(R.id.tv_subtitle);
            subDetails = view.findViewById(R.id.tv_sub_details);
            details = view.findViewById(R.id.tv_details);
            actionButton = view.findViewById(R.id.btn_action);
            secondaryButton = view.findViewById(R.id.btn_secondary);
            divider = view.findViewById(R.id.v_divider);
            moreButton = view.findViewById(R.id.iv_more);

            actionButton.setOnClickListener(this);
            secondaryButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == actionButton) {
                handleActionClick(toGroupPosition(getAdapterPosition()));
            } else if (v == secondaryButton) {
                handleSecondaryClick(toGroupPosition(getAdapterPosition()));
            } else if (v == moreButton) {
                handleMoreClick(toGroupPosition(getAdapterPosition()), v);
            }
        }
    }

    /**
     * Holds a section header row: icon, title, a more button and a top divider.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView headerIcon;
        public TextView title;
        public ImageView moreButton;
        public View divider;

        public HeaderViewHolder(ThreatListAdapter adapter, View view) {
            super(view);
            headerIcon = view.findViewById(R.id.iv_header_icon);
            title = view.findViewById(R.id.tv_header);
            moreButton = view.findViewById(R.id.iv_more);
            divider = view.findViewById(R.id.v_divider);

            // The click listener is registered, but bindGroupViewHolder hides the more button on
            // every bind.
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Resolves the clicked row to its visible section and child, then forwards the entry for
     * AppGroup and EmptyGroup sections; SizedGroup rows are ignored here. The section index passed
     * on is the position in visibleItems: if the risk section is empty, the EmptyGroup section
     * sits at index 0 and listeners receive 0. A child index outside the section, such as a stale
     * position after removeItem, is logged and recorded as a non-fatal exception in Crashlytics
     * rather than thrown.
     */
    public final void handleMoreClick(int position, View anchor) {
        GroupPosition resolveGroupPosition = resolvePosition(position);
        GroupItem group = getItem(resolveGroupPosition.groupIndex);
        LOG.trace("==> onItemClicked: " + group.title + " " + group.getCount());

        if (group instanceof AppGroup) {
            final AppGroup riskThreatItemsSection = (AppGroup) group;
            // Valid only for 0 <= child < size; with 4 apps, child 4 or -1 falls through to the
            // error report.
            if (!(resolveGroupPosition.childIndex < 0 || resolveGroupPosition.childIndex >= riskThreatItemsSection.apps.size())) {
                final DrawableItem riskThreatItem = riskThreatItemsSection.apps.get(resolveGroupPosition.childIndex);
                if (listener != null) {
                    listener.onMoreClick(this, resolveGroupPosition.groupIndex, resolveGroupPosition.childIndex, anchor, riskThreatItem);
                }
                return;
            }
            String msg = "IllegalArgument, riskThreatItemsSection.threats size: " + riskThreatItemsSection.apps.size() + " ,position.child: " + resolveGroupPosition.childIndex;
            LOG.error(msg);
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(msg));
        } else if (group instanceof EmptyGroup) {
            final EmptyGroup suggestionThreatItemsSection = (EmptyGroup) group;
            if (!(resolveGroupPosition.childIndex < 0 || resolveGroupPosition.childIndex >= suggestionThreatItemsSection.emptyItems.size())) {
                final EmptyItem suggestionThreatItem = suggestionThreatItemsSection.emptyItems.get(resolveGroupPosition.childIndex);
                if (listener != null) {
                    listener.onMoreClick(this, resolveGroupPosition.groupIndex, resolveGroupPosition.childIndex, anchor, suggestionThreatItem);
                }
                return;
            }
            String msg = "IllegalArgument, suggestionThreatItemsSection.threats size: " + suggestionThreatItemsSection.emptyItems.size() + " ,position.child: " + resolveGroupPosition.childIndex;
            LOG.error(msg);
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(msg));
        }
    }

    /**
     * Same resolution as handleMoreClick, but only AppGroup entries are forwarded; the bind
     * methods hide the secondary button for every entry type, so nothing in this adapter shows it.
     */
    public final void handleSecondaryClick(int position) {
        GroupPosition groupPosition = resolvePosition(position);
        GroupItem group = getItem(groupPosition.groupIndex);

        LOG.trace("==> onItemClicked: " + group.title + " " + group.getCount());
        if (group instanceof AppGroup) {
            final AppGroup riskThreatItemsSection = (AppGroup) group;
            if (!(groupPosition.childIndex < 0 || groupPosition.childIndex >= riskThreatItemsSection.apps.size())) {
                final DrawableItem riskThreatItem = riskThreatItemsSection.apps.get(groupPosition.childIndex);
                if (listener != null) {
                    listener.onSecondaryActionClick(this, groupPosition.groupIndex, groupPosition.childIndex, riskThreatItem);
                }
                return;
            }
            String msg = "IllegalArgument, riskThreatItemsSection.threats size: " + riskThreatItemsSection.apps.size() + " ,position.child: " + groupPosition.childIndex;
            LOG.error(msg);
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(msg));
        }
    }

    /**
     * Same resolution and bounds check as handleMoreClick, forwarding AppGroup and EmptyGroup
     * entries to onActionClick; a click on a SizedGroup row does nothing.
     */
    public final void handleActionClick(int position) {
        GroupPosition groupPosition = resolvePosition(position);
        GroupItem group = getItem(groupPosition.groupIndex);

        LOG.trace("==> onItemClicked: " + group.title + " " + group.getCount());
        if (group instanceof AppGroup) {
            final AppGroup riskThreatItemsSection = (AppGroup) group;
            if (!(groupPosition.childIndex < 0 || groupPosition.childIndex >= riskThreatItemsSection.apps.size())) {
                final DrawableItem riskThreatItem = riskThreatItemsSection.apps.get(groupPosition.childIndex);
                if (listener != null) {
                    listener.onActionClick(this, groupPosition.groupIndex, groupPosition.childIndex, riskThreatItem);
                }
                return;
            }
            String msg = "IllegalArgument, riskThreatItemsSection.threats size: " + riskThreatItemsSection.apps.size() + " ,position.child: " + groupPosition.childIndex;
            LOG.error(msg);
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(msg));
        } else if (group instanceof EmptyGroup) {
            final EmptyGroup suggestionThreatItemsSection = (EmptyGroup) group;
            if (!(groupPosition.childIndex < 0 || groupPosition.childIndex >= suggestionThreatItemsSection.emptyItems.size())) {
                final EmptyItem suggestionThreatItem = suggestionThreatItemsSection.emptyItems.get(groupPosition.childIndex);
                if (listener != null) {
                    listener.onActionClick(this, groupPosition.groupIndex, groupPosition.childIndex, suggestionThreatItem);
                }
                return;
            }
            String msg = "IllegalArgument, suggestionThreatItemsSection.threats size: " + suggestionThreatItemsSection.emptyItems.size() + " ,position.child: " + groupPosition.childIndex;
            LOG.error(msg);
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(msg));
        }
    }

    /**
     * Because holders are recycled, every bind method resets each view it may change: visibility,
     * text color and button labels, including the title color restored from defaultTitleColors.
     */
    public final void bindSuggestion(ThreatViewHolder holder, EmptyItem suggestionThreatItem) {
        holder.subDetails.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
        holder.actionButton.setTextColor(ContextCompat.getColor(this.activity, R.color.colorPrimary));
        holder.title.setText(suggestionThreatItem.name);
        holder.title.setTextColor(holder.defaultTitleColors);
        holder.details.setText(suggestionThreatItem.packageName);
        holder.moreButton.setVisibility(View.VISIBLE);
        // Glide loads the icon when present and otherwise falls back to the item's count value as
        // the load model.
        Glide.with(this.activity).load(suggestionThreatItem.icon == null ? suggestionThreatItem.count : suggestionThreatItem.icon).into(holder.icon);
        holder.secondaryButton.setVisibility(View.GONE);
        // Only type 3 entries get a visible action button labeled with the enable string; all
        // others hide it.
        if (suggestionThreatItem.type == 3) {
            holder.actionButton.setText(R.string.enable);
            holder.actionButton.setVisibility(View.VISIBLE);
        } else {
            holder.actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * SizedGroup entries are display-only: the more, action and secondary buttons are all hidden.
     */
    public final void bindInfo(ThreatViewHolder holder, SizedItem sizedItem) {
        holder.subDetails.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
        holder.actionButton.setTextColor(ContextCompat.getColor(this.activity, R.color.colorPrimary));
        holder.title.setText(sizedItem.name);
        holder.title.setTextColor(holder.defaultTitleColors);
        holder.details.setText(sizedItem.packageName);
        holder.moreButton.setVisibility(View.GONE);
        Glide.with(this.activity).load(sizedItem.icon == null ? sizedItem.count : sizedItem.icon).into(holder.icon);
        holder.actionButton.setVisibility(View.GONE);
        holder.secondaryButton.setVisibility(View.GONE);
    }

    /**
     * LabeledItem entries get a subtitle, a sub-detail line and red title, sub-detail and action
     * text, with the title resolved to an app label through AppUtils; other entries reset those
     * views to the defaults.
     */
    public final void bindRiskThreat(ThreatViewHolder holder, DrawableItem riskThreatItem) {
        if (riskThreatItem instanceof LabeledItem) {
            LabeledItem item = (LabeledItem) riskThreatItem;
            holder.subtitle.setText(item.label);
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.title.setText(AppUtils.getAppLabel(this.activity, item.name));
            holder.subDetails.setText(item.getLabel());
            holder.subDetails.setVisibility(View.VISIBLE);
            holder.title.setTextColor(ContextCompat.getColor(this.activity, R.color.index_color_red_start));
            holder.subDetails.setTextColor(ContextCompat.getColor(this.activity, R.color.index_color_red_start));
            holder.actionButton.setTextColor(ContextCompat.getColor(this.activity, R.color.index_color_red_start));
        } else {
            holder.title.setText(riskThreatItem.name);
            holder.title.setTextColor(holder.defaultTitleColors);
            holder.subDetails.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.GONE);
            holder.actionButton.setTextColor(ContextCompat.getColor(this.activity, R.color.colorPrimary));
        }
        holder.details.setText(riskThreatItem.packageName);
        holder.moreButton.setVisibility(View.VISIBLE);
        Glide.with(this.activity).load(riskThreatItem.icon == null ? riskThreatItem.count : riskThreatItem.icon).into(holder.icon);
        // Type picks the action label: 0 enable, 1 clean, 2 uninstall; any other type hides the
        // action button, and every branch hides the secondary button.
        switch (riskThreatItem.type) {
            case 0:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.enable);
                holder.secondaryButton.setVisibility(View.GONE);
                break;
            case 1:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.clean);
                holder.secondaryButton.setVisibility(View.GONE);
                break;
            case 2:
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.uninstall);
                holder.secondaryButton.setVisibility(View.GONE);
                break;
            default:
                holder.actionButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reads the full list, not the visible subset, so the EmptyGroup count is found at index 1
     * even when that section is hidden; null or empty items gives 0.
     */
    public int getSuggestionCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.get(1).getCount();
    }

    /**
     * Same rule as getSuggestionCount, for the AppGroup section at index 0.
     */
    public int getRiskCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.get(0).getCount();
    }

    /**
     * Returns the live full list, so callers see the changes made by removeItem.
     */
    public List<GroupItem> getItems() {
        return items;
    }

    @Override
    public AppLockHeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        // The top header row only inflates its layout; bindHeaderViewHolder leaves it unchanged.
        return new AppLockHeaderViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.view_applock_items_header, parent, false));
    }

    @Override
    public void bindHeaderViewHolder(AppLockHeaderViewHolder holder, AppLockHeaderViewHolder header) {

    }

    @Override
    public HeaderViewHolder createGroupViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_virus_scan_result, parent, false));
    }

    @Override
    public ThreatViewHolder createChildViewHolder(ViewGroup parent) {
        return new ThreatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_threat, parent, false));
    }

    /**
     * groupPosition indexes visibleItems, so the first visible section, whichever it is, gets no
     * top divider.
     */
    @Override
    public void bindGroupViewHolder(HeaderViewHolder holder, int groupPosition) {
        GroupItem group = getItem(groupPosition);
        holder.title.setText(group.title);
        holder.headerIcon.setImageResource(group.iconResId);
        holder.moreButton.setVisibility(View.GONE);
        if (groupPosition == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindChildViewHolder(ThreatViewHolder holder, int groupPosition, int childPosition) {
        GroupItem group = getItem(groupPosition);
        if (group instanceof AppGroup) {
            final AppGroup riskThreatItemsSection = (AppGroup) group;
            bindRiskThreat(holder, riskThreatItemsSection.apps.get(childPosition));
            // The last row of a section hides its divider with INVISIBLE, keeping its space; for 3
            // apps, child 2 hides it and children 0 and 1 show it.
            if (riskThreatItemsSection.apps.size() > 0 && riskThreatItemsSection.apps.size() - 1 == childPosition) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else if (group instanceof EmptyGroup) {
            final EmptyGroup suggestionThreatItemsSection = (EmptyGroup) group;
            bindSuggestion(holder, suggestionThreatItemsSection.emptyItems.get(childPosition));
            if (suggestionThreatItemsSection.emptyItems.size() > 0 && suggestionThreatItemsSection.emptyItems.size() - 1 == childPosition) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else if (group instanceof SizedGroup) {
            final SizedGroup additionalItemsSection = (SizedGroup) group;
            bindInfo(holder, additionalItemsSection.sizedItems.get(childPosition));
            if (additionalItemsSection.sizedItems.size() > 0 && additionalItemsSection.sizedItems.size() - 1 == childPosition) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getChildCount(GroupItem group) {
        return group.getCount();
    }

    @Override
    public long getItemId(int position) {
        if (getItemType(position) == 1) {
            return -2137403731L;
        } else {
            // The flat position is converted and resolved the same way as in the click handlers.
            GroupPosition groupPosition = resolvePosition(toGroupPosition(position));
            GroupItem group = getItem(groupPosition.groupIndex);
            // A child index of -1 means the position is the group header itself
            if (groupPosition.childIndex == -1) {
                return group.title.hashCode();
            } else if (group instanceof AppGroup) {
                return ((AppGroup) group).apps.get(groupPosition.childIndex).name.hashCode();
            } else if (group instanceof EmptyGroup) {
                return (((EmptyGroup) group).emptyItems.get(groupPosition.childIndex)).name.hashCode();
            } else if (group instanceof SizedGroup) {
                return ((SizedGroup) group).sizedItems.get(groupPosition.childIndex).name.hashCode();
            } else {
                // Reached only for a GroupItem that is none of the three section types.
                LOG.trace("use super.getItemId");
                return super.getItemId(position);
            }
        }
    }

    /**
     * A plain holder for the top header row; it keeps no views and has no bind logic.
     */
    public class AppLockHeaderViewHolder extends RecyclerView.ViewHolder {
        public AppLockHeaderViewHolder(ThreatListAdapter adapter, View view) {
            super(view);
        }
    }

    /**
     * Callbacks receive the adapter, the visible section index, the child index within that
     * section and the resolved entry.
     */
    public interface ItemClickListener {
        /**
         * anchor is the clicked more button view.
         */
        void onMoreClick(ThreatListAdapter adapter, int section, int position, View anchor, BaseItem item);

        void onActionClick(ThreatListAdapter adapter, int section, int position, BaseItem item);

        void onSecondaryActionClick(ThreatListAdapter adapter, int section, int position, BaseItem item);
    }
}
