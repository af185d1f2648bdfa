/*
 * Shows the images backed up in the last seven days as a three-column grid grouped under title
 * rows, lets the user check single images or whole groups, and then deletes or restores the
 * checked ones. A delayed loader reads the records, drops those whose copy file is gone, groups
 * them into a map of title bean to image beans, and hands that map to ImageAdapter, which flattens
 * it into dataList for display. The map and dataList are shared state: check clicks, expand and
 * collapse, receiver-driven removals and deleteSelected all edit the ScanProgress counters and the
 * rows in place and then notify the adapter, while updateSelectedSize feeds the checked byte total
 * to the delete and restore buttons. ListenerHub relays check changes between bound view holders
 * so title and image checkboxes follow each other. Storage access is checked on start, and
 * permission results can show a reminder or finish the activity.
 */
package com.lorririx.boost.imgcompress.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.imgcompress.dao.ImgCmpRecDataBase;
import com.lorririx.boost.imgcompress.othermodel.AthenaUtil;
import com.lorririx.boost.imgcompress.othermodel.Bean;
import com.lorririx.boost.imgcompress.othermodel.Bean.ImageBean;
import com.lorririx.boost.imgcompress.othermodel.Bean.ScanProgress;
import com.lorririx.boost.imgcompress.othermodel.ImgCmpDbBean;
import com.lorririx.boost.imgcompress.othermodel.StatEvents;
import com.lorririx.boost.imgcompress.widget.GuideDialog;
import com.superstorm.cleanmaster.R;

import app.permission.util.AllFilesAccessGuide;
import app.permission.util.AppLogger;
import app.permission.util.DebouncedClickListener;
import app.permission.util.DensityUtil;
import app.permission.util.DeviceUtils;
import app.permission.util.DialogFactory;
import app.permission.util.DialogUtil;
import app.permission.util.DialogUtils;
import app.permission.util.NotchUtils;
import app.permission.util.PermissionCheckUtil;
import app.permission.util.PermissionHelper;
import app.permission.util.PermissionUtils;
import app.permission.util.ThreadUtils;

import androidx.collection.SimpleArrayMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Owns the views, the loader and the permission flow; the nested adapter and holders reach back
 * into it through ImageAdapter.fragment.
 */
public class ImgRestoreFragment extends Fragment {

    /**
     * Grid of title and image rows; initViews gives it a GridLayoutManager and bind casts it back,
     * so that manager type must stay.
     */
    public RecyclerView recyclerView;

    /**
     * Created in initViews; most methods read adapter.groupedBeans and adapter.dataList, so they
     * must not run before onViewCreated.
     */
    public ImageAdapter adapter;
    /**
     * Enabled together with restoreButton only while the checked images add up to more than zero
     * bytes, see updateActionButtons.
     */
    public TextView deleteButton;
    public TextView restoreButton;

    /**
     * Set true once the loaded map reaches the adapter; after that onStart skips the storage
     * check.
     */
    public boolean loaded;

    public View noImageView;

    /**
     * Select-all checkbox added to the tool bar in code; setEmptyState(false) shows it, and empty
     * state or a finished delete hides it again.
     */
    public AppCompatCheckBox checkBox;

    /**
     * Created lazily by registerDeleteReceiver and cleared in onDestroyView, so a non-null value
     * means it is registered.
     */
    public BroadcastReceiver deleteReceiver;
    public View toolBar;
    public LottieAnimationView lottieView;
    /**
     * Shown whenever the list is not empty and hidden with it by setEmptyState.
     */
    public ConstraintLayout silentUninstallLayout;
    public static final String TAG = ImgRestoreFragment.class.getSimpleName();
    /**
     * Result of the last load; after setData the adapter holds this same map object, so edits made
     * through adapter.groupedBeans show here too.
     */
    public SimpleArrayMap<Bean, ArrayList<Bean>> groupedBeans;
    /**
     * Together with loaded it gates the storage check in onStart; onCreate sets it true.
     */
    public boolean shouldLoad = true;
    /**
     * Built once by showAllFilesAccessDialog and reused on later calls.
     */
    public GuideDialog allFilesDialog;

    /**
     * Reminder dialog built in onRequestPermissionsResult when the system will no longer ask;
     * dismissed in onDestroyView.
     */
    public GuideDialog permissionDialog;

    /**
     * Static, so it outlives a single fragment; set after the reminder dialog is shown and read by
     * checkStoragePermission below Android R.
     */
    public static boolean reminderShown = false;

    /**
     * Static; starts true and then holds the rationale answer for the last denied permission seen
     * in onRequestPermissionsResult.
     */
    public static boolean canAskAgain = true;
    public RelativeLayout topLayout;
    /**
     * Static lock shared by every holder: a whole-row click sets it and a delayed task clears it
     * after 800 ms, so a second row click in that window is dropped.
     */
    public static boolean clickLocked;

    /**
     * Language code last seen; checkLanguageChanged compares against it and updates it.
     */
    public String language;
    /**
     * Delete confirmation dialog from DialogFactory, kept so a language change can cancel it.
     */
    public Dialog dialog;

