/*
 * Drives the image-compression picker. It is a three-column grid whose adapter position 0 is a
 * preview header, followed by group headers (a camera group and a screenshot group) and, for
 * expanded groups, their image cells. Storage permission is checked on start and passed to
 * permissionManager.finishCompress. The CompressView callback onPathSelected posts updateRunnable,
 * which reads the cached scan through loadCachedImages. scanImages builds the grouped beans and
 * onScanFinished either runs CompressPercentTask on a sample image or shows the groups directly.
 * Selection lives in the Bean payloads (ImageBean.checked, ScanProgress.count and target), which
 * the adapter, the view holders linked by ListenerRegistry and the compress-button total all
 * share. startCompress moves the chosen images out of the groups and hands their paths and sizes
 * to ImgCompressingActivity through ResultCache.
 */
package com.lorririx.boost.imgcompress.view;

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
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.imgcompress.othermodel.AthenaUtil;
import com.lorririx.boost.imgcompress.othermodel.Bean;
import com.lorririx.boost.imgcompress.othermodel.DocumentInfo;
import com.lorririx.boost.imgcompress.othermodel.FileGroup;
import com.lorririx.boost.imgcompress.othermodel.GroupItem;
import com.lorririx.boost.imgcompress.othermodel.StatEvents;
import com.lorririx.boost.imgcompress.widget.GuideDialog;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import app.permission.util.AllFilesAccessGuide;
import app.permission.util.AppLogger;
import app.permission.util.CompressStatsStorage;
import app.permission.util.CompressManager;
import app.permission.util.DebouncedClickListener;
import app.permission.util.DensityUtil;
import app.permission.util.DeviceUtils;
import app.permission.util.DialogUtil;
import app.permission.util.DialogUtils;
import app.permission.util.FileUtils;
import app.permission.util.NotchUtils;
import app.permission.util.PermissionCheckUtil;
import app.permission.util.PermissionHelper;
import app.permission.util.PermissionUtils;
import app.permission.util.ResultCache;
import app.permission.util.SpUtils;
import app.permission.util.ThreadUtils;
import app.tracker.core.EasyTracker;

