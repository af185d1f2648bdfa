/*
 * Shows installed apps in titled sections with a search filter and a checkbox per app, built on
 * the HeaderGroupedAdapter group and child layout. setSections stores the full list and displays
 * it; AppFilter builds filtered copies of that list and publishResults swaps them in, so the
 * stored list stays the base for every later search. Taps are resolved to a section and child
 * index and reported to the ItemActionListener along with whether the app is in selectedApps. The
 * listener decides what to do and calls selectApp or deselectApp, which redraw the whole list.
 * Each section is handled as either AppItemsSectionExtra or AppItemsSectionAlt.
 */
package app.applock.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.applock.model.PackageName;
import app.core.ThLogger;
import app.ui.grouped.HeaderGroupedAdapter;

public class AppLockItemsAdapter extends
        HeaderGroupedAdapter<AppLockItemsAdapter.HeaderViewHolder, AppLockItemsAdapter.HeaderViewHolder, SectionBase, AppLockItemsAdapter.SectionViewHolder, AppLockItemsAdapter.AppItemViewHolder> implements Filterable {
    public static final ThLogger logger = ThLogger.forClass(SysLockItemsAdapter.class);

    public Activity activity;

    public List<SectionBase> sections;
    public ItemActionListener listener;
    /**
     * One filter instance serves every getFilter call.
     */
    public final Filter filter = new AppFilter();

    /**
     * Membership uses PackageName equality, which compares only package names, so any entry for
     * the same app matches.
     */
    public Set<PackageName> selectedApps = new HashSet<>();

    public AppLockItemsAdapter(Activity activity) {
        super(null);
        this.activity = activity;
    }

    /**
     * The whole list is refreshed so every bound checkbox picks up the new state.
     */
    public void selectApp(PackageName app) {
        selectedApps.add(app);
        notifyDataSetChanged();
    }

    public void deselectApp(PackageName app) {
        selectedApps.remove(app);
        notifyDataSetChanged();
    }

    /**
     * Keeping the unfiltered list in sections lets the filter restart from it on each new query
     * instead of narrowing an already filtered result.
     */
    public void setSections(List<SectionBase> sections) {
        this.sections = sections;
        this.setItems(sections);
    }

    public class AppFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<SectionBase> newSections = null;
            if (sections != null && !sections.isEmpty()) {
                // An empty or null query hands back the stored list itself rather than a copy.
                if (TextUtils.isEmpty(constraint)) {
                    newSections = sections;
                    results.values = newSections;
                    results.count = newSections.size();
                } else {
                    newSections = new ArrayList<>();
                    for (int i = 0; i < sections.size(); i++) {
                        SectionBase section = sections.get(i);
                        // Both branches do the same work and differ only in the section type they
                        // rebuild. Keeping the filtered section's type equal to the original's
                        // means the later instanceof checks in binding and clicks route it the
                        // same way.
                        if (section instanceof AppItemsSectionExtra) {
                            List<PackageName> apps = ((AppItemsSectionExtra) section).apps;
                            List<PackageName> newApps = new ArrayList<>();
                            for (PackageName item : apps) {
                                String name = item.getLabel(activity);
                                // Apps with a null label never match a non-empty query.
                                if (name != null
                                        && name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                    newApps.add(item);
                                }
                            }
                            if (!newApps.isEmpty()) {
                                // A new section object is built so the stored section keeps its
                                // full app list.
                                AppItemsSectionExtra tempSection = new AppItemsSectionExtra();
                                tempSection.title = section.title;
                                tempSection.apps = newApps;
                                newSections.add(tempSection);
                            }
                        } else {
                            List<PackageName> apps = ((AppItemsSectionAlt) section).apps;
                            List<PackageName> newApps = new ArrayList<>();
                            for (PackageName item : apps) {
                                String name = item.getLabel(activity);
                                if (name != null
                                        && name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                    newApps.add(item);
                                }
                            }
                            if (!newApps.isEmpty()) {
                                AppItemsSectionAlt tempSection = new AppItemsSectionAlt();
                                tempSection.title = section.title;
                                tempSection.apps = newApps;
                                newSections.add(tempSection);
                            }
                        }
                    }
                    results.values = newSections;
                    results.count = newSections.size();
                }
            } else {
                // With no stored sections the result is empty whatever the query.
                results.values = null;
                results.count = 0;
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // A zero count shows an empty list rather than null, which covers both no matches and
            // no stored sections.
            List<SectionBase> newSections = new ArrayList<>();
            if (results.count > 0) {
                newSections = (List<SectionBase>) results.values;
            }
            setItems(newSections);
            notifyDataSetChanged();
        }
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(this,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.view_applock_items_header, parent,
                        false));
    }

    @Override
    public void bindHeaderViewHolder(HeaderViewHolder header, HeaderViewHolder headerViewHolder) {
    }

    @Override
    public SectionViewHolder createGroupViewHolder(ViewGroup parent) {
        return new SectionViewHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_applock_section, parent, false));
    }

    @Override
    public AppItemViewHolder createChildViewHolder(ViewGroup parent) {
        return new AppItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_add_applock_item, parent, false));
    }

    @Override
    public void bindGroupViewHolder(SectionViewHolder holder, int groupPosition) {
        SectionBase item = getItem(groupPosition);
        // The first section hides its top gap so the list does not start with blank space.
        if (groupPosition == 0) {
            holder.gap.setVisibility(View.GONE);
        } else {
            holder.gap.setVisibility(View.VISIBLE);
        }
        holder.title.setText(item.title);
    }

    @Override
    public void bindChildViewHolder(AppItemViewHolder holder, int groupPosition, int childPosition) {
        SectionBase section = getItem(groupPosition);
        if (section instanceof AppItemsSectionExtra) {
            PackageName app = ((AppItemsSectionExtra) section).apps.get(childPosition);
            bindAppItem(holder, app);
        } else {
            PackageName app = ((AppItemsSectionAlt) section).apps.get(childPosition);
            bindAppItem(holder, app);

        }

        // The divider is hidden under the last app of each section; with 3 apps it shows for
        // children 0 and 1 only.
        if (childPosition == section.getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getChildCount(SectionBase section) {
        // Children per group come from the section's own count, the same value bindChildViewHolder
        // uses to place the last divider.
        return section.getCount();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(AppLockItemsAdapter adapter, View itemView) {
            super(itemView);
        }
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public View gap;
        public TextView title;

        public SectionViewHolder(AppLockItemsAdapter adapter, View itemView) {
            super(itemView);
            gap = itemView.findViewById(R.id.v_header_gap);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    public class AppItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView name;
        public CheckBox checkBox;
        public View divider;
        public View mask;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.X);
            checkBox = itemView.findViewById(R.id.iv_select);
            divider = itemView.findViewById(R.id.v_divider);
            mask = itemView.findViewById(R.id.v_mask);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClicked(toGroupPosition(getAdapterPosition()));
        }
    }

    /**
     * Looks up the section and app for a click and reports it; nothing here changes selectedApps.
     * A child of an AppItemsSectionExtra goes to onItemClick and a child of any other section to
     * onItemLongClick, and both pass whether the app is currently selected.
     */
    public final void onItemClicked(int itemPosition) {
        GroupPosition position = resolvePosition(itemPosition);
        SectionBase item = getItem(position.groupIndex);

        logger.trace("==> onItemClicked: " + item.title + " " + item.getCount());

        if (item instanceof AppItemsSectionExtra) {
            AppItemsSection section = (AppItemsSectionExtra) item;

            // A child index outside the section, such as -1 or one equal to the app count, is
            // logged and recorded to Crashlytics as a non-fatal IllegalArgumentException, and the
            // click is dropped.
            if (position.childIndex < 0 || section.apps.size() <= position.childIndex) {
                String msg = "IllegalArgument, appLockItemsSection.apps size: " + section.apps.size() + " ,position.child: " + position.childIndex;
                logger.error(msg);
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(msg));
                return;
            }

            PackageName itemClicked = section.apps.get(position.childIndex);
            // Without a listener the click has no effect.
            if (listener != null) {
                listener.onItemClick(this, position.groupIndex, position.childIndex, itemClicked, selectedApps.contains(itemClicked));
            }
        } else {
            AppItemsSection section = (AppItemsSectionAlt) item;
            if (position.childIndex < 0 || section.apps.size() <= position.childIndex) {
                String msg = "IllegalArgument, otherItemsSection.apps size: " + section.apps.size() + " ,position.child: " + position.childIndex;
                logger.error(msg);
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(msg));
                return;
            }

            PackageName itemClicked = section.apps.get(position.childIndex);
            if (listener != null) {
                listener.onItemLongClick(this, position.groupIndex, position.childIndex, itemClicked, selectedApps.contains(itemClicked));
            }
        }
    }

    /**
     * Receives taps from onItemClicked; section and position are the group and child indices, and
     * isSelected reflects selectedApps at the moment of the tap.
     */
    public interface ItemActionListener {
        void onItemClick(AppLockItemsAdapter adapter, int section, int position, PackageName item, boolean isSelected);

        void onItemLongClick(AppLockItemsAdapter adapter, int section, int position, PackageName item, boolean isSelected);
    }

    /**
     * Glide loads the icon from the PackageName itself. The checkbox is set in both states because
     * held views are reused for other apps.
     */
    public final void bindAppItem(AppItemViewHolder holder, final PackageName item) {
        holder.name.setText(item.getLabel(activity));
        GlideHelper.withActivity(activity).load(item).into(holder.icon);

        if (selectedApps.contains(item)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * Returns the live set rather than a copy, so changes made through it alter the selection but
     * are only drawn after the next refresh.
     */
    public Set<PackageName> getSelectedApps() {
        return selectedApps;
    }
}