    /**
     * Called from DeleteReceiver with the path of an image deleted elsewhere; removes every
     * matching image from the grouped map, fixes the group counters and the checked size, then
     * takes the matching rows out of dataList with range notifications.
     */
    public final void removeDeletedImage(String path) {
        // A null or empty path has nothing to match, so the map is left untouched.
        if (TextUtils.isEmpty(path)) {
            AppLogger.logVerbose(TAG, "has receiver ImageBrowse delete  but uri is null !");
            return;
        }
        try {
            SimpleArrayMap<Bean, ArrayList<Bean>> map = adapter.groupedBeans;
            Bean group = null, groupRemoved = null;
            int mapSize = map.size();
            // Scans every group; groupRemoved ends as the last removed image bean and group as the
            // last key whose list is now empty.
            for (int valueIndex = 0; valueIndex < mapSize; valueIndex++) {
                ArrayList<Bean> values = map.valueAt(valueIndex);
                AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove value1 :" + values.size());
                Bean keyBean = map.keyAt(valueIndex);
                ScanProgress key = (ScanProgress) keyBean.payload;
                // pathIndex only advances when nothing was removed, since remove shifts the next
                // entry into the same index.
                for (int pathIndex = 0; pathIndex < values.size(); ) {
                    Bean pathBean = values.get(pathIndex);
                    ImageBean item = (ImageBean) pathBean.payload;
                    if (TextUtils.equals(path, item.path)) {
                        AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove uri:" + path);
                        // As the other updates in this class keep them, count tracks checked
                        // images and target all images of the group, so a checked match lowers
                        // both and an unchecked one only target.
                        if (item.checked) {
                            key.count--;
                        }
                        key.target--;
                        values.remove(pathIndex);
                        groupRemoved = pathBean;
                    } else {
                        pathIndex++;
                    }
                }
                AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove value2 :" + values.size());
                if (values.isEmpty()) {
                    group = keyBean;
                }
            }
            // No match means the image is not listed here, so rows and totals stay as they are.
            if (groupRemoved == null) return;
            // A checked image takes its size out of the running total.
            long size = ((ImageBean) groupRemoved.payload).size;
            ImageBean groupRemovedImageBean = (ImageBean) groupRemoved.payload;
            if (groupRemovedImageBean.checked) {
                adapter.updateSelectedSize(-size);
            }
            // The group became empty: its title row goes, and if the group was expanded the
            // removed image sits right after the title and goes too. For dataList [T1, I1, T2, I2]
            // and deleting I1, T1 at index 0 is removed, I1 then sits at 0 and is removed, and
            // range (0, 2) is notified; a collapsed T1 removes one row.
            if (group != null) {
                SimpleArrayMap<Bean, ArrayList<Bean>> l = adapter.groupedBeans;
                ArrayList<Bean> mapRemove = l.remove(group);
                AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove  adapter.originalBeanMap.remove" + mapRemove);
                int parentIndex = adapter.dataList.indexOf(group);
                // Any exception here, this one included, is caught below and ends the method
                // before the empty state is looked at.
                if (parentIndex < 0) throw new IllegalStateException();
                AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove     adapter.dataList.remove" + parentIndex);
                adapter.dataList.remove(parentIndex);
                int groupRemovedCount = 1;
                if (adapter.dataList.size() > parentIndex) {
                    if (adapter.dataList.get(parentIndex) == groupRemoved) {
                        adapter.dataList.remove(parentIndex);
                        groupRemovedCount = 2;
                    }
                }
                adapter.notifyItemRangeRemoved(parentIndex, groupRemovedCount);
            } else {
                // The image may be absent from dataList when its group is collapsed, so only a
                // found row is removed and notified.
                int index = adapter.dataList.indexOf(groupRemoved);
                if (index >= 0) {
                    adapter.dataList.remove(index);
                    adapter.notifyItemRemoved(index);
                }
            }

            AppLogger.logVerbose(TAG, "adapter.dataList：" + adapter.dataList.isEmpty());
            // Rows left means the grid stays; with none left the empty view replaces it.
            if (!adapter.dataList.isEmpty()) {
                return;
            }

            setEmptyState(true);
            checkBox.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Wires the views of fragment_img_restore: adds the select-all checkbox to the tool bar,
     * starts the loading animation, hooks one click handler to back, delete and restore, and sets
     * up the adapter on a three-column grid.
     */
    public final void initViews(View view) {
        View toolBar = view.findViewById(R.id.layout_tool_bar);
        this.toolBar = toolBar;
        setToolBarTitle(toolBar, getString(R.string.img_compress_restore_title));

        // The checkbox is created in code and appended to the tool_bar container, then hidden
        // until data arrives.
        checkBox = new AppCompatCheckBox(getContext());
        checkBox.setId(R.id.check_box);
        checkBox.setButtonDrawable(R.drawable.os_white_btn_check_material_anim);
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup) view.findViewById(R.id.tool_bar)).addView(checkBox);
        checkBox.setVisibility(View.GONE);
        lottieView = (LottieAnimationView) view.findViewById(R.id.image_lottie);
        noImageView = view.findViewById(R.id.no_image);
        topLayout = (RelativeLayout) view.findViewById(R.id.rl_img_cmped_top);
        silentUninstallLayout = (ConstraintLayout) view.findViewById(R.id.id_ll_uninstall_silent);
        // The animation runs until the main-thread step of loadRunnable hides and cancels it.
        lottieView.playAnimation();
        System.currentTimeMillis();

        // One ClickHandler instance serves back, restore and delete, telling them apart by view
        // id.
        ClickHandler handler = new ClickHandler();
        view.findViewById(R.id.back).setOnClickListener(handler);
        checkBox.setOnClickListener(new CheckAllListener());
        deleteButton = (TextView) view.findViewById(R.id.tv_del_btn);
        restoreButton = (TextView) view.findViewById(R.id.tv_restore_btn);
        restoreButton.setOnClickListener(handler);
        deleteButton.setOnClickListener(handler);

        RecyclerView rv = recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new ImageAdapter(this, rv);
        // Three columns match the span of 3 used by SpanSizeLookup and by the getSpanIndex call in
        // bind.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new SpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Looks up the title TextView inside the given tool bar view; used at start and by
     * refreshTitleAndList.
     */
    public final void setToolBarTitle(View toolbar, String title) {
        ((TextView) toolbar.findViewById(com.superstorm.cleanmaster.R.id.title)).setText(title);
    }

    /**
     * Registers at most one DeleteReceiver with LocalBroadcastManager for
     * "action.operation.show.delete"; repeat calls return early while the field is set.
     */
    public final void registerDeleteReceiver() {
        if (deleteReceiver != null) {
            return;
        }
        deleteReceiver = new DeleteReceiver();
        Context context = getContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.operation.show.delete");
        LocalBroadcastManager.getInstance(context).registerReceiver(deleteReceiver, intentFilter);
    }

    // Groups the records by their copy time; each group becomes a title bean followed by its images.
    public final SimpleArrayMap<Bean, ArrayList<Bean>> groupByFolder(List<ImgCmpDbBean> cursor) {
        // Returns null on any exception; setData then shows an empty list and loadRunnable shows
        // the empty view.
        try {
            // Locks on the fragment while building, so two builds on this instance do not
            // interleave.
            synchronized (this) {
                SimpleArrayMap<Bean, ArrayList<Bean>> map = new SimpleArrayMap<>();
                // Three side maps tie each copy time to one ScanProgress, its title bean and its
                // image list, so later records with the same copy time join the first record's
                // group.
                HashMap<String, ScanProgress> progressByCopyTime = new HashMap<>();
                HashMap<ScanProgress, Bean> titleByProgress = new HashMap<>();
                HashMap<ScanProgress, ArrayList<Bean>> imagesByProgress = new HashMap<>();
                ScanProgress value;
                String data;
                ArrayList<Bean> images;
                Bean titleItem, imageItem;
                for (ImgCmpDbBean item : cursor) {
                    data = item.copyPath;
                    if (!new File(data).exists()) {
                        continue;
                    }
                    value = progressByCopyTime.get(item.copyTime);
                    // First record of a copy time: creates the progress, a type 1 title bean and a
                    // list holding a type 2 image bean; the image keeps its title bean so later
                    // code can reach the group counters.
                    if (value == null) {
                        value = new ScanProgress(item.copyTime, 1, null, 0L);
                        titleItem = new Bean(1, value);
                        ArrayList<Bean> valuesProxy = new ArrayList<>();
                        imageItem = new Bean(2, new ImageBean(titleItem, item.orgSize, item.copyPath, item.copyPath, item.orgPath, item.curPath));
                        valuesProxy.add(imageItem);
                        progressByCopyTime.put(item.copyTime, value);
                        titleByProgress.put(value, titleItem);
                        imagesByProgress.put(value, valuesProxy);
                        map.put(titleItem, valuesProxy);
                    } else {
                        titleItem = titleByProgress.get(value);
                        images = imagesByProgress.get(value);
                        if (images == null) images = new ArrayList<Bean>();
                        // Each further record raises target by one, so a group of three records
                        // ends with target two above what the constructor set.
                        ++value.target;
                        imageItem = new Bean(2, new ImageBean(titleItem, item.orgSize, item.copyPath, item.copyPath, item.orgPath, item.curPath));
                        images.add(imageItem);
                        // Putting the same title key again keeps one entry per group.
                        map.put(titleItem, images);
                        imagesByProgress.put(value, images);
                    }
                }
                return map;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Applies the tool bar checkbox to every image: sets each group's count to its list size or
     * zero, flags each image, recounts the checked size, and dispatches with isAllChecked true so
     * every bound holder forces its checkbox to the new value.
     */
    public void updateAllCheckBoxes(boolean checked) {
        AppLogger.logVerbose(TAG, "updateAllCheckBox===" + checked);
        int size = adapter.groupedBeans == null ? 0 : adapter.groupedBeans.size();
        AppLogger.logVerbose(TAG, "updateAllCheckBox size===" + size);
        // With no groups nothing changes, not even the button state.
        if (size <= 0) return;
        for (int index = 0; index < size; index++) {
            ArrayList<Bean> value = adapter.groupedBeans.valueAt(index);
            Bean title_b = adapter.groupedBeans.keyAt(index);
            ScanProgress key = (ScanProgress) title_b.payload;
            key.count = checked ? value.size() : 0;
            for (Bean item : value) {
                ImageBean item_content = (ImageBean) item.payload;
                item_content.checked = checked;
            }
        }
        adapter.updateSelectedSize(null);
        adapter.listenerHub.dispatchItemChecked(null, checked, true);
    }

    public final void setToolBarChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Toggles the empty view against the grid, the uninstall layout and the checkbox; each view is
     * null-checked, so a call before initViews only touches views that exist.
     */
    public final void setEmptyState(boolean isEmpty) {
        if (noImageView != null) {
            noImageView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        if (silentUninstallLayout != null) {
            silentUninstallLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (checkBox != null) {
            checkBox.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Collects and removes the chosen images, then sends them in one "img.restore.delete"
     * broadcast, all on the main thread.
     */
    public final void deleteSelected(View view, boolean isDelete) {
        // The outer post builds the removal list, the inner post updates the UI and broadcasts;
        // both go through runOnMainThread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SimpleArrayMap<Bean, ArrayList<Bean>> map = adapter.groupedBeans;
                ArrayList<Bean> imagePaths = new ArrayList<>();
                int mapSize = map.size();
                ArrayList<Bean> removeGroup = new ArrayList<>();
                int valueIndex;
                for (valueIndex = 0; valueIndex < mapSize; ++valueIndex) {
                    ArrayList<Bean> values = map.valueAt(valueIndex);
                    Bean group = map.keyAt(valueIndex);
                    ScanProgress p = (ScanProgress) group.payload;
                    // A group reported complete gives up all its images and is removed whole;
                    // otherwise only checked images leave, each lowering both counters.
                    if (p.isComplete()) {
                        imagePaths.addAll(values);
                        values.clear();
                        p.count = 0;
                        p.target = 0;
                        removeGroup.add(group);
                    } else {
                        // The iterator's remove keeps the walk valid while entries are deleted
                        // from the list.
                        for (Iterator<Bean> iterator = values.iterator(); iterator.hasNext(); ) {
                            Bean item = iterator.next();
                            ImageBean imageBean = (ImageBean) item.payload;
                            if (imageBean.checked) {
                                iterator.remove();
                                p.target--;
                                p.count--;
                                imagePaths.add(item);
                            }
                        }
                    }
                }
                // Groups are removed after the scan so the index-based loop above sees a stable
                // map.
                for (valueIndex = 0; valueIndex < removeGroup.size(); ++valueIndex) {
                    map.remove(removeGroup.get(valueIndex));
                }
                final ArrayList<Bean> removeImages = imagePaths;
                // tempMap is the adapter's own map object, already edited in place, so setData
                // below rebuilds dataList from the shrunken data.
                final SimpleArrayMap<Bean, ArrayList<Bean>> tempMap = map;

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppLogger.logVerbose(TAG, "map.isEmpty:" + tempMap.isEmpty());
                            if (!tempMap.isEmpty()) {
                                AppLogger.logVerbose(TAG, "map;" + tempMap.size());
                                int mapSize = tempMap.size();
                                for (int i = 0; i < mapSize; i++) {
                                    ArrayList<Bean> values = tempMap.valueAt(i);
                                    if (values.size() > 0) {
                                        break;
                                    }
                                }
                            }
                            // The select-all box is unchecked and hidden after any delete or
                            // restore; setEmptyState runs first and would show it for a non-empty
                            // map.
                            setEmptyState(tempMap.isEmpty());
                            setToolBarChecked(false);
                            checkBox.setVisibility(View.GONE);
                            // setData also recounts the checked size, which drops to the size of
                            // whatever checked images remain.
                            adapter.setData(tempMap);
                            view.setClickable(true);
                            Context context = getContext();
                            // Four parallel arrays share one index per removed image, so the
                            // receiver can pair path, size, label and key by position.
                            String[] imagePaths = new String[removeImages.size()];
                            String[] imageOrgs = new String[removeImages.size()];
                            String[] imageCurs = new String[removeImages.size()];
                            long[] imageSizes = new long[removeImages.size()];
                            int valueIndex = 0;
                            for (Bean imagePath : removeImages) {
                                ImageBean imageBean = (ImageBean) imagePath.payload;
                                imagePaths[valueIndex] = imageBean.path;
                                imageSizes[valueIndex] = imageBean.size;
                                imageOrgs[valueIndex] = imageBean.label;
                                imageCurs[valueIndex] = imageBean.key;
                                valueIndex++;
                            }
                            Intent intent = new Intent("img.restore.delete");
                            intent.putExtra("key.data", imagePaths);
                            intent.putExtra("key.size", imageSizes);
                            intent.putExtra("orgPathArray", imageOrgs);
                            intent.putExtra("curPathArray", imageCurs);
                            // isDelete tells the receiver a delete from a restore; both use the
                            // same action string.
                            intent.putExtra("isDelete", isDelete);
                            // sendBroadcastSync delivers to the registered local receivers before
                            // returning.
                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }

    // Returns true when the locale language is unchanged, otherwise stores the new one.
    public final boolean checkLanguageChanged() {
        // Reads the language of the configuration's locale; a null stored language counts as a
        // change.
        String languageNew = getResources().getConfiguration().locale.getLanguage();
        if (TextUtils.equals(language, languageNew)) {
            return true;
        }
        language = languageNew;
        return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String languageNew = getResources().getConfiguration().locale.getLanguage();
        // Returns early when the language is the same; otherwise checkLanguageChanged has already
        // stored the new code and an open delete dialog is cancelled.
        if (checkLanguageChanged()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        AppLogger.logVerbose(TAG, "onConfigurationChanged==languageNew:" + languageNew);
    }

    /**
     * Fan-out list of view holders; holders add themselves in bind and leave in unbind, so only
     * bound rows receive check changes.
     */
    public static class ListenerHub {

        public final List<OnItemCheckListener> listeners = new ArrayList<>();

        public ListenerHub() {
        }

        public final void removeListener(OnItemCheckListener listener) {
            listeners.remove(listener);
        }

        /**
         * bean is the row that changed, or null for select-all; isAllChecked true makes every
         * listener take isItemsChecked as is.
         */
        public final void dispatchItemChecked(Bean bean, boolean isItemsChecked, boolean isAllChecked) {
            for (OnItemCheckListener l : listeners) {
                l.onItemCheckChanged(bean, isItemsChecked, isAllChecked);
            }
        }

        /**
         * Duplicate adds are ignored, so a holder bound again without recycling is still called
         * once per dispatch.
         */
        public final void addListener(OnItemCheckListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public interface OnItemCheckListener {
        void onItemCheckChanged(Bean bean, boolean isItemsChecked, boolean isAllChecked);
    }

    /**
     * Cancelling the permission reminder closes the whole activity.
     */
    public class ExitCallback implements GuideDialog.OnCancelListener {
        @Override
        public void onCancel() {
            getActivity().finish();
        }
    }

    public class KeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first back key event closes the dialog and the activity; returning false
            // leaves the event to the dialog's own handling.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                allFilesDialog.dismiss();
                getActivity().finish();
            }
            return false;
        }
    }

    /**
     * Confirm opens the all-files access request with request code 1001 and closes the guide;
     * cancel closes the guide and the activity.
     */
    public class PermissionActionListener implements GuideDialog.ButtonListener {
        @Override
        public void onConfirm() {
            AllFilesAccessGuide.requestStoragePermission(getActivity(), 1001);
            allFilesDialog.dismiss();
        }

        @Override
        public void onCancel() {
            allFilesDialog.dismiss();
            getActivity().finish();
        }
    }

    // Title rows span the whole grid, image rows take one column.
    public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        /**
         * Title rows have view type 1 and fill all 3 spans; image rows fill one, giving three
         * images per line.
         */
        @Override
        public int getSpanSize(int i) {
            return adapter.getItemViewType(i) == 1 ? 3 : 1;
        }
    }

    /**
     * Handles back, delete and restore; a delete asks for confirmation first, a restore goes
     * straight to deleteSelected with isDelete false.
     */
    public class ClickHandler extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View v) {
            ComponentActivity activity = ImgRestoreFragment.this.getActivity();
            int id = v.getId();
            if (id == R.id.back) {
                activity.onBackPressed();
            } else if ((id == R.id.tv_del_btn) || (id == R.id.tv_restore_btn)) {
                boolean isDeleteClick = id == R.id.tv_del_btn;
                ImgRestoreFragment thisFragment = ImgRestoreFragment.this;
                SimpleArrayMap<Bean, ArrayList<Bean>> map = thisFragment.adapter.groupedBeans;
                // The count shown in the dialog mirrors what deleteSelected will take: the whole
                // list of a complete group, otherwise only checked images. With one complete group
                // of 4 and another holding 2 checked, the dialog gets 6.
                if (isDeleteClick) {
                    int count = 0;
                    for (int i = 0, length = map.size(); i < length; i++) {
                        ArrayList<Bean> valueList = map.valueAt(i);
                        ScanProgress groupTitle = (ScanProgress) map.keyAt(i).payload;
                        if (groupTitle.isComplete()) {
                            count += valueList.size();
                        } else {
                            for (Bean bean : valueList) {
                                if (((ImageBean) bean.payload).checked) {
                                    ++count;
                                }
                            }
                        }
                    }
                    ImgRestoreFragment dialogFragment = ImgRestoreFragment.this;
                    // The dialog is kept in the fragment's dialog field so onConfigurationChanged
                    // can cancel it; the pressed view and the delete flag travel with the
                    // ConfirmListener.
                    dialogFragment.dialog = DialogFactory.showDialog(dialogFragment.getActivity(), 1001, count, new ConfirmListener(v, isDeleteClick));
                    return;
                }
                thisFragment.deleteSelected(v, isDeleteClick);
            }
        }

        /**
         * Carries the pressed view and the delete flag to the confirm callback; cancel does
         * nothing.
         */
        public class ConfirmListener implements DialogFactory.DialogCallback {

            public final View view;
            public final boolean isDelete;


            public ConfirmListener(View view, boolean isDelete) {
                this.view = view;
                this.isDelete = isDelete;
            }

            @Override
            public void onConfirm() {
                deleteSelected(view, isDelete);
            }

            @Override
            public void onCancel() {
            }
        }
    }

    public class DeleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            AppLogger.logVerbose(TAG, "has receiver ImageBrowse delete data!");
            // The path arrives as a single string under key.data; removeDeletedImage ignores an
            // empty one.
            removeDeletedImage(intent.getStringExtra("key.data"));
        }
    }

    public class CheckAllListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads the checkbox state after the click has already toggled it.
            updateAllCheckBoxes(checkBox.isChecked());
        }
    }

    /**
     * Flattens the grouped map into dataList: title beans with view type 1, each followed, when
     * its group is expanded, by its image beans with type 2.
     */
    public static class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        public final ArrayList<Bean> dataList = new ArrayList<>();
        public final ListenerHub listenerHub = new ListenerHub();
        public final ImgRestoreFragment fragment;
        /**
         * Never null after setData, which swaps a null map for an empty one.
         */
        public SimpleArrayMap<Bean, ArrayList<Bean>> groupedBeans;
        public RecyclerView recyclerView;
        /**
         * Running total in bytes of checked images, kept in step by updateSelectedSize.
         */
        public long selectedSize;

        public ImageAdapter(ImgRestoreFragment fragment, RecyclerView recyclerView) {
            super();
            this.fragment = fragment;
            this.recyclerView = recyclerView;
        }

        /**
         * Walks the map from its last index down to 0, adding each title and, when its group is
         * expanded, that title's images right after it; collapsed groups contribute only their
         * title.
         */
        public final void setData(SimpleArrayMap<Bean, ArrayList<Bean>> map) {
            groupedBeans = map;
            if (map == null) {
                groupedBeans = new SimpleArrayMap<>();
            }
            dataList.clear();
            if (map != null && !map.isEmpty()) {
                for (int keyIndex = map.size() - 1; keyIndex >= 0; --keyIndex) {
                    Bean key = map.keyAt(keyIndex);
                    dataList.add(key);
                    ScanProgress keyPayload = (ScanProgress) key.payload;
                    if (keyPayload.enabled) {
                        dataList.addAll(map.valueAt(keyIndex));
                    }
                }
            }
            // The whole list changes, so a full refresh is notified before the checked size is
            // recounted from the new map.
            notifyDataSetChanged();
            updateSelectedSize(null);
        }

        // A null delta recomputes the total size of the checked images.
        public final void updateSelectedSize(Long delta) {
            // The recount covers images of collapsed groups too, as it reads the map rather than
            // dataList.
            if (delta == null) {
                long total = 0;
                final int mapSize = groupedBeans.size();

                for (int i = 0; i < mapSize; i++) {
                    ArrayList<Bean> value = groupedBeans.valueAt(i);
                    for (Bean item : value) {
                        ImageBean payload = (ImageBean) item.payload;
                        if (payload.checked) {
                            total += payload.size;
                        }
                    }
                }
                selectedSize = total;
            } else {
                selectedSize += delta;
            }

            // Every update path ends in the fragment's button state, so the buttons follow the
            // total.
            fragment.updateActionButtons(selectedSize);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // The adapter passes its own ListenerHub so the holder can subscribe for check
            // changes.
            holder.bind(fragment, dataList.get(position), listenerHub, position);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int typeInt) {
            // View type 1 inflates the group title layout, any other type the picture layout; the
            // holder constructor null-checks the views it attaches clicks to.
            return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(typeInt == 1 ? R.layout.rv_item_image_pick_group : R.layout.rv_item_image_pick_pic,
                            parent, false), this, recyclerView);
        }

