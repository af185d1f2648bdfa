/*
 * Shows junk categories as expandable groups and their junk items as checkable child rows in a
 * RecyclerView, with the chosen items kept in one Set that every bind reads and every check
 * handler writes. Child checkbox changes reach onChildCheckChanged, and group checkbox clicks go
 * through GroupViewHolder.onClick into setGroupChecked. Both paths update the set, refresh the
 * affected rows and report the set to the optional OnJunkItemListener. Binding a group recomputes
 * its checkbox from how many of its items are in the set, so a child change must refresh its group
 * row. Row IDs are derived from group and child positions.
 */
package app.junk.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.lorririx.boost.common.expandablecheckrecyclerview.models.ExpandableGroup;
import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.junkclean.model.JunkCategory;
import com.lorririx.boost.junkclean.model.junkItem.AdJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.ApkJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.CacheJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.GalleryThumbnailJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.JunkItem;
import com.lorririx.boost.junkclean.model.junkItem.MemoryJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.ResidualFilesJunkItem;
import com.lorririx.boost.junkclean.ui.view.JunkCleanPartialCheckBox;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.PartialCheckBox;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.expandable.CheckedExpandableRecyclerAdapter;
import app.expandable.viewholder.CheckableChildViewHolder;
import app.expandable.listener.ChildCheckListener;
import app.boost.common.config.expandable.flat.FlatItemPosition;
import app.image.transform.AppInfo;
import app.device.PasswordValidator;
import app.core.ThLogger;
import app.foreground.FormatUtils;

public class JunkExpandableAdapter extends CheckedExpandableRecyclerAdapter<JunkExpandableAdapter.GroupViewHolder, JunkExpandableAdapter.ChildViewHolder> implements ChildCheckListener {
    public static final ThLogger LOG = ThLogger.forClass(JunkExpandableAdapter.class);
    /**
     * Items the user has chosen. The constructor keeps the caller's set by reference, so the
     * caller sees every change made here. Membership follows the set's own equality, so JunkItem
     * equals and hashCode decide what counts as the same item.
     */
    public Set<JunkItem> selectedItems;
    /**
     * Optional; every use checks it for null, so the adapter works without one.
     */
    public OnJunkItemListener listener;

    public JunkExpandableAdapter(List<JunkCategory> items, Set<JunkItem> selectedItems) {
        super(items);
        if (selectedItems != null) {
            this.selectedItems = selectedItems;
        } else {
            this.selectedItems = new HashSet<>();
        }
        // Registers this adapter to receive child check changes in onChildCheckChanged.
        setCheckListener(this);
        // Stable IDs come from getItemId, which hashes the row's group and child positions.
        setHasStableIds(true);
    }

    /**
     * Loads the icon for the given app info through Glide, showing the default placeholder until
     * it arrives.
     */
    public final void loadGlideIcon(ImageView imageView, AppInfo appInfo) {
        GlideHelper.withContext(imageView.getContext())
                .load(appInfo)
                .placeholder(R.drawable.ic_vector_default_placeholder)
                .into(imageView);
    }

    /**
     * Reads the icon straight from an APK file whose path is held in the item's packageName field.
     */
    public final void loadApkIcon(ImageView imageView, ApkJunkItem junkItem) {
        Context context = imageView.getContext();
        PackageManager pm = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(junkItem.packageName, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // An ApplicationInfo parsed from an archive has no source paths; pointing both at the
            // file lets getApplicationIcon load the icon resources from it.
            appInfo.publicSourceDir = appInfo.sourceDir = junkItem.packageName;
            imageView.setImageDrawable(pm.getApplicationIcon(appInfo));
        } else {
            // APK that exists but cannot be parsed.
            imageView.setImageResource(R.drawable.ic_vector_default_placeholder);
        }
    }