import androidx.collection.SimpleArrayMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImgPickerFragment extends Fragment implements CompressView {
    public static final String TAG = ImgPickerFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    public View toolBarLayout;
    /**
     * Set when an image cell is tapped and cleared 800 ms later; while it is set, further taps on
     * any cell are ignored.
     */
    public boolean clicking;
    /**
     * Non-null only between registerDeleteReceiver and onDestroyView, which unregisters it.
     */
    public BroadcastReceiver deleteReceiver;
    public View noImageView;
    /**
     * Last map built by scanImages, which ShowResultTask binds. It is set to null when the cache
     * holds no images.
     */
    public SimpleArrayMap<Bean, ArrayList<Bean>> groupedBeans;
    /**
     * Path of the sample image used for the before/after preview. An empty onPathSelected leaves
     * the previous value in place.
     */
    public String originalPath;
    /**
     * Timestamped .jpg that CompressPercentTask writes in the external files dir; onDestroyView
     * deletes it.
     */
    public String compressedPath;
    public long createTime;
    /**
     * Byte sum of every image kept by scanImages in both groups, checked or not.
     */
    public long totalSize;
    public TextView compressButton;
    public ConstraintLayout uninstallLayout;
    public GroupItem imageCache;
    public ImgCmpPreview preview;
    public CompressManager permissionManager;
    public String currentLanguage;
    /**
     * Becomes true once the permission-denied dialog has been shown; a later granted check then
     * logs the success event.
     */
    public boolean permissionDialogShown = false;
    /**
     * Last shouldShowRequestPermissionRationale result for a denied permission; it starts as true.
     */
    public boolean shouldShowRationale = true;
    public boolean needsPermissionCheck = true;
    public GuideDialog permissionDialog;
    /**
     * Volatile because it is written from posted runnables and read by view-holder binding. Once
     * true, headers show their counts instead of the spinner, and onStart skips the permission
     * check.
     */
    public volatile boolean dataLoaded;
    /**
     * True when onPathSelected received an empty path. scanImages then falls back to the stored
     * data path and may filter out files that no longer exist.
     */
    public volatile boolean sourceEmpty = false;
    public GuideDialog allFilesDialog;
    public PickerAdapter adapter;
    /**
     * Posted from onPathSelected and removed in onDestroyView. It loads the cached images only while
     * the fragment is added and getActivity() is neither destroyed nor finishing.
     */
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // A null activity falls through to isAdded, which is false while the fragment is
            // detached.
            if (ImgPickerFragment.this.getActivity() != null && (ImgPickerFragment.this.getActivity().isDestroyed() || ImgPickerFragment.this.getActivity().isFinishing())) {
                return;
            }
            if (ImgPickerFragment.this.isAdded()) {
                ImgPickerFragment.this.loadCachedImages();
            }
        }
    };

    @Override
    public void onPathsSelected(ArrayList<String> list) {
    }

    @Override
    public void onPathSelected(String path) {
        // For example, views created 120 ms ago give a delay of 180 ms. An elapsed time of 0, a
        // negative one (after a clock change) or one of 300 ms or more gives no delay.
        long elapsed = System.currentTimeMillis() - this.createTime;
        long delay = 0L;
        // keep the scanning state visible for at least 300 ms after the views were created
        if (elapsed > 0L && elapsed < 300L) {
            delay = 300L - elapsed;
        }
        // sourceEmpty is written before the post, so loadCachedImages and scanImages see the value
        // from this call.
        this.sourceEmpty = TextUtils.isEmpty(path);
        if (!this.sourceEmpty) {
            this.originalPath = path;
        }
        ThreadUtils.postMainDelayed(this.updateRunnable, delay);
    }

    /**
     * Stores data under key.data and fromFlag under key_from in the fragment arguments.
     */
    public static ImgPickerFragment newInstance(int data, boolean fromFlag) {
        ImgPickerFragment fragment = new ImgPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key.data", data);
        bundle.putBoolean("key_from", fromFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registered for action.operation.show.delete when an image cell opens the browser; the
     * key.data extra carries the deleted file's path.
     */
    public class DeleteReceiver extends BroadcastReceiver {
        public DeleteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            AppLogger.logVerbose(ImgPickerFragment.TAG, "has receiver ImageBrowse delete data!", new Object[0]);
            String deletedPath = intent.getStringExtra("key.data");
            ImgPickerFragment.this.onImageDeleted(deletedPath);
        }
    }

    /**
     * Removes the image with this path from the shared groups and from dataList, and fixes the
     * counters and the selected total. Adapter notifications are offset by one because of the
     * preview header. Any exception thrown on the way ends the update, and the catch leaves
     * whatever was already changed in place.
     */
    public final void onImageDeleted(String path) {
        if (TextUtils.isEmpty(path)) {
            AppLogger.logVerbose(TAG, "has receiver ImageBrowse delete  but uri is null !", new Object[0]);
            return;
        }
        try {
            int size = this.adapter.groupedData.size();
            Bean removed = null;
            Bean emptyGroup = null;
            // The scan does not stop at the first match, so every child with this path in any
            // group is removed and removed holds the last one.
            for (int i = 0; i < size; i++) {
                ArrayList<Bean> children = this.adapter.groupedData.valueAt(i);
                AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove value1 :" + children.size(), new Object[0]);
                Bean group = this.adapter.groupedData.keyAt(i);
                // Group keys carry a ScanProgress and children an ImageBean, so these casts depend
                // on scanImages and initGroups having built the map.
                Bean.ScanProgress scanProgress = (Bean.ScanProgress) group.payload;
                Iterator<Bean> iterator = children.iterator();
                while (iterator.hasNext()) {
                    Bean child = iterator.next();
                    Bean.ImageBean imageBean = (Bean.ImageBean) child.payload;
                    if (TextUtils.equals(path, imageBean.path)) {
                        AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove uri:" + path, new Object[0]);
                        if (imageBean.checked) {
                            scanProgress.count--;
                        }
                        // target tracks the group's child count and count its checked children, so
                        // both drop when a checked child goes.
                        scanProgress.target--;
                        iterator.remove();
                        removed = child;
                        // Only the group that this delete empties loses its header below; a group
                        // that was empty before stays.
                        if (children.isEmpty()) {
                            emptyGroup = group;
                        }
                    }
                }
                AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove value2 :" + children.size(), new Object[0]);
            }
            if (removed == null) {
                return;
            }
            // The size is summed as the selected byte size here and in updateTotalSelectedSize,
            // so deleting a checked file subtracts it.
            Bean.ImageBean removedImage = (Bean.ImageBean) removed.payload;
            if (removedImage.checked) {
                this.adapter.updateTotalSelectedSize(-removedImage.size);
            }
            if (emptyGroup != null) {
                AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove  adapter.originalBeanMap.remove" + this.adapter.groupedData.remove(emptyGroup), new Object[0]);
                // The header is looked up in dataList before its map entry is used again, because
                // dataList order decides adapter positions.
                int indexOf = this.adapter.dataList.indexOf(emptyGroup);
                if (indexOf >= 0) {
                    AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove     adapter.dataList.remove" + indexOf, new Object[0]);
                    this.adapter.dataList.remove(indexOf);
                    int removedCount = 1;
                    // An expanded group that just lost its only child still has that child's row
                    // right after the header. Once the header is removed, the child sits at the
                    // same index, so both go. For example, a header at index 4 and a child at 5
                    // notify adapter positions 5 and 6.
                    if (this.adapter.dataList.size() > indexOf && this.adapter.dataList.get(indexOf) == removed) {
                        this.adapter.dataList.remove(indexOf);
                        removedCount = 2;
                    }
                    // adapter position 0 is the preview header
                    this.adapter.notifyItemRangeRemoved(indexOf + 1, removedCount);
                } else {
                    throw new IllegalStateException();
                }
            } else {
                // A child of a collapsed group is not in dataList, so indexOf gives -1 and there
                // is no row to notify.
                int index = this.adapter.dataList.indexOf(removed);
                if (index >= 0) {
                    this.adapter.dataList.remove(index);
                    this.adapter.notifyItemRemoved(index + 1);
                }
            }
            AppLogger.logVerbose(TAG, "adapter.dataList：" + this.adapter.dataList.isEmpty(), new Object[0]);
            this.adapter.dataList.isEmpty();
        } catch (Exception e) {
        }
    }

    /**
     * Sets the loaded flag before rebinding so that headers bind their counts instead of the
     * scanning spinner. A null map keeps the current groups and only redraws them.
     */
    public void updateGroupedData(SimpleArrayMap groupedData) {
        this.dataLoaded = true;
        if (groupedData != null) {
            this.adapter.setData(groupedData);
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }

    public final void setEmptyViewVisible(boolean visible) {
    }

    /**
     * Works in two steps. A worker thread moves the selected images out of the shared groups, then
     * the main thread rebinds, packs the images into ResultCache, starts ImgCompressingActivity
     * and finishes the host activity. view is the compress button, made clickable again after the
     * rebind.
     */
    public final void startCompress(final View view) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final SimpleArrayMap<Bean, ArrayList<Bean>> groupedData = ImgPickerFragment.this.adapter.groupedData;
                final ArrayList<Bean> selected = new ArrayList<>();
                int size = groupedData.size();
                for (int i = 0; i < size; i++) {
                    ArrayList<Bean> children = groupedData.valueAt(i);
                    Bean.ScanProgress scanProgress = (Bean.ScanProgress) groupedData.keyAt(i).payload;
                    // When isComplete() is true, the whole child list is taken whatever each
                    // child's checked flag says, and both counters reset to 0.
                    if (scanProgress.isComplete()) {
                        selected.addAll(children);
                        children.clear();
                        scanProgress.count = 0;
                        scanProgress.target = 0;
                    } else {
                        // Otherwise only checked children move, and each one lowers target and
                        // count by one.
                        Iterator<Bean> iterator = children.iterator();
                        while (iterator.hasNext()) {
                            Bean bean = iterator.next();
                            if (((Bean.ImageBean) bean.payload).checked) {
                                iterator.remove();
                                scanProgress.target--;
                                scanProgress.count--;
                                selected.add(bean);
                            }
                        }
                    }
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean allEmpty = true;
                            AppLogger.logVerbose(ImgPickerFragment.TAG, "map.isEmpty:" + groupedData.isEmpty(), new Object[0]);
                            if (!groupedData.isEmpty()) {
                                AppLogger.logVerbose(ImgPickerFragment.TAG, "map;" + groupedData.size(), new Object[0]);
                                int groupCount = groupedData.size();
                                for (int i = 0; i < groupCount && groupedData.valueAt(i).size() <= 0; i++) {
                                }
                                allEmpty = false;
                            }
                            if (groupedData.isEmpty() || allEmpty) {
                                ImgPickerFragment.this.setEmptyViewVisible(false);
                            }
                            // Rebinding with the same map drops the moved children from dataList
                            // and recomputes the total. Only unchecked images remain, so the total
                            // falls to 0 and the button is disabled.
                            ImgPickerFragment.this.adapter.setData(groupedData);
                            view.setClickable(true);
                            ImgPickerFragment.this.getContext();
                            // paths[k] and sizes[k] describe the same image, in group order and
                            // then child order. The receiving activity reads them back from
                            // ResultCache under key.data and key.size.
                            String[] paths = new String[selected.size()];
                            long[] sizes = new long[selected.size()];
                            int index = 0;
                            Iterator<Bean> iterator = selected.iterator();
                            while (iterator.hasNext()) {
                                Bean.ImageBean imageBean = (Bean.ImageBean) iterator.next().payload;
                                paths[index] = imageBean.path;
                                sizes[index] = imageBean.size;
                                index++;
                            }
                            Intent intent = new Intent(ImgPickerFragment.this.getActivity(), ImgCompressingActivity.class);
                            // utm_source is forwarded only when the host is
                            // ImgCompressMainActivity.
                            if (ImgPickerFragment.this.getActivity() instanceof ImgCompressMainActivity) {
                                intent.putExtra("utm_source", ((ImgCompressMainActivity) ImgPickerFragment.this.getActivity()).source);
                            }
                            ResultCache.getInstance().putStrings("key.data", paths);
                            ResultCache.getInstance().putLongs("key.size", sizes);
                            ImgPickerFragment.this.startActivity(intent);
                            // Finishing getActivity() means leaving ImgCompressingActivity does not return
                            // to this picker.
                            ImgPickerFragment.this.getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Flattens groupedData into dataList: each header Bean (key 1), followed by its children (key
     * 2) when its ScanProgress.enabled is true. Adapter position p shows dataList[p - 1], because
     * position 0 is the preview of view type 3.
     */
    public class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ImgPickerFragment fragment;
        public RecyclerView recyclerView;
        /**
         * Maps each header Bean to its children, including children of collapsed groups. It is
         * non-null after any setData call.
         */
        public SimpleArrayMap<Bean, ArrayList<Bean>> groupedData;
        public final ArrayList<Bean> dataList = new ArrayList<>();
        /**
         * Bound holders register here so a header toggle reaches its visible children and a child
         * toggle reaches its header.
         */
        public final ListenerRegistry listenerRegistry = new ListenerRegistry();
        /**
         * Sum in bytes of the checked images, kept by updateTotalSelectedSize and shown on the
         * compress button.
         */
        public long totalSelectedSize;
        public ImgCmpPreview previewView;

        public PickerAdapter(ImgPickerFragment fragment, RecyclerView recyclerView) {
            this.fragment = fragment;
            this.recyclerView = recyclerView;
        }

        public void setPreview(ImgCmpPreview imgCmpPreview) {
            this.previewView = imgCmpPreview;
        }

        /**
         * SimpleArrayMap orders its keys by hash code, so the header with ScanProgress.total 0 is
         * searched for rather than assumed to be first. For two groups, lastIndex is then the
         * other one. Example: if the screenshot header (total 1) sits at index 0, the loop skips
         * it and i becomes 1, giving lastIndex 0. The camera group is still added first and the
         * screenshot group second.
         */
        public final void setData(SimpleArrayMap<Bean, ArrayList<Bean>> groupedData) {
            this.groupedData = groupedData;
            if (groupedData == null) {
                this.groupedData = new SimpleArrayMap<>();
            }
            this.dataList.clear();
            if (groupedData != null && !groupedData.isEmpty()) {
                int size = groupedData.size();
                int i = 0;
                while (true) {
                    if (i >= size) {
                        break;
                    }
                    Bean group = groupedData.keyAt(i);
                    int groupType = ((Bean.ScanProgress) group.payload).total;
                    if (groupType != 0) {
                        i++;
                    } else {
                        this.dataList.add(group);
                        if (((Bean.ScanProgress) group.payload).enabled) {
                            this.dataList.addAll(groupedData.valueAt(i));
                        }
                        break;
                    }
                }
                // With the camera header found at index 0 of two groups, lastIndex is 2 - 0 - 1 =
                // 1, the screenshot group.
                int lastIndex = (size - i) - 1;
                Bean lastGroup = groupedData.keyAt(lastIndex);
                if (((Bean.ScanProgress) lastGroup.payload).total == 1) {
                    this.dataList.add(lastGroup);
                    if (((Bean.ScanProgress) lastGroup.payload).enabled) {
                        this.dataList.addAll(groupedData.valueAt(lastIndex));
                    }
                }
            }
            // The full rescan of the total also refreshes the compress button through
            // updateCompressButton.
            notifyDataSetChanged();
            updateTotalSelectedSize(null);
        }

        public long getTotalSelectedSize() {
            return this.totalSelectedSize;
        }

        /**
         * A delta adjusts the total in place, and a negative delta is an uncheck. Null rebuilds it
         * from every child in groupedData, including those of collapsed groups. Example: 2,000,000
         * bytes checked and a 500,000-byte image unchecked passes -500000, leaving 1,500,000.
         */
        public final void updateTotalSelectedSize(Long delta) {
            if (delta != null) {
                this.totalSelectedSize += delta.longValue();
            } else {
                this.totalSelectedSize = 0L;
                int size = this.groupedData.size();
                for (int i = 0; i < size; i++) {
                    Iterator<Bean> iterator = this.groupedData.valueAt(i).iterator();
                    while (iterator.hasNext()) {
                        Bean.ImageBean imageBean = (Bean.ImageBean) iterator.next().payload;
                        if (imageBean.checked) {
                            this.totalSelectedSize += imageBean.size;
                        }
                    }
                }
            }
            this.fragment.updateCompressButton(this.totalSelectedSize);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Position 0 is the preview header, which needs no binding here.
            if (i == 0) {
                return;
            }
            Bean bean = this.dataList.get(i - 1);
            if (viewHolder instanceof ImageItemViewHolder) {
                ((ImageItemViewHolder) viewHolder).bind(this.fragment, bean, this.listenerRegistry, i);
            }
        }

        @Override
        public int getItemCount() {
            return this.dataList.size() + 1;
        }

        @Override
        public int getItemViewType(int i) {
            // Returns 3 for the preview header. Other positions return the Bean key, which
            // SpanSizeLookup and onCreateViewHolder rely on: 1 for a header, 2 for an image.
            if (i == 0) {
                return 3;
            }
            return this.dataList.get(i - 1).key;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            int layoutRes;
            // Type 1 inflates the group row and type 2 the image cell. Any other type, such as the
            // preview's 3, reuses the single ImgCmpPreview view, or the group layout when no
            // preview was set.
            if (viewType != 1) {
                if (viewType != 2) {
                    if (this.previewView != null) {
                        return new PreviewViewHolder(this.previewView);
                    }
                    layoutRes = R.layout.rv_item_image_pick_group;
                } else {
                    layoutRes = R.layout.rv_item_image_pick_pic;
                }
            } else {
                layoutRes = R.layout.rv_item_image_pick_group;
            }
            return new ImageItemViewHolder(inflater.inflate(layoutRes, viewGroup, false), this, this.recyclerView);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
            // Unregistering stops a recycled holder from answering selection broadcasts for its
            // old bean.
            if (viewHolder instanceof ImageItemViewHolder) {
                ((ImageItemViewHolder) viewHolder).unbind(this.listenerRegistry);
            }
        }
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        public PreviewViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Serves both header rows and image cells. Views missing from the inflated layout come back
     * null from findViewById, which is why each click listener is attached only when its view
     * exists.
     */
    public class ImageItemViewHolder extends RecyclerView.ViewHolder implements SelectionListener, View.OnClickListener {
        public final PickerAdapter adapter;
        public AppCompatCheckBox checkBox;
        public View checkContainer;
        public RecyclerView recyclerView;
        public ListenerRegistry listeners;
        public View divider;
        public RelativeLayout imageLayout;
        public ImageView expandIcon;
        public Bean bean;
        public TextView titleText;
        public int thumbSize;
        public ImageView thumbnail;
        public TextView sizeText;
        public ImageView scanIcon;
        public TextView scanText;
        public TextView childCountText;

        public ImageItemViewHolder(View view, PickerAdapter pickerAdapter, RecyclerView recyclerView) {
            super(view);
            this.adapter = pickerAdapter;
            this.recyclerView = recyclerView;
            this.titleText = (TextView) view.findViewById(R.id.date);
            this.expandIcon = (ImageView) view.findViewById(R.id.image_expand);
            this.divider = view.findViewById(R.id.imagegroup_divider);
            this.imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            this.checkBox = (AppCompatCheckBox) view.findViewById(R.id.check_box);
            this.checkContainer = view.findViewById(R.id.cb_check_container);
            this.thumbnail = (ImageView) view.findViewById(com.superstorm.cleanmaster.R.id.image);
            this.sizeText = (TextView) view.findViewById(R.id.size);
            this.scanIcon = (ImageView) view.findViewById(R.id.iv_img_scanning);
            this.scanText = (TextView) view.findViewById(R.id.tv_img_scanning);
            this.childCountText = (TextView) view.findViewById(R.id.tv_img_childcount);
            CheckBox box = this.checkBox;
            if (box != null) {
                box.setOnClickListener(this);
            }
            View container = this.checkContainer;
            if (container != null) {
                container.setOnClickListener(this);
            }
            ImageView imageView = this.expandIcon;
            if (imageView != null) {
                imageView.setOnClickListener(this);
            }
            TextView textView = this.titleText;
            if (textView != null) {
                textView.setOnClickListener(this);
            }
            view.setOnClickListener(this);
            // 76 dp converted to pixels for the thumbnail request; at density 3 that is 228 px.
            this.thumbSize = DensityUtil.dpToPx(MainApplication.getInstance(), 76.0f);
        }

        /**
         * Registers on every bind, and addListener ignores duplicates, so a rebound holder is
         * listed once. i is the adapter position, one more than the dataList index.
         */
        public final void bind(Fragment fragment, Bean bean, ListenerRegistry listenerRegistry, int i) {
            Context context = fragment.getContext();
            this.bean = bean;
            this.listeners = listenerRegistry;
            listenerRegistry.addListener(this);
            if (bean.key == 1) {
                if (i == 0) {
                    this.divider.setVisibility(View.GONE);
                } else {
                    this.divider.setVisibility(View.VISIBLE);
                }
                Bean.ScanProgress scanProgress = (Bean.ScanProgress) bean.payload;
                this.titleText.setText(scanProgress.key);
                // Rotation 0 means expanded and 180 collapsed. The checkbox mirrors isComplete()
                // for the group.
                this.expandIcon.setRotation(scanProgress.enabled ? 0.0f : 180.0f);
                this.checkBox.setChecked(scanProgress.isComplete());
                if (fragment instanceof ImgPickerFragment) {
                    // After loading, the header shows target as its child count. Before loading,
                    // it shows a spinner and hides the checkbox so nothing can be selected.
                    if (((ImgPickerFragment) fragment).dataLoaded) {
                        this.scanText.setVisibility(View.GONE);
                        this.childCountText.setVisibility(View.VISIBLE);
                        this.childCountText.setText(DeviceUtils.formatNumber(scanProgress.target));
                        this.scanIcon.clearAnimation();
                        this.scanIcon.setVisibility(View.GONE);
                        this.checkBox.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Rotates 0 to 360 degrees around the icon centre (both pivots
                    // RELATIVE_TO_SELF at 0.5) once per second, repeating without end.
                    RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
                    rotateAnimation.setDuration(1000L);
                    rotateAnimation.setRepeatCount(-1);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    this.childCountText.setVisibility(View.GONE);
                    this.scanText.setVisibility(View.VISIBLE);
                    this.scanText.setText(R.string.clean_sp_apps_item_mem_scan);
                    this.checkBox.setVisibility(View.GONE);
                    this.scanIcon.startAnimation(rotateAnimation);
                    this.scanIcon.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            try {
                RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    // The column comes from the adapter position in a 3-span grid. The outer
                    // columns get 16 dp plus the notch width on the screen-edge side and 4 dp
                    // inside; the middle column gets 10 dp on both sides. Example in LTR with no
                    // notch at density 3: column 0 gets 48 px left and 12 px right.
                    int spanIndex = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanIndex(i, 3);
                    int notchWidth = NotchUtils.getNotchWidth(context);
                    // In RTL, span 2 is the leftmost column, so it takes the edge padding on the
                    // left.
                    if (DeviceUtils.isRtlLayout()) {
                        if (spanIndex == 2) {
                            this.imageLayout.setPadding(notchWidth + DeviceUtils.dpToPx(context, 16.0f), 0, DeviceUtils.dpToPx(context, 4.0f), 0);
                        } else if (spanIndex == 0) {
                            this.imageLayout.setPadding(DeviceUtils.dpToPx(context, 4.0f), 0, notchWidth + DeviceUtils.dpToPx(context, 16.0f), 0);
                        } else {
                            this.imageLayout.setPadding(DeviceUtils.dpToPx(context, 10.0f), 0, DeviceUtils.dpToPx(context, 10.0f), 0);
                        }
                    } else if (spanIndex == 0) {
                        this.imageLayout.setPadding(notchWidth + DeviceUtils.dpToPx(context, 16.0f), 0, DeviceUtils.dpToPx(context, 4.0f), 0);
                    } else if (spanIndex == 2) {
                        this.imageLayout.setPadding(DeviceUtils.dpToPx(context, 4.0f), 0, notchWidth + DeviceUtils.dpToPx(context, 16.0f), 0);
                    } else {
                        this.imageLayout.setPadding(DeviceUtils.dpToPx(context, 10.0f), 0, DeviceUtils.dpToPx(context, 10.0f), 0);
                    }
                } else {
                    // A non-grid layout manager skips the padding; the throw is caught and printed
                    // below.
                    throw new IllegalStateException();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when the padding step failed, so the thumbnail, checkbox and size text
                // are always set for an image cell.
                Bean.ImageBean imageBean = (Bean.ImageBean) bean.payload;
                // The thumbnail is center-cropped to thumbSize and cached on disk as the
                // transformed resource.
                Glide.with(context).load(imageBean.path).placeholder(R.drawable.ic_backgroud_image).override(this.thumbSize, this.thumbSize).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(this.thumbnail);
                this.checkBox.setChecked(imageBean.checked);
                this.sizeText.setText(Formatter.formatFileSize(context, imageBean.size));
            }
        }

        /**
         * The rotation is reset so a recycled holder does not keep a collapsed header's 180
         * degrees.
         */
        public final void unbind(ListenerRegistry listenerRegistry) {
            listenerRegistry.removeListener(this);
            ImageView imageView = this.expandIcon;
            if (imageView != null) {
                imageView.setRotation(0.0f);
            }
            this.listeners = null;
            this.bean = null;
        }

        /**
         * A tap on the check container flips the checkbox, and a tap on the checkbox has already
         * flipped it; both then fall through to the selection handling after the switch. A tap on
         * the title or the expand icon expands or collapses the group. Any other tap opens the
         * image browser for image cells.
         */
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.cb_check_container:
                    CheckBox box = this.checkBox;
                    box.setChecked(!box.isChecked());
                    break;
                case R.id.check_box:
                    break;
                case R.id.date:
                case R.id.image_expand:
                    // The view is made unclickable for 100 ms, so a second tap during the change
                    // is ignored.
                    view.setClickable(false);
                    Bean.ScanProgress scanProgress = (Bean.ScanProgress) this.bean.payload;
                    ImageView imageView = this.expandIcon;
                    if (imageView != null) {
                        imageView.setRotation(scanProgress.enabled ? 180.0f : 0.0f);
                    }
                    // The header at dataList index k sits at adapter position k + 1, so its
                    // children start at position k + 2. Example: a header at index 2 with 4
                    // children removes dataList indices 3 to 6 and notifies positions 4 to 7.
                    int indexOf = this.adapter.dataList.indexOf(this.bean);
                    ArrayList<Bean> children = this.adapter.groupedData.get(this.bean);
                    if (scanProgress.enabled) {
                        int size = children.size();
                        for (int i = 0; i < size; i++) {
                            this.adapter.dataList.remove(indexOf + 1);
                        }
                        this.adapter.notifyItemRangeRemoved(indexOf + 2, size);
                    } else {
                        this.adapter.dataList.addAll(indexOf + 1, children);
                        this.adapter.notifyItemRangeInserted(indexOf + 2, children.size());
                    }
                    // enabled is flipped only after dataList changes, since the branch above reads
                    // its old value.
                    scanProgress.enabled = !scanProgress.enabled;
                    ThreadUtils.postMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setClickable(true);
                        }
                    }, 100L);
                    return;
                default:
                    if (ImgPickerFragment.this.clicking) {
                        return;
                    }
                    AppLogger.logVerbose(ImgPickerFragment.TAG, "click ===========", new Object[0]);
                    ImgPickerFragment.this.clicking = true;
                    ThreadUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImgPickerFragment.this.clicking = false;
                        }
                    }, 800L);
                    // Only image cells open the browser. It receives every image of every group,
                    // expanded or not, plus the tapped one. Deletions made there come back through
                    // DeleteReceiver.
                    if (view == this.itemView && this.bean.key == 2) {
                        ImgCompressMainActivity imgCompressMainActivity = (ImgCompressMainActivity) this.adapter.fragment.getActivity();
                        Bean.ImageBean imageBean = (Bean.ImageBean) this.bean.payload;
                        this.adapter.fragment.registerDeleteReceiver();
                        int groupCount = this.adapter.groupedData.size();
                        int imageCount = 0;
                        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                            imageCount += this.adapter.groupedData.valueAt(groupIndex).size();
                        }
                        if (imageCount > 0) {
                            Bean.ImageBean[] imageBeans = new Bean.ImageBean[imageCount];
                            int index = 0;
                            for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                                Iterator<Bean> iterator = this.adapter.groupedData.valueAt(groupIndex).iterator();
                                while (iterator.hasNext()) {
                                    imageBeans[index] = (Bean.ImageBean) iterator.next().payload;
                                    index++;
                                }
                            }
                            imgCompressMainActivity.showImgFragment(ImageBrowseFragment.newInstance(imageBeans, imageBean));
                        }
                    }
                    return;
            }
            SystemClock.elapsedRealtime();
            // A holder that has been unbound has no registry, and the click is dropped.
            if (this.listeners == null) {
                return;
            }
            boolean isChecked = this.checkBox.isChecked();
            // For a header, every child is checked or unchecked, count becomes the child count or
            // 0, other holders are told, and the total is rebuilt from scratch.
            if (getItemViewType() == 1) {
                AppLogger.logVerbose(ImgPickerFragment.TAG, "Imagechange TYPE_TITLE", new Object[0]);
                Bean.ScanProgress groupProgress = (Bean.ScanProgress) this.bean.payload;
                ArrayList<Bean> groupChildren = this.adapter.groupedData.get(this.bean);
                Iterator<Bean> iterator = groupChildren.iterator();
                while (iterator.hasNext()) {
                    ((Bean.ImageBean) iterator.next().payload).checked = isChecked;
                }
                groupProgress.count = isChecked ? groupChildren.size() : 0;
                this.listeners.notifyListeners(this.bean, isChecked, false);
                this.adapter.updateTotalSelectedSize(null);
            } else {
                AppLogger.logVerbose(ImgPickerFragment.TAG, "Imagechange TYPE_ITEM isChecked:" + isChecked, new Object[0]);
                Bean.ImageBean itemImage = (Bean.ImageBean) this.bean.payload;
                itemImage.checked = isChecked;
                Bean.ScanProgress parentProgress = (Bean.ScanProgress) itemImage.bean.payload;
                // The header is told only when isComplete() changes value across this update.
                // Before that the checkbox state is written to the ImageBean and the parent's
                // count moves by one.
                boolean wasComplete = parentProgress.isComplete();
                if (isChecked) {
                    parentProgress.count++;
                } else {
                    parentProgress.count--;
                }
                AppLogger.logVerbose(ImgPickerFragment.TAG, "Imagechange TYPE_ITEM   parent.selectedCount" + parentProgress.count, new Object[0]);
                AppLogger.logVerbose(ImgPickerFragment.TAG, "Imagechange TYPE_ITEM   parent.needSelected()" + parentProgress.isComplete() + "preParentSelected:" + wasComplete, new Object[0]);
                if (parentProgress.isComplete() != wasComplete) {
                    this.listeners.notifyListeners(this.bean, isChecked, false);
                }
                // The image size is added when it is checked and subtracted when it is unchecked,
                // for example -250000 for a 250,000-byte image.
                long j = itemImage.size;
                PickerAdapter pickerAdapter = this.adapter;
                if (!isChecked) {
                    j = -j;
                }
                pickerAdapter.updateTotalSelectedSize(Long.valueOf(j));
            }
            if (isChecked) {
                int groupCount = this.adapter.groupedData.size();
                for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                    Bean group = this.adapter.groupedData.keyAt(groupIndex);
                    if (!((Bean.ScanProgress) group.payload).isComplete()) {
                        AppLogger.logVerbose(ImgPickerFragment.TAG, "toolBarCheckBoxChecked uri: has no all needselected!", new Object[0]);
                    }
                }
                AppLogger.logVerbose(ImgPickerFragment.TAG, "toolBarCheckBoxChecked uri check all :", new Object[0]);
                return;
            }
            this.adapter.fragment.setEmptyViewVisible(false);
        }

        @Override
        public void onSelectionChanged(Bean bean, boolean checked, boolean focus) {
            AppLogger.logVerbose(ImgPickerFragment.TAG, "Imagechange checked:" + checked + "==focus=" + focus, new Object[0]);
            if (focus) {
                AppLogger.logVerbose(ImgPickerFragment.TAG, "Imagechange focus", new Object[0]);
                this.checkBox.setChecked(checked);
                return;
            }
            Bean own = this.bean;
            if (own == bean) {
                AppLogger.logVerbose(ImgPickerFragment.TAG, "Imagechange 来自于本身", new Object[0]);
                return;
            }
            if (bean.key == own.key) {
                AppLogger.logVerbose(ImgPickerFragment.TAG, "Imagechange from.type == bean.type======", new Object[0]);
                return;
            }
            Bean.ImageBean imageBean = null;
            // Sender is a header: this holder is a child, and it follows the header's state only
            // when its ImageBean's parent is that header.
            if (bean.key == 1) {
                AppLogger.logVerbose(ImgPickerFragment.TAG, "Imagechange type title======", new Object[0]);
                imageBean = (Bean.ImageBean) own.payload;
            } else {
                // Sender is a child: this holder is a header, and it shows isComplete() only when
                // the sender's parent is this header.
                AppLogger.logVerbose(ImgPickerFragment.TAG, "Imagechange type item======", new Object[0]);
                Bean.ImageBean changedImage = (Bean.ImageBean) bean.payload;
                bean = own;
                imageBean = changedImage;
            }
            if (imageBean.bean != bean) {
                return;
            }
            // bean == own is only true in the child-to-header case, because the header-to-child
            // case leaves bean as the sender.
            if (bean == own) {
                this.checkBox.setChecked(((Bean.ScanProgress) bean.payload).isComplete());
            } else {
                this.checkBox.setChecked(checked);
            }
        }
    }

    public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int i) {
            // The preview and the headers span all 3 columns; image cells take one.
            return (i == 0 || ImgPickerFragment.this.adapter.getItemViewType(i) == 1) ? 3 : 1;
        }
    }

    /**
     * Calls listeners in registration order, and a listener already in the list is not added
     * again.
     */
    public static class ListenerRegistry {
        public final List<SelectionListener> listeners = new ArrayList<>();

        public ListenerRegistry() {
        }

        public final void addListener(SelectionListener selectionListener) {
            if (this.listeners.contains(selectionListener)) {
                return;
            }
            this.listeners.add(selectionListener);
        }

        public final void removeListener(SelectionListener selectionListener) {
            this.listeners.remove(selectionListener);
        }

        public final void notifyListeners(Bean bean, boolean checked, boolean focus) {
            for (SelectionListener selectionListener : this.listeners) {
                selectionListener.onSelectionChanged(bean, checked, focus);
            }
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(Bean bean, boolean checked, boolean focus);
    }

    public final void setTitleText(View view, String text) {
        ((TextView) view.findViewById(com.superstorm.cleanmaster.R.id.title)).setText(text);
    }

    /**
     * Also records the new language, so a second call after a change returns true.
     */
    public final boolean isLanguageUnchanged() {
        String language = getResources().getConfiguration().locale.getLanguage();
        if (TextUtils.equals(this.currentLanguage, language)) {
            return true;
        }
        this.currentLanguage = language;
        return false;
    }

    /**
     * Needs getView(), so it runs from onActivityCreated after onViewCreated has inflated the
     * layout. The right button opens ImgRestoreActivity and the left button goes back.
     */
    public final void setupTitleBar() {
        ArrayList<TitleBar.ButtonItem> buttons = new ArrayList<>();
        buttons.add(new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_recycle_bin), new TitleBar.ButtonText(R.string.recycle_bin), new TitleBar.ButtonClickListener() {
            @Override
            public final void onClick(View view, TitleBar.ButtonItem item, int position) {
                Intent intent = new Intent(ImgPickerFragment.this.getActivity(), ImgRestoreActivity.class);
                if (ImgPickerFragment.this.getActivity() instanceof ImgCompressMainActivity) {
                    intent.putExtra("utm_source", ((ImgCompressMainActivity) ImgPickerFragment.this.getActivity()).source);
                }
                ImgPickerFragment.this.getActivity().startActivity(intent);
            }
        }));
        TitleBar.Configurator configure = ((TitleBar) getView().findViewById(R.id.title_bar)).getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.img_compressing_activity_title);
        configure.setRightButtons(buttons);
        configure.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImgPickerFragment.this.getActivity().onBackPressed();
            }
        });
        configure.apply();
    }

    /**
     * Stores an estimated saving of 70% of totalSize; for example, 10,000,000 bytes gives
     * 7,000,000. With a sample image, a new timestamped .jpg path is made in the external files
     * dir and CompressPercentTask runs on a worker thread; ShowResultTask later shows the groups.
     * Without a sample, the groups are shown directly.
     */
    public void onScanFinished(int count, final SimpleArrayMap groupedData) {
        if (getActivity() != null) {
            SpUtils.putParamWithContext(getActivity(), "img_compress_cost_down_size", (this.totalSize * 7) / 10);
        }
        if (!TextUtils.isEmpty(this.originalPath)) {
            if (getActivity() != null) {
                try {
                    this.compressedPath = getActivity().getExternalFilesDir(null).getCanonicalPath() + "/" + System.currentTimeMillis() + ".jpg";
                } catch (IOException e) {
                    // Uses the absolute path when canonicalising the external files dir throws.
                    this.compressedPath = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                }
                ThreadUtils.execute(new CompressPercentTask(this, count));
            }
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    ImgPickerFragment.this.updateGroupedData(groupedData);
                }
            });
        }
    }

    /**
     * Builds two groups from the cache's Camera and Screenshots entries. Camera images start
     * unchecked under a collapsed header, and screenshots start checked under an expanded header.
     * totalSize sums every kept image, and the groups and the kept count go to onScanFinished on
     * the main thread.
     */
    public void scanImages() {
        long j;
        int count;
        HashMap<String, FileGroup> infoMap = this.imageCache.getInfoMap();
        final SimpleArrayMap<Bean, ArrayList<Bean>> groupedData = new SimpleArrayMap<>();
        FileGroup cameraGroup = infoMap.get("Camera");
        this.totalSize = 0L;
        boolean exists = true;
        // With no path from onPathSelected, the stored data path becomes the sample. If that file
        // is gone, the sample is cleared and missing files are filtered out below.
        if (this.sourceEmpty) {
            if (this.originalPath == null) {
                this.originalPath = CompressStatsStorage.getInstance().getDataPath();
            }
            if (!TextUtils.isEmpty(this.originalPath)) {
                exists = new File(this.originalPath).exists();
                if (!exists) {
                    this.originalPath = null;
                }
            }
        }
        ArrayList<Bean> cameraBeans = new ArrayList<>();
        String string = getResources().getString(R.string.img_compress_dir_title_myimages);
        // total marks the group kind, 0 for camera and 1 for screenshots, and setData orders
        // headers by it.
        Bean.ScanProgress scanProgress = new Bean.ScanProgress(string, 0, null, 0L);
        scanProgress.enabled = false;
        scanProgress.total = 0;
        Bean bean = new Bean(1, scanProgress);
        if (cameraGroup != null && cameraGroup.getItems() != null) {
            scanProgress.target = cameraGroup.getItems().size();
            count = cameraGroup.getItems().size();
            for (DocumentInfo documentInfo : cameraGroup.getItems()) {
                // Filtering happens only while exists is false. Once a new sample is picked,
                // exists becomes true, so later items are kept without a file check.
                if (this.sourceEmpty && !exists) {
                    String path = documentInfo.getPath();
                    if (!new File(path).exists()) {
                        count--;
                        scanProgress.target--;
                        continue;
                    }
                }
                j = documentInfo.getSize();
                cameraBeans.add(new Bean(2, new Bean.ImageBean(bean, j, documentInfo.getPath(), documentInfo.getFileName())));
                // The first kept image becomes the sample and is stored as the data path for later
                // scans.
                if (this.originalPath == null) {
                    this.originalPath = documentInfo.getPath();
                    CompressStatsStorage.getInstance().setDataPath(this.originalPath);
                    exists = true;
                }
                this.totalSize += documentInfo.getSize();
            }
        } else {
            count = 0;
        }
        groupedData.put(bean, cameraBeans);
        FileGroup screenshotGroup = infoMap.get("Screenshots");
        ArrayList<Bean> screenshotBeans = new ArrayList<>();
        String screenshotTitle = getResources().getString(R.string.img_compress_dir_title_screenshot);
        Bean.ScanProgress screenshotProgress = new Bean.ScanProgress(screenshotTitle, 0, null, 0L);
        screenshotProgress.total = 1;
        Bean screenshotBean = new Bean(1, screenshotProgress);
        if (screenshotGroup != null && screenshotGroup.getItems() != null) {
            screenshotProgress.target = screenshotGroup.getItems().size();
            count += screenshotGroup.getItems().size();
            // Every screenshot starts checked, so count starts equal to target and both drop
            // together when a file is skipped.
            screenshotProgress.enabled = true;
            screenshotProgress.count = screenshotGroup.getItems().size();
            for (DocumentInfo documentInfo : screenshotGroup.getItems()) {
                if (this.sourceEmpty && !exists) {
                    String path = documentInfo.getPath();
                    if (!new File(path).exists()) {
                        screenshotProgress.target--;
                        screenshotProgress.count--;
                        count--;
                        continue;
                    }
                }
                j = documentInfo.getSize();
                Bean.ImageBean imageBean = new Bean.ImageBean(screenshotBean, j, documentInfo.getPath(), documentInfo.getFileName());
                if (this.originalPath == null) {
                    this.originalPath = documentInfo.getPath();
                    CompressStatsStorage.getInstance().setDataPath(this.originalPath);
                    exists = true;
                }
                imageBean.checked = true;
                screenshotBeans.add(new Bean(2, imageBean));
                this.totalSize += documentInfo.getSize();
            }
            // A screenshot group with no kept files is left collapsed.
            if (screenshotProgress.target == 0) {
                screenshotProgress.enabled = false;
            }
        } else {
            screenshotProgress.enabled = false;
        }
        groupedData.put(screenshotBean, screenshotBeans);
        this.groupedBeans = groupedData;
        // The number of images kept in both groups after filtering, which the preview shows.
        final int imageCount = count;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                ImgPickerFragment.this.onScanFinished(imageCount, groupedData);
            }
        });
    }

    /**
     * Placeholder headers with no children, so the rows show the scanning state before data
     * arrives. Both groups share the same empty list, and total 0 and 1 let setData order them.
     */
    public final void initGroups() {
        SimpleArrayMap<Bean, ArrayList<Bean>> groupedData = new SimpleArrayMap<>();
        Bean.ScanProgress scanProgress = new Bean.ScanProgress(getResources().getString(R.string.img_compress_dir_title_myimages), 0, null, 0L);
        scanProgress.total = 0;
        scanProgress.enabled = false;
        ArrayList<Bean> emptyList = new ArrayList<>();
        groupedData.put(new Bean(1, scanProgress), emptyList);
        Bean.ScanProgress screenshotProgress = new Bean.ScanProgress(getResources().getString(R.string.img_compress_dir_title_screenshot), 0, null, 0L);
        screenshotProgress.total = 1;
        screenshotProgress.enabled = false;
        groupedData.put(new Bean(1, screenshotProgress), emptyList);
        this.adapter.setData(groupedData);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_img_compress_main, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        initViews(view);
        AppLogger.logVerbose(TAG, "ImagePickerFragment==onCreate", new Object[0]);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setupTitleBar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start checks again until the data has loaded.
        if (this.needsPermissionCheck && !this.dataLoaded) {
            checkStoragePermission();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        String language = getResources().getConfiguration().locale.getLanguage();
        // isLanguageUnchanged also stores the new language, so only the first change after a
        // switch is logged.
        if (!isLanguageUnchanged()) {
            AppLogger.logVerbose(TAG, "onConfigurationChanged==languageNew:" + language, new Object[0]);
        }
    }

    /**
     * Holds the CompressStatsStorage lock while reading the provider. With no cached images, the
     * main thread marks the data loaded with no groups and stores a saving of 0. Otherwise
     * scanImages builds the groups. The return value is always null.
     */
    public final SimpleArrayMap<Bean, ArrayList<Bean>> loadCachedImages() {
        try {
            synchronized (CompressStatsStorage.getInstance()) {
                this.imageCache = CompressStatsStorage.getInstance().getDataProvider();
                if (this.imageCache == null || this.imageCache.getInfoMap() == null || this.imageCache.getInfoMap().size() == 0) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ImgPickerFragment.this.groupedBeans = null;
                            ImgPickerFragment.this.dataLoaded = true;
                            ImgPickerFragment.this.adapter.notifyDataSetChanged();
                            SpUtils.putParamWithContext(ImgPickerFragment.this.getActivity(), "img_compress_cost_down_size", 0L);
                        }
                    });
                } else if (this.sourceEmpty) {
                    scanImages();
                } else {
                    scanImages();
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.needsPermissionCheck = true;
        if (bundle == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                arguments.getInt("key.data");
            }
        }
        // The manager receives this fragment as its CompressView, the interface that
        // onPathSelected implements.
        this.permissionManager = new CompressManager(getActivity(), this);
        this.currentLanguage = getResources().getConfiguration().locale.getLanguage();
        AppLogger.logVerbose(TAG, "ImagePickerFragment==onCreate", new Object[0]);
        EasyTracker.getInstance().sendEvent("ImgPickerFragment_into", null);
    }

    /**
     * Sets up the views and the 3-column grid, then shows the empty placeholder groups. The
     * compress button starts disabled until a selection total above 0 arrives. The preview header
     * exists only when an activity is attached.
     */
    public final void initViews(View view) {
        this.toolBarLayout = view.findViewById(R.id.layout_tool_bar);
        setTitleText(this.toolBarLayout, getString(R.string.img_compress_main_title));
        ViewGroup toolBar = (ViewGroup) view.findViewById(R.id.tool_bar);
        this.compressButton = (TextView) view.findViewById(R.id.tv_compress);
        this.noImageView = view.findViewById(R.id.no_image);
        this.uninstallLayout = (ConstraintLayout) view.findViewById(R.id.id_ll_uninstall_silent);
        // Start time for the 300 ms minimum scanning display in onPathSelected.
        this.createTime = System.currentTimeMillis();
        ClickHandler clickHandler = new ClickHandler();
        view.findViewById(R.id.back).setOnClickListener(clickHandler);
        view.findViewById(R.id.iv_title_btn).setOnClickListener(clickHandler);
        this.compressButton.setOnClickListener(clickHandler);
        this.compressButton.setEnabled(false);
        view.findViewById(R.id.tv_compressed).setOnClickListener(clickHandler);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.adapter = new PickerAdapter(this, this.recyclerView);
        if (getActivity() != null) {
            this.preview = new ImgCmpPreview(getActivity());
            this.adapter.setPreview(this.preview);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new SpanSizeLookup());
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        initGroups();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logVerbose(TAG, "ImagePickerFragment==onResume language:", new Object[0]);
    }

    @Override
    public void onDestroyView() {
        // Removes the pending updateRunnable so loadCachedImages does not run after the views are
        // gone, and deletes the sample output file.
        super.onDestroyView();
        AppLogger.logVerbose(TAG, "ImagePickerFragment==onDestroyView", new Object[0]);
        if (this.deleteReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.deleteReceiver);
            this.deleteReceiver = null;
        }
        CompressManager compressManager = this.permissionManager;
        if (compressManager != null) {
            compressManager.cancel();
        }
        ThreadUtils.removeMainCallbacks(this.updateRunnable);
        if (!TextUtils.isEmpty(this.compressedPath)) {
            FileUtils.deleteFile(new File(this.compressedPath));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logVerbose(TAG, "ImagePickerFragment==onPause", new Object[0]);
    }

    /**
     * Does nothing if a receiver is already registered, so repeated taps on images register only
     * one.
     */
    public final void registerDeleteReceiver() {
        if (this.deleteReceiver != null) {
            return;
        }
        this.deleteReceiver = new DeleteReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.deleteReceiver, new IntentFilter("action.operation.show.delete"));
    }

    public void checkStoragePermission() {
        // Android 11 and later need all-files access, and older versions need the regular storage
        // permission. With access granted, permissionManager.finishCompress(false) is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean isAllFilesAccessGranted = PermissionCheckUtil.isAllFilesAccessGranted();
            AppLogger.logVerbose(TAG, "handleMessage showAllFilesAccessPermission:" + isAllFilesAccessGranted, new Object[0]);
            if (!isAllFilesAccessGranted) {
                showAllFilesAccessDialog();
                return;
            } else {
                this.permissionManager.finishCompress(false);
                return;
            }
        }
        AppLogger.logVerbose(TAG, "handleMessage verifyStoragePermissions:", new Object[0]);
        if (PermissionUtils.checkStoragePermission(getActivity())) {
            if (this.permissionDialogShown) {
                AthenaUtil.logAction(StatEvents.whatsappSuccess, null);
            }
            this.permissionManager.finishCompress(false);
        } else if (this.shouldShowRationale) {
            AthenaUtil.logAction(StatEvents.whatsappDialogShow, null);
        }
    }

    /**
     * The dialog is built once. Back or cancel finishes getActivity(); confirm requests access with request
     * code 1001.
     */
    public final void showAllFilesAccessDialog() {
        if (this.allFilesDialog == null) {
            this.allFilesDialog = new GuideDialog(getActivity(), getString(R.string.premission_action, getString(R.string.premission_allfile_access)));
            this.allFilesDialog.setButtonListener(new PermissionDialogListener());
        }
        this.allFilesDialog.setOnKeyListener(new BackKeyListener());
        this.allFilesDialog.setCanceledOnTouchOutside(true);
        if (!getActivity().isFinishing() && !this.allFilesDialog.isShowing()) {
            DialogUtil.showDialogSafely(this.allFilesDialog);
        }
    }

    /**
     * A grantResults entry of 0 means granted. shouldShowRationale keeps the value from the last
     * denied permission. False after a denial is the case where the system no longer prompts, so a
     * dialog naming the denied permissions is shown instead; otherwise getActivity() finishes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder denied = new StringBuilder();
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            allGranted = allGranted && granted;
            if (!granted) {
                // Each denied permission overwrites this value, so it ends up holding the value
                // for the last denied permission.
                this.shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                denied.append(PermissionHelper.getPermissionLabel(permissions[i], getActivity()));
                denied.append(",");
            }
        }
        String deniedText = denied.toString();
        if (allGranted) {
            this.permissionManager.finishCompress(false);
        } else if (!this.shouldShowRationale) {
            // Drops the trailing comma, so "A,B," becomes "A,B". A string of two characters or
            // fewer is used as it is.
            this.permissionDialog = (GuideDialog) PermissionHelper.createPermissionDialog(getString(R.string.need_permission_reminder, deniedText.length() > 2 ? deniedText.substring(0, deniedText.length() - 1) : deniedText), permissions, getActivity());
            this.permissionDialog.setCancelListener(new DialogDismissListener());
            if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
            DialogUtil.showDialogSafely(this.permissionDialog);
            this.permissionDialogShown = true;
            DialogUtils.dismissDialog(this.permissionDialog);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Reloads the localised title and rebinds the list. It does nothing before the fragment is
     * added or the views exist.
     */
    public void refresh() {
        if (isAdded()) {
            View view = this.toolBarLayout;
            if (view != null) {
                setTitleText(view, getString(R.string.img_compress_main_title));
            }
            PickerAdapter pickerAdapter = this.adapter;
            if (pickerAdapter != null && this.compressButton != null) {
                pickerAdapter.notifyDataSetChanged();
                updateCompressButton(this.adapter.getTotalSelectedSize());
            }
        }
    }

    public class PermissionDialogListener implements GuideDialog.ButtonListener {
        @Override
        public void onConfirm() {
            // Request code 1001 is the code under which the result of this request comes back.
            AllFilesAccessGuide.requestStoragePermission(ImgPickerFragment.this.getActivity(), 1001);
            ImgPickerFragment.this.allFilesDialog.dismiss();
        }

        @Override
        public void onCancel() {
            ImgPickerFragment.this.allFilesDialog.dismiss();
            ImgPickerFragment.this.getActivity().finish();
        }
    }

    public class DialogDismissListener implements GuideDialog.OnCancelListener {
        @Override
        public void onCancel() {
            ImgPickerFragment.this.getActivity().finish();
        }
    }

    public class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Key code 4 is the back key; only the first event of a held press finishes getActivity().
            // Returning false lets the dialog handle the key too.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                ImgPickerFragment.this.allFilesDialog.dismiss();
                ImgPickerFragment.this.getActivity().finish();
                return false;
            }
            return false;
        }
    }

    /**
     * Handles clicks by view id. Back goes back, the title button opens ImgRestoreActivity,
     * tv_compress starts compression, and tv_compressed opens ImgCmpedActivity. Both started
     * activities get utm_source when the host is ImgCompressMainActivity.
     */
    public class ClickHandler extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View view) {
            ImgPickerFragment fragment = ImgPickerFragment.this;
            ComponentActivity activity = fragment.getActivity();
            int id = view.getId();
            if (id != R.id.back) {
                if (id != R.id.iv_title_btn) {
                    if (id != R.id.tv_compress) {
                        if (id == R.id.tv_compressed) {
                            Intent intent = new Intent(fragment.getActivity(), ImgCmpedActivity.class);
                            if (fragment.getActivity() instanceof ImgCompressMainActivity) {
                                intent.putExtra("utm_source", ((ImgCompressMainActivity) fragment.getActivity()).source);
                            }
                            fragment.getActivity().startActivity(intent);
                            return;
                        }
                        return;
                    }
                    fragment.startCompress(view);
                    EasyTracker.getInstance().sendEvent("ImgPickerFragment_compress", null);
                    return;
                }
                Intent intent = new Intent(fragment.getActivity(), ImgRestoreActivity.class);
                if (fragment.getActivity() instanceof ImgCompressMainActivity) {
                    intent.putExtra("utm_source", ((ImgCompressMainActivity) fragment.getActivity()).source);
                }
                fragment.getActivity().startActivity(intent);
                return;
            }
            activity.onBackPressed();
        }
    }

    /**
     * Enabled only for a positive total, and the label adds an estimated saving of 70%. For
     * example, 3,000,000 bytes selected shows "(save 2.1 MB)" through Formatter.formatFileSize. A
     * total of 0 or less shows the plain label.
     */
    public final void updateCompressButton(long j) {
        TextView textView;
        int i;
        int i2;
        if (j > 0) {
            i = 1;
        } else {
            i = j == 0 ? 0 : -1;
        }
        boolean hasSelection = i > 0;
        if (hasSelection) {
            i2 = 1;
        } else {
            i2 = 0;
        }
        this.compressButton.setEnabled(hasSelection);
        if (i2 != 0) {
            textView = this.compressButton;
            textView.setText(getString(R.string.img_compress_main_cmp_dis_btn) + "(save " + Formatter.formatFileSize(getContext(), (j * 7) / 10) + ")");
            return;
        }
        textView = this.compressButton;
        textView.setText(R.string.img_compress_main_cmp_dis_btn);
    }
}