        @Override
        public int getItemViewType(int position) {
            // The bean's key is the view type: 1 for titles, 2 for images, as groupByFolder
            // creates them.
            return dataList.get(position).key;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public void onViewRecycled(ImageViewHolder holder) {
            // Leaving the hub here stops recycled holders from reacting to check changes for rows
            // they no longer show.
            holder.unbind(listenerHub);
        }
    }

    /**
     * One holder class serves both row types; bean tells which, and the holder listens on the hub
     * to keep its checkbox in step with checks made on other rows.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder implements OnItemCheckListener, View.OnClickListener {
        public final ImageAdapter adapter;
        public ListenerHub listenerHub;
        public ImageView thumbnail;
        public TextView titleText;
        public TextView sizeText;
        public ImageView expandIcon;
        public View divider;
        public RelativeLayout imageLayout;
        public AppCompatCheckBox checkBox;
        /**
         * Thumbnail size: 76 dp converted to pixels, passed to Glide's override.
         */
        public int imageSize;
        public View checkContainer;
        public Bean bean;

        public RecyclerView recyclerView;

        public ImageViewHolder(View itemView, ImageAdapter bindingAdapter, RecyclerView recyclerView) {
            super(itemView);
            this.adapter = bindingAdapter;
            this.recyclerView = recyclerView;
            titleText = itemView.findViewById(R.id.date);
            expandIcon = itemView.findViewById(R.id.image_expand);
            divider = itemView.findViewById(R.id.imagegroup_divider);
            imageLayout = itemView.findViewById(R.id.image_layout);
            checkBox = itemView.findViewById(R.id.check_box);
            checkContainer = itemView.findViewById(R.id.cb_check_container);
            thumbnail = itemView.findViewById(com.superstorm.cleanmaster.R.id.image);
            sizeText = itemView.findViewById(R.id.size);
            if (checkBox != null) {
                checkBox.setOnClickListener(this);
            }
            if (checkContainer != null) {
                checkContainer.setOnClickListener(this);
            }
            if (expandIcon != null) {
                expandIcon.setOnClickListener(this);
            }
            if (titleText != null) {
                titleText.setOnClickListener(this);
            }
            // Whole-row clicks come here too; onClick tells them apart from checkbox and title
            // clicks by comparing the view against itemView.
            itemView.setOnClickListener(this);
            imageSize = DensityUtil.dpToPx(MainApplication.getInstance(), 76.0F);
        }