    /**
     * Maps the category type to its header icon. Types 0 through 5 each have a drawable, and any
     * other value is logged and sets no image.
     */
    public final void loadCategoryIcon(ImageView imageView, JunkCategory junkCategory) {
        int category = junkCategory.getType();
        switch (category) {
            case 0:
                imageView.setImageResource(R.drawable.ic_vector_item_cache);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_vector_item_ad);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_vector_item_apk);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_vector_item_memory);
                break;
            case 4:
                imageView.setImageResource(R.drawable.ic_vector_item_residual_file);
                break;
            case 5:
                imageView.setImageResource(R.drawable.ic_vector_item_more);
                break;
            default: {
                LOG.error("Unknown category when load group icon, category: " + category);
                break;
            }
        }
    }

    /**
     * Picks the icon by the item's runtime class. Cache items marked deletable and memory items
     * marked killable get a fixed system drawable; other cache and memory items are passed as
     * AppInfo to Glide so their own icon loads. APK items read the icon from the file, and an
     * unmatched class is only logged.
     */
    public final void loadItemIcon(ImageView imageView, JunkItem junkItem) {
        if (junkItem instanceof CacheJunkItem) {
            CacheJunkItem cacheJunkItem = (CacheJunkItem) junkItem;
            if (cacheJunkItem.deletable) {
                imageView.setImageResource(R.drawable.ic_vector_system_cache);
            } else {
                loadGlideIcon(imageView, cacheJunkItem);
            }
        } else if (junkItem instanceof MemoryJunkItem) {
            MemoryJunkItem memorySizeItem = (MemoryJunkItem) junkItem;
            if (memorySizeItem.killable) {
                imageView.setImageResource(R.drawable.ic_vector_system_memory);
            } else {
                loadGlideIcon(imageView, memorySizeItem);
            }
        } else if (junkItem instanceof AdJunkItem) {
            imageView.setImageResource(R.drawable.ic_vector_ad);
        } else if (junkItem instanceof ApkJunkItem) {
            loadApkIcon(imageView, (ApkJunkItem) junkItem);
        } else if (junkItem instanceof GalleryThumbnailJunkItem) {
            imageView.setImageResource(R.drawable.ic_vector_gallery);
        } else if (junkItem instanceof ResidualFilesJunkItem) {
            imageView.setImageResource(R.drawable.ic_vector_residual_file);
        } else {
            LOG.error("Unknown junkItem when load icon, junkItem category: " + junkItem.type);
        }
    }

    public Set<JunkItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public JunkExpandableAdapter.ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_junk, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(JunkExpandableAdapter.ChildViewHolder holder, int flatPosition,
                                      CheckedExpandableGroup group, int childIndex) {
        List items = group.getItems();
        JunkItem item = (JunkItem) items.get(childIndex);
        loadItemIcon(holder.iconView, item);
        // The path is the main line. The title, when present, is the secondary line; otherwise it
        // is set to GONE so it takes no space.
        holder.titleView.setText(item.path);
        if (!PasswordValidator.isEmpty(item.title)) {
            holder.subTitleView.setText(item.title);
            holder.subTitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subTitleView.setVisibility(View.GONE);
        }
        // scannedSize is atomic, so get() reads its latest value at bind time.
        long size = item.scannedSize.get();
        holder.sizeView.setText(FormatUtils.formatSize(size));
        // State 1 marks an item in the selection and 2 one outside it; group binding uses the same
        // values plus 3 for a partial selection.
        if (selectedItems.contains(item)) {
            holder.checkBox.setCheckState(1);
        } else {
            holder.checkBox.setCheckState(2);
        }
        // The box is disabled for cleanable items, and onChildCheckChanged also ignores them.
        holder.checkBox.setEnabled(!item.cleanable);
    }

    @Override
    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_junk_header, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void bindGroupViewHolder(JunkExpandableAdapter.GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        JunkCategory category = (JunkCategory) group;
        loadCategoryIcon(holder.iconView, category);
        // A category with nothing scanned has no arrow to expand. Its checkbox stays enabled when
        // hasImportant is set, so the click can still request permission. INVISIBLE keeps the
        // arrow's space so the row layout does not shift.
        if (category.getTotalSize() > 0) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.checkBox.setEnabled(true);
        } else {
            holder.arrowView.setVisibility(View.INVISIBLE);
            holder.checkBox.setEnabled(category.hasImportant);
        }
        // These rotations match the end values of expandArrow and collapseArrow, so a rebound row
        // shows the same arrow the animation left.
        if (isGroupExpanded(group)) {
            holder.arrowView.setRotation(180);
        } else {
            holder.arrowView.setRotation(360);
        }
        if (PasswordValidator.isEmpty(category.getTitle())) {
            holder.titleView.setText("");
        } else {
            holder.titleView.setText(category.getTitle());
        }

        holder.permissionView.setVisibility(category.hasImportant ? View.VISIBLE : View.GONE);
        holder.permissionTriangleView.setVisibility(category.hasImportant ? View.VISIBLE : View.GONE);
        holder.sizeView.setText(FormatUtils.formatSize(category.getTotalSize()));
        // Scans the items once and stops as soon as one selected and one unselected item have been
        // seen. For items A (selected) and B (not), A sets oneChecked, B clears allChecked, the
        // loop breaks and the box gets state 3. An empty category leaves allChecked true, so its
        // box shows state 1.
        boolean allChecked = true;
        boolean oneChecked = false;
        List items = category.getItems();
        for (Object item : items) {
            if (selectedItems.contains(item)) {
                oneChecked = true;
            } else {
                allChecked = false;
            }
            if (!allChecked && oneChecked) {
                break;
            }
        }
        // A category with hasImportant always shows state 2, whatever is selected.
        if (category.hasImportant) {
            holder.checkBox.setCheckState(2);
        } else if (allChecked) {
            holder.checkBox.setCheckState(1);
        } else if (oneChecked) {
            holder.checkBox.setCheckState(3);
        } else {
            holder.checkBox.setCheckState(2);
        }
    }

    @Override
    public long getItemId(int position) {
        FlatItemPosition flatItemPosition = groups.getUnflattenedPosition(position);
        if (flatItemPosition.type == 2) {
            return ("group://" + flatItemPosition.groupPos).hashCode();
        } else {
            return ("child://" + flatItemPosition.groupPos + "/" + flatItemPosition.childPos).hashCode();
        }
    }

    @Override
    public void onChildCheckChanged(View view, boolean checked, CheckedExpandableGroup group, int childIndex) {
        if (childIndex < 0) {
            // Header is not checkable
            return;
        }
        JunkItem junkItem = (JunkItem) group.getItems().get(childIndex);
        if (junkItem.cleanable) {
            // Cleanable JunkItem is uncheckable
            return;
        }

        if (!checked) {
            selectedItems.add(junkItem);
        } else {
            selectedItems.remove(junkItem);
        }

        // Only the group row is refreshed; rebinding it recomputes the header checkbox from the
        // updated set.
        int groupFlatPosition = groups.getFlatPositionOfGroup(group);
        notifyItemChanged(groupFlatPosition);

        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    public void setListener(OnJunkItemListener listener) {
        this.listener = listener;
    }

    /**
     * Selects or clears every item of the group at flatPosition and reports the new set; a
     * position that resolves to a child row does nothing. The header checkbox is not rebound here,
     * so the caller sets its state first, as GroupViewHolder.onClick does.
     */
    public final void setGroupChecked(int flatPosition, boolean setCheck) {
        FlatItemPosition flatItemPosition = groups.getUnflattenedPosition(flatPosition);
        if (flatItemPosition.type == 2) {
            List junkItems = groups.getGroup(flatItemPosition).getItems();
            if (setCheck) {
                selectedItems.addAll(junkItems);
            } else {
                selectedItems.removeAll(junkItems);
            }
            // Rebinds the rows after the header so each child picks up its new state from the set.
            notifyItemRangeChanged(flatPosition + 1, flatPosition + 1 + junkItems.size());

            if (listener != null) {
                listener.onSelectionChanged(selectedItems);
            }
        }
    }

    /**
     * Callbacks to the screen hosting the list: a long press on an item, whose return value
     * decides whether the press is consumed, any change to the selection, and a permission request
     * from a category header.
     */
    public interface OnJunkItemListener {
        boolean onItemLongClick(JunkItem junkItem);

        void onSelectionChanged(Set<JunkItem> selectedItems);

        void onPermissionRequested();
    }

    /**
     * Header row holder. Its checkbox and grant-permission view both send clicks to onClick, which
     * hands any other click to the base holder.
     */
    public class GroupViewHolder extends app.expandable.viewholder.GroupViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView sizeView;
        public ImageView arrowView;
        public PartialCheckBox checkBox;
        public View permissionView;
        public View permissionTriangleView;

        public GroupViewHolder(View view) {
            super(view);
            arrowView = view.findViewById(R.id.iv_arrow);
            iconView = view.findViewById(R.id.iv_icon);
            titleView = view.findViewById(R.id.tv_title);
            sizeView = view.findViewById(R.id.tv_size);
            checkBox = view.findViewById(R.id.f_res_0x7f0900d0);
            checkBox.setOnClickListener(this);
            permissionView = view.findViewById(R.id.v_grant_permission);
            permissionTriangleView = view.findViewById(R.id.iv_permission_triangle);
            permissionView.setOnClickListener(this);
        }

        /**
         * expand and collapse only animate the arrow, turning it between 360 and 180 degrees over
         * 300 ms.
         */
        @Override
        public void expand() {
            expandArrow();
        }

        @Override
        public void collapse() {
            collapseArrow();
        }

        public final void expandArrow() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.arrowView, View.ROTATION, new float[]{
                    360.0f, 180.0f});
            animator.setDuration(300);
            animator.start();
        }

        public final void collapseArrow() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.arrowView, View.ROTATION, new float[]{
                    180.0f, 360.0f});
            animator.setDuration(300);
            animator.start();
        }

        @Override
        public void onClick(View v) {
            if ((v == checkBox || v == permissionView) && permissionView.getVisibility() == View.VISIBLE) {
                // While the grant-permission view is shown, these clicks request the permission.
                getBindingAdapterPosition();
                if (listener != null) {
                    listener.onPermissionRequested();
                }
                return;
            }

            // Clicking a box in state 3 (partial) or 2 selects the whole group, and a box in state
            // 1 clears it. The box state is set before setGroupChecked because that method does
            // not rebind the header.
            if (v == checkBox) {
                int currentState = checkBox.getCheckState();
                if (currentState == 3
                        || currentState == 2) {
                    checkBox.setCheckState(1);
                    setGroupChecked(getAdapterPosition(), true);
                } else {
                    checkBox.setCheckState(2);
                    setGroupChecked(getAdapterPosition(), false);
                }
            } else {
                super.onClick(v);
            }
        }

    }

    /**
     * Child row holder; it gives the base class its checkbox and reports long presses to the
     * listener.
     */
    public class ChildViewHolder extends CheckableChildViewHolder implements View.OnLongClickListener {

        public ImageView iconView;
        public TextView titleView;
        public TextView subTitleView;
        public TextView sizeView;
        public JunkCleanPartialCheckBox checkBox;

        public ChildViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            subTitleView = itemView.findViewById(R.id.tv_sub_title);
            sizeView = itemView.findViewById(R.id.tv_size);
            checkBox = itemView.findViewById(R.id.pcb_state);
            itemView.setOnLongClickListener(this);
        }

        /**
         * The base holder works with this checkbox as the row's Checkable.
         */
        @Override
        public Checkable getCheckable() {
            return checkBox;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed when there is no listener or the
            // position is a header.
            if (listener == null) {
                return false;
            }

            FlatItemPosition flatPos = groups.getUnflattenedPosition(getAdapterPosition());
            if (flatPos.type == 2) {
                // Header.
                return false;
            }

            // Resolves the current position back to its group and child index, so the item comes
            // from the data and not from the recycled view.
            JunkItem junkItem = (JunkItem) groups.getGroup(flatPos).getItems().get(flatPos.childPos);
            return listener.onItemLongClick(junkItem);
        }
    }

}