        /**
         * Called for every dispatch; with only keys 1 and 2 in use, a title holder reacts to
         * changes in its own images and an image holder to changes of its own title.
         */
        @Override
        public void onItemCheckChanged(Bean from, boolean isItemsChecked, boolean isAllChecked) {
            AppLogger.logVerbose(TAG, "Imagechange checked:" + isItemsChecked + "==focus=" + isAllChecked);
            // isAllChecked is true only from updateAllCheckBoxes, and forces this checkbox to the
            // new state whatever the row type.
            if (isAllChecked) {
                // force check
                AppLogger.logVerbose(TAG, "Imagechange focus");
                checkBox.setChecked(isItemsChecked);
                return;
            }
            if (this.bean == from) {
                // ignore self
                AppLogger.logVerbose(TAG, "Imagechange 来自于本身");
                return;
            }
            // Same key means title-to-title or image-to-image, which never affects this checkbox.
            if (from.key == bean.key) {
                // ignore same key
                AppLogger.logVerbose(TAG, "Imagechange from.type == bean.type======");
                return;
            }
            Bean parent;
            ImageBean image;
            // From a title: this holder is an image, so it follows the title's new state only when
            // its image belongs to that title.
            if (from.key == 1) {
                parent = this.bean;
                AppLogger.logVerbose(TAG, "Imagechange type title======");
                image = ((ImageBean) parent.payload);
            } else {
                AppLogger.logVerbose(TAG, "Imagechange type item======");
                parent = this.bean;
                image = ((ImageBean) from.payload);
                from = parent;
            }
            if (image.bean != from) {
                return;
            }
            if (from == this.bean) {
                ScanProgress valuesSrc = ((ScanProgress) from.payload);
                checkBox.setChecked(valuesSrc.isComplete());
            } else {
                checkBox.setChecked(isItemsChecked);
            }
        }

        /**
         * Resets the arrow rotation and drops the hub and bean references; bind sets them again.
         */
        public final void unbind(ListenerHub listenerHub) {
            listenerHub.removeListener(this);
            if (expandIcon != null) {
                expandIcon.setRotation(0);
            }
            this.listenerHub = null;
            bean = null;
        }

        /**
         * Subscribes to the hub, then fills a title row from its ScanProgress or an image row from
         * its ImageBean, with padding chosen by its grid column.
         */
        public final void bind(Fragment fragment, Bean bean, ListenerHub listenerHub, int position) {
            Context context = fragment.getContext();
            this.bean = bean;
            this.listenerHub = listenerHub;
            listenerHub.addListener(this);
            if (bean.key == 1) {
                // The first row has no divider above it.
                if (position == 0) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                ScanProgress payload = (ScanProgress) bean.payload;
                titleText.setText(payload.key);
                // Rotation 0 marks an expanded group and 180 a collapsed one, matching the values
                // onClick sets when toggling.
                expandIcon.setRotation(payload.enabled ? 0 : 180);
                checkBox.setChecked(payload.isComplete());
                return;
            }
            RecyclerView.LayoutManager lm = null;
            GridLayoutManager manager = null;
            try {
                lm = this.recyclerView.getLayoutManager();
                manager = (GridLayoutManager) lm;
            } catch (Exception e) {
            }
            // Padding depends on the span index, which needs the GridLayoutManager's lookup.
            if (!(lm instanceof GridLayoutManager)) {
                throw new IllegalStateException();
            }
            // The span index is this row's column in a 3-wide grid; as titles fill whole lines,
            // images after a title count from 0 again, so with a title at position 0 the images at
            // 1, 2, 3 and 4 get columns 0, 1, 2 and 0.
            int spanCount = manager.getSpanSizeLookup().getSpanIndex(position, 3);
            int notchSize = NotchUtils.getNotchWidth(context);
            // Outer columns get the wider padding on the screen edge side
            if (DeviceUtils.isRtlLayout()) {
                // In right-to-left layout column 2 sits at the left edge, so the 16 dp plus notch
                // width goes on its left and column 0 gets it on its right; the middle column gets
                // 10 dp on both sides.
                if (spanCount == 2) {
                    imageLayout.setPadding(DeviceUtils.dpToPx(context, 16) + notchSize, 0, DeviceUtils.dpToPx(context, 4), 0);
                } else if (spanCount == 0) {
                    imageLayout.setPadding(DeviceUtils.dpToPx(context, 4), 0, DeviceUtils.dpToPx(context, 16) + notchSize, 0);
                } else {
                    imageLayout.setPadding(DeviceUtils.dpToPx(context, 10), 0, DeviceUtils.dpToPx(context, 10), 0);
                }
            } else {
                if (spanCount == 0) {
                    imageLayout.setPadding(DeviceUtils.dpToPx(context, 16) + notchSize, 0, DeviceUtils.dpToPx(context, 4), 0);

                } else if (spanCount == 2) {
                    imageLayout.setPadding(DeviceUtils.dpToPx(context, 4), 0, DeviceUtils.dpToPx(context, 16) + notchSize, 0);
                } else {
                    imageLayout.setPadding(DeviceUtils.dpToPx(context, 10), 0, DeviceUtils.dpToPx(context, 10), 0);
                }
            }
            ImageBean payload = (ImageBean) bean.payload;
            int size = this.imageSize;
            // Glide loads the path into a square of imageSize pixels, center-cropped, with a
            // placeholder meanwhile; DiskCacheStrategy.RESOURCE keeps the resized result on disk
            // rather than the source.
            Glide.with(context).load(payload.path).placeholder(R.drawable.ic_backgroud_image).override(size, size).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(thumbnail);
            checkBox.setChecked(payload.checked);
            // Formatter.formatFileSize renders the byte count as a short string for the locale of
            // context.
            sizeText.setText(Formatter.formatFileSize(context, payload.size));
        }

        /**
         * Three click kinds: checkbox clicks fall through to the check handling at the end, title
         * and arrow clicks expand or collapse the group, and whole-row clicks open the image
         * browser.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.cb_check_container) {
                // Clicks on the larger container flip the checkbox by hand and then run the same
                // handling as a direct checkbox click.
                checkBox.setChecked(!checkBox.isChecked());
            } else if (id == R.id.check_box) {
                // the check box already toggled itself; handled below
            } else if ((id == R.id.date) || (id == R.id.image_expand)) {
                // The tapped view stays unclickable for 100 ms so a quick second tap can't run
                // another insert or remove on top of the first.
                view.setClickable(false);
                ScanProgress key = (ScanProgress) this.bean.payload;
                if (this.expandIcon != null) {
                    ImageView imageView = this.expandIcon;
                    int expandRotateDegree = key.enabled ? 180 : 0;
                    imageView.setRotation(expandRotateDegree);
                }
                // Collapsing removes as many rows as the list holds right after the title and
                // notifies that range; expanding inserts the group list back at the same place.
                // For a title at index 3 with 4 images, rows 4 to 7 go or come back.
                int indexOf = adapter.dataList.indexOf(this.bean);
                ArrayList<Bean> list = adapter.groupedBeans.get(this.bean);
                if (key.enabled) {
                    int childNum = list.size();
                    for (int childIndex = 0; childIndex < childNum; childIndex++) {
                        adapter.dataList.remove(indexOf + 1);
                    }
                    adapter.notifyItemRangeRemoved(indexOf + 1, childNum);
                } else {
                    adapter.dataList.addAll(indexOf + 1, list);
                    adapter.notifyItemRangeInserted(indexOf + 1, list.size());
                }
                // enabled flips after the rows change, so the test above saw the old state.
                key.enabled = !key.enabled;
                ThreadUtils.postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                }, 100L);
                return;
            } else {
                // Only whole-row clicks reach here; they are dropped while the static lock is
                // held.
                if (!clickLocked) {
                    AppLogger.logVerbose(TAG, "click ===========");
                    clickLocked = true;
                    ThreadUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickLocked = false;
                        }
                    }, 800L);

                    if (view == itemView) {
                        // Only image rows open the browser; a row click on a title does nothing.
                        if (bean.key == 2) {
                            ImgRestoreActivity imgRestoreActivity = (ImgRestoreActivity) adapter.fragment.getActivity();
                            final ImageBean imageBean = (ImageBean) bean.payload;// clicked image
                            // The receiver is registered before the browser opens so deletes made
                            // there come back through removeDeletedImage.
                            adapter.fragment.registerDeleteReceiver();

                            // Counts every image in the map, collapsed groups included, to size
                            // the array.
                            final int mapSize = adapter.groupedBeans.size();
                            int totalImages = 0;
                            for (int i = 0; i < mapSize; i++) {
                                totalImages += adapter.groupedBeans.valueAt(i).size();
                            }
                            if (totalImages <= 0) {
                                return;
                            }
                            ImageBean[] imageBeans = new ImageBean[totalImages];
                            // Groups are read from the last index down, the order setData uses, so
                            // the browser's order follows the grid's group order.
                            for (int i = mapSize - 1, index = 0; i >= 0; i--) {
                                ArrayList<Bean> bucketBean = adapter.groupedBeans.valueAt(i);
                                for (Bean bean : bucketBean) {
                                    ImageBean imgBean = (ImageBean) bean.payload;
                                    imageBeans[index] = imgBean;
                                    index++;
                                }
                            }
                            // The activity swaps in ImageBrowseFragment with all images and the
                            // clicked one; the cast needs an ImgRestoreActivity host.
                            imgRestoreActivity.showFragment(ImageBrowseFragment.newInstance(imageBeans, imageBean));
                        }
                        return;
                    }
                }
                return;
            }
            SystemClock.elapsedRealtime();
            ListenerHub listenerHub = this.listenerHub;
            // An unbound holder has no hub and ignores the click.
            if (listenerHub == null) {
                return;
            }
            // The checkbox already shows the new state, toggled either by itself or by the
            // container branch.
            boolean isChecked = this.checkBox.isChecked();
            // Title: every image of the group takes the new state and count becomes the list size
            // or 0; the dispatch updates bound image holders, and the checked size is recounted.
            if (getItemViewType() == 1) {
                AppLogger.logVerbose(TAG, "Imagechange TYPE_TITLE");
                Bean groupKey = this.bean;
                ScanProgress progress = (ScanProgress) groupKey.payload;
                ArrayList<Bean> items = adapter.groupedBeans.get(groupKey);
                Iterator<Bean> it = items.iterator();
                while (it.hasNext()) {
                    ((ImageBean) it.next().payload).checked = isChecked;
                }
                progress.count = isChecked ? items.size() : 0;
                listenerHub.dispatchItemChecked(bean, isChecked, false);
                adapter.updateSelectedSize(null);
            } else {
                AppLogger.logVerbose(TAG, "Imagechange TYPE_ITEM isChecked:" + isChecked);
                ImageBean imageBean = (ImageBean) this.bean.payload;
                imageBean.checked = isChecked;
                Bean groupKey = imageBean.bean;
                ScanProgress progress = (ScanProgress) groupKey.payload;
                // Completeness is read before count changes so a flip can be spotted. With target
                // 3 and count 2, checking the third image makes the group complete, and only then
                // is the title told.
                boolean isItemsChecked = progress.isComplete();
                if (isChecked) {
                    progress.count++;
                } else {
                    progress.count--;
                }
                AppLogger.logVerbose(TAG, "Imagechange TYPE_ITEM   parent.selectedCount" + progress.count);
                AppLogger.logVerbose(TAG, "Imagechange TYPE_ITEM   parent.needSelected()" + progress.isComplete() + "preParentSelected:" + isItemsChecked);
                if (progress.isComplete() != isItemsChecked) {
                    listenerHub.dispatchItemChecked(bean, isChecked, false);
                }

                ImageAdapter imageAdapter = this.adapter;
                // The delta must be the same size used by the full recount. For example, a
                // total of 3000 minus an unchecked 1200 image gives 1800.
                long sizeDelta = isChecked ? imageBean.size : -imageBean.size;
                imageAdapter.updateSelectedSize(sizeDelta);
            }
            // The tool bar box turns on only when every group reports complete, and any uncheck
            // turns it off; a check that leaves some group incomplete keeps its current state.
            if (isChecked) {
                int mapSize = this.adapter.groupedBeans.size();
                for (int keyIndex = 0; keyIndex < mapSize; keyIndex++) {
                    Bean key = this.adapter.groupedBeans.keyAt(keyIndex);
                    ScanProgress payload = (ScanProgress) key.payload;
                    boolean toolBarCheckBoxChecked = payload.isComplete();
                    if (!toolBarCheckBoxChecked) {
                        AppLogger.logVerbose("ImgRestoreFragment", "toolBarCheckBoxChecked uri: has no all needselected!");
                        return;
                    }
                }
                AppLogger.logVerbose("ImgRestoreFragment", "toolBarCheckBoxChecked uri check all :");
                this.adapter.fragment.setToolBarChecked(true);
                return;
            }
            this.adapter.fragment.setToolBarChecked(false);
        }
    }

    /**
     * Packs an int under key.data and the notification flag under key_from into the arguments.
     */
    public static ImgRestoreFragment newInstance(int data, boolean fromNotification) {
        ImgRestoreFragment fragment = new ImgRestoreFragment();
        Bundle args = new Bundle();
        args.putInt("key.data", data);
        args.putBoolean("key_from", fromNotification);
        fragment.setArguments(args);
        return fragment;
    }

    public final void updateActionButtons(long selectedSize) {
        // Maps the total to 1, 0 or -1 and enables both buttons only for 1: 2048 bytes enables
        // them, while 0 or any negative total disables them.
        int enableState = selectedSize > 0 ? 1 : selectedSize == 0 ? 0 : -1;
        deleteButton.setEnabled(enableState > 0);
        restoreButton.setEnabled(enableState > 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_img_restore, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The main-thread step of loadRunnable uses the adapter, lottieView and the other views
        // set up here.
        initViews(view);
        AppLogger.logVerbose(TAG, "ImagePickerFragment==onCreate");
    }

    // Loads the compressed-image records of the last seven days and shows them grouped.
    public Runnable loadRunnable = new Runnable() {

        @Override
        public void run() {
            // The loader gives up when the fragment has no activity or its activity is going away.
            if (getActivity() == null) {
                return;
            }
            if (getActivity() != null && (getActivity().isDestroyed() || getActivity().isFinishing())) {
                return;
            }
            // 7 * 24 * 3600 * 1000L is 604,800,000 ms, so only records from the last seven days
            // are read; the final long factor makes the multiply happen in long.
            List<ImgCmpDbBean> cmpImgAll = ImgCmpRecDataBase.getInstance(getActivity()).getImgCmpDao().getSince(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L);
            ListIterator<ImgCmpDbBean> iterator = cmpImgAll.listIterator();
            // Drops records with an empty copy path or a missing copy file before grouping.
            while (iterator != null && iterator.hasNext()) {
                ImgCmpDbBean item = iterator.next();
                if (TextUtils.isEmpty(item.copyPath)) {
                    iterator.remove();
                    continue;
                }
                File file = new File(item.copyPath);
                if (!file.exists()) {
                    iterator.remove();
                }
            }
            // groupByFolder may return null; the flatten step and the UI step both check for that.
            groupedBeans = groupByFolder(cmpImgAll);
            ArrayList<Bean> flattenList = new ArrayList<>();
            if (null != groupedBeans && !groupedBeans.isEmpty()) {
                ArrayList<Bean> tempList;
                for (int i = groupedBeans.size() - 1; i >= 0; --i) {
                    tempList = groupedBeans.valueAt(i);
                    flattenList.addAll(tempList);
                }
            }
            if (flattenList.size() != 0 && flattenList.size() > 50 && flattenList.size() > 100
                    && flattenList.size() > 200 && flattenList.size() > 500) {
                flattenList.size();
            }
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The update runs when there is no activity, or when the activity is neither
                    // destroyed nor finishing.
                    if (getActivity() == null || !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                        // loaded set here stops onStart from checking storage access again.
                        loaded = true;
                        adapter.setData(groupedBeans);
                        if (groupedBeans != null && !groupedBeans.isEmpty()) {
                            setEmptyState(false);
                        } else {
                            setEmptyState(true);
                        }
                        // The loading animation is hidden and stopped once the grid or the empty
                        // view is shown.
                        lottieView.setVisibility(View.GONE);
                        lottieView.cancelAnimation();
                    }
                }
            });
        }
    };

    /**
     * Sets the tool bar title to the image string and refreshes all rows; does nothing when the
     * fragment isn't added, and skips the refresh without an adapter.
     */
    public void refreshTitleAndList() {
        if (!isAdded()) {
            return;
        }

        if (toolBar != null) {

            setToolBarTitle(toolBar, getString(R.string.image));
        }
        if (adapter == null) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only before a completed load does each start check storage access.
        if (shouldLoad && !loaded) {
            checkStoragePermission();
        }
    }

    public void checkStoragePermission() {
        // From Android R on, all-files access decides: when granted nothing more happens,
        // otherwise the guide dialog opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean showAllFilesAccessPermission = PermissionCheckUtil.isAllFilesAccessGranted();
            AppLogger.logVerbose(TAG, "handleMessage showAllFilesAccessPermission:" + showAllFilesAccessPermission);
            if (showAllFilesAccessPermission) {
                return;
            }
            showAllFilesAccessDialog();
        } else {
            AppLogger.logVerbose(TAG, "handleMessage verifyStoragePermissions:");
            // Below R only analytics events are logged here: a success event when access is held
            // and the reminder was shown before, and a dialog-show event when access is missing
            // and asking is still allowed.
            if (PermissionUtils.checkStoragePermission(getActivity())) {
                if (!reminderShown) return;
                AthenaUtil.logAction(StatEvents.whatsappSuccess, null);
            } else if (canAskAgain) {
                AthenaUtil.logAction(StatEvents.whatsappDialogShow, null);
            }
        }
    }

    public final void showAllFilesAccessDialog() {

        // Built once and kept; later calls reuse it and only replace the key listener.
        if (allFilesDialog == null) {
            String content = getString(R.string.premission_action,
                    getString(R.string.premission_allfile_access));
            allFilesDialog = new GuideDialog(getActivity(),
                    content);
            allFilesDialog.setButtonListener(new ImgRestoreFragment.PermissionActionListener());
        }

        allFilesDialog.setOnKeyListener(new ImgRestoreFragment.KeyListener());
        allFilesDialog.setCanceledOnTouchOutside(true);
        // Not shown while the activity finishes or when it is already on screen, so repeated
        // onStart calls don't stack dialogs.
        if (!getActivity().isFinishing() && !allFilesDialog.isShowing()) {
            DialogUtil.showDialogSafely(allFilesDialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ImgRestoreActivity) getActivity()).addPendingItem(ImgRestoreFragment.class.getCanonicalName(), R.color.white);
        shouldLoad = true;
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments != null) arguments.getInt("key.data");
        }
        // The load starts a second after creation; onDestroyView asks ThreadUtils to drop it.
        ThreadUtils.runDelayed(loadRunnable, 1000L);
        // Baseline language for checkLanguageChanged.
        language = getResources().getConfiguration().locale.getLanguage();
        AppLogger.logVerbose(TAG, "ImagePickerFragment==onCreate");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters and clears the receiver so registerDeleteReceiver can register a fresh one
        // for a new view.
        if (deleteReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deleteReceiver);
            deleteReceiver = null;
        }
        if (null != lottieView) {
            lottieView.cancelAnimation();
        }
        if (permissionDialog != null) {
            DialogUtils.dismissDialog(permissionDialog);
        }
        ThreadUtils.removeMainCallbacks(loadRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String permissionName;
        StringBuilder builder = new StringBuilder();
        boolean permissionGranted = true;
        // Grants are ANDed together; each denied permission adds its label plus a comma and
        // overwrites canAskAgain with its rationale answer, so the last denied one decides.
        for (int index = 0, size = permissions.length; index < size; ++index) {
            boolean grantResult = grantResults[index] == PackageManager.PERMISSION_GRANTED;
            permissionGranted = grantResult && permissionGranted;
            if (!grantResult) {
                canAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[index]);
                permissionName = PermissionHelper.getPermissionLabel(permissions[index], getActivity());
                builder.append(permissionName);
                builder.append(",");
            }
        }
        permissionName = builder.toString();
        if (permissionGranted) {
            return;
        }
        // When the system will no longer ask, a reminder names the denied permissions and
        // cancelling it closes the activity; when it still may ask, the activity closes right
        // away.
        if (!canAskAgain) {
            // The trailing comma is cut when the string is longer than 2 characters, so
            // "Storage,Camera," becomes "Storage,Camera".
            permissionDialog = (GuideDialog) PermissionHelper.createPermissionDialog(getString(R.string.need_permission_reminder,
                    permissionName.length() > 2 ? permissionName.substring(0, permissionName.length() - 1) :
                            permissionName), permissions, getActivity());

            permissionDialog.setCancelListener(new ExitCallback());

            if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                DialogUtil.showDialogSafely(permissionDialog);
                reminderShown = true;
            }
        } else {
            getActivity().finish();
        }
    }


}
