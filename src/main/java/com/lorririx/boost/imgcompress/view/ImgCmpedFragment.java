/*
 * Shows compressed-image records as a three-column grid under full-width header rows grouped by
 * compression time. loadRunnable reads the records from the database, drops those with no current
 * path or no file on disk, and groups the rest with groupBeans on the main thread. The resulting
 * map feeds ImgCmpedAdapter.setData. The adapter keeps the full map in groupedData and the visible
 * rows in dataList, and a header expands or collapses by splicing its images into that list.
 * Tapping an image registers DeleteReceiver and opens ImageBrowseFragment, and a delete broadcast
 * then removes the image from both structures.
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
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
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
import com.lorririx.boost.imgcompress.othermodel.ImgCmpDbBean;
import com.lorririx.boost.imgcompress.othermodel.StatEvents;
import com.lorririx.boost.imgcompress.widget.GuideDialog;
import com.superstorm.cleanmaster.R;

import app.permission.util.AllFilesAccessGuide;
import app.permission.util.AppLogger;
import app.permission.util.DebouncedClickListener;
import app.permission.util.DensityUtil;
import app.permission.util.DeviceUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ImgCmpedFragment extends Fragment {
	public static final String TAG = ImgCmpedFragment.class.getSimpleName();

	/**
	 * Static, so one lock is shared by every holder and every instance of this fragment; a tap
	 * sets it and a delayed task clears it 800 ms later, dropping rapid repeat taps.
	 */
	public static boolean clickLocked = false;

	public LottieAnimationView loadingView;
	public View emptyView;
	public View toolBarLayout;
	public ImgCmpedAdapter adapter;
	public RecyclerView recyclerView;
	public BroadcastReceiver deleteReceiver;
	public String language;
	public RelativeLayout topLayout;
	/**
	 * Static like rationaleAllowed, so both keep their values across fragment instances; set once
	 * the permission reminder dialog is shown, and read by checkPermissions before it logs the
	 * granted event.
	 */
	public static boolean permissionRequested = false;
	/**
	 * Overwritten in onRequestPermissionsResult with whether the system would still show a
	 * rationale for a denied permission; false there leads to the reminder dialog instead of
	 * finishing the activity.
	 */
	public static boolean rationaleAllowed = true;
	/**
	 * Set by loadRunnable to the latest grouping and handed to the adapter, which stores the same
	 * map reference.
	 */
	public SimpleArrayMap<Bean, ArrayList<Bean>> groupedData;
	public GuideDialog allFilesDialog;
	public GuideDialog permissionDialog;
	/**
	 * needLoad is set in onCreate; dataLoaded turns true once loadRunnable's result reaches the
	 * adapter, after which onStart stops running permission checks.
	 */
	public boolean needLoad = true;
	public boolean dataLoaded;

	/**
	 * Serves both row types. Header rows (key 1) use dateView, descView, expandView and
	 * dividerView, and image rows use imageLayout, imageView and sizeView; views missing from the
	 * inflated layout stay null.
	 */
	public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final ImgCmpedAdapter adapter;

		public TextView dateView;
		public TextView descView;
		public ImageView expandView;
		public View dividerView;

		public RelativeLayout imageLayout;
		public ImageView imageView;
		public TextView sizeView;
		public RecyclerView recyclerView;

		public int imageSize;

		/**
		 * The row's current item, read back by onClick to choose between opening the browser and
		 * toggling a group.
		 */
		public Bean boundBean;

		public ImageViewHolder(View itemView, ImgCmpedAdapter adapter, RecyclerView recyclerView) {
			super(itemView);
			this.adapter = adapter;
			this.recyclerView = recyclerView;
			this.dateView = itemView.findViewById(R.id.date);
			this.descView = itemView.findViewById(R.id.tv_title_desc);
			this.expandView = itemView.findViewById(R.id.image_expand);
			this.dividerView = itemView.findViewById(R.id.imagegroup_divider);

			this.imageLayout = itemView.findViewById(R.id.image_layout);
			this.imageView = itemView.findViewById(R.id.image);
			this.sizeView = itemView.findViewById(R.id.size);

			// The null checks let the same constructor serve the image layout; the whole row also
			// listens for clicks.
			if (this.expandView != null) {
				this.expandView.setOnClickListener(this);
			}
			if (this.dateView != null) {
				this.dateView.setOnClickListener(this);
			}
			itemView.setOnClickListener(this);

			// Thumbnail edge in pixels (76 dp), passed to Glide as the decode size.
			this.imageSize = DensityUtil.dpToPx(MainApplication.getInstance(), 76f);
		}

		public final void bind(Fragment fragment, Bean data, int index) {
			Context context = fragment.getContext();
			boundBean = data;
			// Key 1 marks a header whose payload is a ScanProgress; any other key is handled as an
			// image whose payload is an ImageBean.
			if (data.key == 1) {
				if (index == 0) {
					dividerView.setVisibility(View.GONE);
				} else {
					dividerView.setVisibility(View.VISIBLE);
				}
				Bean.ScanProgress progress = (Bean.ScanProgress) data.payload;
				dateView.setText(progress.key);
				// Rotation 0 means an expanded group and 180 a collapsed one, matching what
				// onClick sets when toggling.
				expandView.setRotation(progress.enabled ? 0 : 180);
				// timestamp holds the bytes the group saved, summed from orgSize minus curSize in
				// groupBeans, and is shown as a formatted size.
				descView.setText(context.getString(R.string.home_app_img_compress_scan_desc, Formatter.formatFileSize(context, progress.timestamp)));
			} else {
				GridLayoutManager layoutManager = null;
				// A layout manager of another type fails the cast and stays null, which ends in
				// the IllegalStateException below; span indexes need the grid.
				try {
					layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
				} catch (Exception e) {
				}
				if (layoutManager instanceof GridLayoutManager) {
				} else {
					throw new IllegalStateException();
				}

				GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
				// Column 0, 1 or 2 of the three-span grid. Headers take all three spans, so image
				// columns restart after each header.
				int spanIndex = lookup.getSpanIndex(index, 3);
				int notchWidth = NotchUtils.getNotchWidth(context);
				// Outer columns get 16 dp plus the notch width on the screen-edge side and 4 dp
				// inside, and the middle column gets 10 dp on each side. In right-to-left layouts
				// column 2 sits at the left edge, so the sides swap.
				if (DeviceUtils.isRtlLayout()) {
					if (spanIndex == 2) {
						imageLayout.setPadding(notchWidth + DeviceUtils.dpToPx(context, 16), 0, DeviceUtils.dpToPx(context, 4), 0);
					} else if (spanIndex == 0) {
						imageLayout.setPadding(DeviceUtils.dpToPx(context, 4), 0, notchWidth + DeviceUtils.dpToPx(context, 16), 0);
					} else {
						imageLayout.setPadding(DeviceUtils.dpToPx(context, 10), 0, DeviceUtils.dpToPx(context, 10), 0);
					}
				} else if (spanIndex == 0) {
					imageLayout.setPadding(notchWidth + DeviceUtils.dpToPx(context, 16), 0, DeviceUtils.dpToPx(context, 4), 0);
				} else if (spanIndex == 2) {
					imageLayout.setPadding(DeviceUtils.dpToPx(context, 4), 0, notchWidth + DeviceUtils.dpToPx(context, 16), 0);
				} else {
					imageLayout.setPadding(DeviceUtils.dpToPx(context, 10), 0, DeviceUtils.dpToPx(context, 10), 0);
				}

				Bean.ImageBean image = (Bean.ImageBean) data.payload;
				int size = this.imageSize;
				// RESOURCE caches the resized, cropped thumbnail rather than the source file.
				Glide.with(context).load(image.path).placeholder(R.drawable.ic_backgroud_image).override(size, size).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(this.imageView);
				sizeView.setText(Formatter.formatFileSize(context, image.size));
			}
		}

		@Override
		public void onClick(final View view) {
			int clickedViewId = view.getId();
			// Taps on the date text or the arrow toggle the group. Any other tap goes through the
			// shared lock and opens the browser only when it hits the root view of an image row.
			if (clickedViewId != R.id.date && clickedViewId != R.id.image_expand) {
				if (clickLocked) {
					return;
				}
				AppLogger.logVerbose(TAG, "click ===========", new Object[]{});
				clickLocked = true;
				ThreadUtils.runDelayed(new Runnable() {
					@Override
					public void run() {
						clickLocked = false;
					}
				}, 800);
				if (view == itemView && boundBean.key == 2) {
					ImgCmpedActivity activity = (ImgCmpedActivity) adapter.fragment.getActivity();
					Bean.ImageBean image = (Bean.ImageBean) boundBean.payload;
					// Registered before the browser opens so that its delete broadcasts reach
					// removeDeletedImage; later taps keep the existing receiver.
					adapter.fragment.registerDeleteReceiver();

					int idx = 0;
					// Counts the images of every group, collapsed ones included, to size the array
					// passed to the browser.
					int groupCount = adapter.groupedData.size();
					for (int i = 0; i < groupCount; i++) {
						idx += adapter.groupedData.valueAt(i).size();
					}
					if (idx > 0) {
						Bean.ImageBean[] imageBeans = new Bean.ImageBean[idx];
						idx = 0;
						// Walks groups from the last index to the first, the order setData lays
						// them out, so the browser's sequence matches the grid.
						for (int i = adapter.groupedData.size() - 1; i >= 0; i--) {
							for (Bean k : adapter.groupedData.valueAt(i)) {
								imageBeans[idx++] = (Bean.ImageBean) k.payload;
							}
						}
						activity.setContentFragment(ImageBrowseFragment.newInstance(imageBeans, image));
					}
					return;
				}
				return;
			}
			// Disabled for 100 ms so a double tap cannot splice the same group twice.
			view.setClickable(false);
			Bean.ScanProgress progress = (Bean.ScanProgress) boundBean.payload;
			if (expandView != null) {
				expandView.setRotation(progress.enabled ? 180f : 0f);
			}
			// An expanded group's images sit directly after its header in dataList, which the
			// index + 1 removal relies on. Example: a header at 4 with 3 images removes rows 5, 6
			// and 7 and notifies the range (5, 3).
			int index = adapter.dataList.indexOf(boundBean);
			ArrayList<Bean> values = adapter.groupedData.get(boundBean);
			if (progress.enabled) {
				for (int i = 0; i < values.size(); i++) {
					adapter.dataList.remove(index + 1);
				}
				adapter.notifyItemRangeRemoved(index + 1, values.size());
			} else {
				adapter.dataList.addAll(index + 1, values);
				adapter.notifyItemRangeInserted(index + 1, values.size());
			}
			// Flipped after the list change so that the next tap and the next bind see the new
			// state.
			progress.enabled = !progress.enabled;
			ThreadUtils.postMainDelayed(new Runnable() {
				@Override
				public void run() {
					view.setClickable(true);
				}
			}, 100);
		}
	}

	/**
	 * Flattens the grouped map into the rows RecyclerView shows. The holder's onClick and
	 * removeDeletedImage edit dataList and groupedData directly and send their own range
	 * notifications.
	 */
	public static class ImgCmpedAdapter extends RecyclerView.Adapter<ImageViewHolder> {
		/**
		 * Visible rows in display order: each header, followed by its images when the group is
		 * expanded.
		 */
		public final ArrayList<Bean> dataList = new ArrayList();
		public final ImgCmpedFragment fragment;
		public SimpleArrayMap<Bean, ArrayList<Bean>> groupedData;
		public RecyclerView recyclerView;
		/**
		 * Total size in bytes of the images marked checked.
		 */
		public long totalSize;

		public ImgCmpedAdapter(ImgCmpedFragment fragment, RecyclerView recyclerView) {
			this.fragment = fragment;
			this.recyclerView = recyclerView;
		}

		@Override
		public int getItemCount() {
			return this.dataList.size();
		}

		/**
		 * Bean.key doubles as the view type and picks the layout below: 1 for headers, any other
		 * value for images.
		 */
		@Override
		public int getItemViewType(int position) {
			return this.dataList.get(position).key;
		}

		@Override
		public void onBindViewHolder(ImageViewHolder holder, int position) {
			holder.bind(this.fragment, this.dataList.get(position), position);
		}

		@Override
		public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ImageViewHolder(
					LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.rv_item_image_cmped_group : R.layout.rv_item_image_cmped_pic, parent, false), this, this.recyclerView);
		}

		/**
		 * Rebuilds dataList from scratch and recounts totalSize. A null map is stored as an empty
		 * one, so updateTotalSize and the click handlers can still read groupedData.
		 */
		public final void setData(SimpleArrayMap<Bean, ArrayList<Bean>> data) {
			this.groupedData = data;
			if (data == null) {
				this.groupedData = new SimpleArrayMap<>();
			}
			this.dataList.clear();
			if (!(data == null || data.isEmpty())) {
				// Walks map indexes from last to first. Every header is listed, but its images
				// only when the group is enabled.
				for (int i = data.size() - 1; i >= 0; i--) {
					Bean date = data.keyAt(i);
					this.dataList.add(date);
					if (((Bean.ScanProgress) date.payload).enabled) {
						this.dataList.addAll(data.valueAt(i));
					}
				}
			}
			notifyDataSetChanged();
			updateTotalSize(null);
		}

		/**
		 * A null argument recounts from groupedData, and a value adds a delta. Example: checked
		 * images of 100 and 250 bytes give 350; deleting the 100-byte one passes -100 and leaves
		 * 250.
		 */
		public final void updateTotalSize(Long increase) {
			if (increase == null) {
				this.totalSize = 0;
				int size = this.groupedData.size();
				for (int i = 0; i < size; i++) {
					Iterator it = this.groupedData.valueAt(i).iterator();
					while (it.hasNext()) {
						Bean.ImageBean imageBean = (Bean.ImageBean) ((Bean) it.next()).payload;
						if (imageBean.checked) {
							this.totalSize += imageBean.size;
						}
					}
				}
				return;
			}
			this.totalSize += increase;
		}
	}

	/**
	 * Stores what under key.data and showLoading under key_from in the arguments bundle.
	 */
	public static ImgCmpedFragment newInstance(int what, boolean showLoading) {
		ImgCmpedFragment fragment = new ImgCmpedFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("key.data", what);
		bundle.putBoolean("key_from", showLoading);
		fragment.setArguments(bundle);
		return fragment;
	}

	public final void initViews(View view) {
		toolBarLayout = view.findViewById(R.id.layout_tool_bar);
		setToolbarTitle(toolBarLayout, getString(R.string.img_compress_cmped_title));

		ViewGroup toolBar = view.findViewById(R.id.tool_bar);
		loadingView = view.findViewById(R.id.image_lottie);
		emptyView = view.findViewById(R.id.no_image);
		topLayout = view.findViewById(R.id.rl_img_cmped_top);
		// The animation runs until a result reaches the adapter, either in the task below or in
		// loadRunnable.
		loadingView.playAnimation();
		long time = System.currentTimeMillis();

		ViewClickListener clickListener = new ViewClickListener();
		view.findViewById(R.id.back).setOnClickListener(clickListener);
		view.findViewById(R.id.tv_restore_btn).setOnClickListener(clickListener);

		recyclerView = view.findViewById(R.id.recycler_view);
		adapter = new ImgCmpedAdapter(this, recyclerView);
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
		layoutManager.setSpanSizeLookup(new GroupSpanSizeLookup());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		// On a worker thread with needLoad true, the task does nothing more, and loading is left
		// to loadRunnable. On the main thread it passes its own groupedData field, not the
		// fragment's, to the adapter.
		ThreadUtils.execute(new Runnable() {
			private SimpleArrayMap<Bean, ArrayList<Bean>> groupedData;

			@Override
			public void run() {
				Thread current = Thread.currentThread();
				Looper mainLooper = Looper.getMainLooper();
				if (current == mainLooper.getThread()) {
					// update ui
					adapter.setData(groupedData);
					loadingView.setVisibility(View.GONE);
					loadingView.cancelAnimation();
					if (this.groupedData == null || this.groupedData.size() == 0) {
						showEmptyView();
					}
				} else if (!needLoad) {
					// With needLoad false, the task re-posts itself so that its second run takes
					// the main-thread branch above.
					ThreadUtils.runOnMainThread(this);
				}
			}
		});
	}

	/**
	 * Used when a load yields no groups and when the last row is deleted.
	 */
	public final void showEmptyView() {
		// show empty state
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
		if (recyclerView != null) {
			recyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog is built once and reused. The key listener and outside-touch cancel are set again
	 * on each call, and the dialog is shown only while the activity is not finishing and the
	 * dialog is not already showing.
	 */
	public final void showAllFilesAccessDialog() {
		if (allFilesDialog == null) {
			allFilesDialog = new GuideDialog(getActivity(), getString(R.string.premission_action, getString(R.string.premission_allfile_access)));
			allFilesDialog.setButtonListener(new PermissionDialogListener());
		}
		allFilesDialog.setOnKeyListener(new BackKeyListener());
		allFilesDialog.setCanceledOnTouchOutside(true);
		if (!getActivity().isFinishing() && !allFilesDialog.isShowing()) {
			DialogUtil.showDialogSafely(allFilesDialog);
		}
	}

	/**
	 * Confirm asks for all-files access with request code 1001; cancel closes the dialog and
	 * finishes the host activity.
	 */
	public class PermissionDialogListener implements GuideDialog.ButtonListener {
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

	/**
	 * Back on the all-files dialog finishes the host activity as well as dismissing the dialog.
	 */
	public class BackKeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// A repeat count of 0 acts only on the first event of a press.
			// Returning false leaves the default key handling in place.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getRepeatCount() == 0) {
					allFilesDialog.dismiss();
					getActivity().finish();
				}
			}
			return false;
		}
	}

	public final void setToolbarTitle(View toolbar, String title) {
		((TextView) toolbar.findViewById(R.id.title)).setText(title);
	}

	/**
	 * Groups records into header beans mapped to lists of image beans in one pass. A record whose
	 * cmpTime was already seen joins the current group, so records sharing a time must be adjacent
	 * for each time to get one header. Any exception returns null, which setData treats as an
	 * empty map.
	 */
	public final SimpleArrayMap<Bean, ArrayList<Bean>> groupBeans(List<ImgCmpDbBean> ds) {
		try {
			// Locks on the fragment, so concurrent calls build their maps one at a time.
			synchronized (this) {
				Iterator it;
				ArrayList<String> dateValues = new ArrayList();
				ArrayList<Bean> dataList = new ArrayList();
				SimpleArrayMap<Bean, ArrayList<Bean>> map = new SimpleArrayMap<>();
				it = ds.iterator();
				Bean.ImageBean imgBean;
				Bean dean = null;
				Bean.ScanProgress scanProgress = null;
				int index = 0;
				// Example: times A, A, B give header A, expanded, with two images, and header B,
				// collapsed, with one.
				while (it.hasNext()) {
					ImgCmpDbBean ia = (ImgCmpDbBean) it.next();
					if (dateValues.contains(ia.cmpTime)) {
						index++;
						scanProgress.target = index;
						// For a repeat time, target takes the running image count and timestamp
						// adds this record's saving.
						scanProgress.timestamp += ia.orgSize - ia.curSize;
						dataList.add(new Bean(2, imgBean = new Bean.ImageBean(dean, ia.curSize, ia.curPath, ia.curPath)));
					} else if (scanProgress == null) {// first
						// The first record opens the first group, which starts expanded.
						index = 1;
						scanProgress = new Bean.ScanProgress(ia.cmpTime, 0, null, ia.orgSize - ia.curSize);
						scanProgress.enabled = true;
						dean = new Bean(1, scanProgress);
						dateValues.add(ia.cmpTime);
						dataList.add(new Bean(2, new Bean.ImageBean(dean, ia.curSize, ia.curPath, ia.curPath)));
					} else {
						index = 1;
						// A new time stores the finished group before its list is replaced.
						map.put(dean, dataList);
						dateValues.add(ia.cmpTime);
						dataList = new ArrayList();
						scanProgress = new Bean.ScanProgress(ia.cmpTime, 0, null, ia.orgSize - ia.curSize);
						// Every group after the first starts collapsed.
						scanProgress.enabled = false;
						dean = new Bean(1, scanProgress);
						dataList.add(new Bean(2, new Bean.ImageBean(dean, ia.curSize, ia.curPath, ia.curPath)));
					}
				}
				// The loop never stores the last group, so it is added here; an empty input leaves
				// dean null and returns an empty map.
				if (!(dean == null)) {
					if (dataList.size() >= 1) {
						map.put(dean, dataList);
					}
				}
				return map;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Registers at most once while deleteReceiver is set. onDestroyView unregisters the receiver
	 * and clears the field, so a tap on a recreated view registers it again.
	 */
	public final void registerDeleteReceiver() {
		if (deleteReceiver == null) {
			deleteReceiver = new DeleteReceiver();
			Context context = getContext();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action.operation.show.delete");
			LocalBroadcastManager.getInstance(context).registerReceiver(deleteReceiver, filter);
		}
	}

	public class DeleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			AppLogger.logVerbose(TAG, "has receiver ImageBrowse delete data!", new Object[]{});
			// The deleted image's path arrives under key.data.
			removeDeletedImage(intent.getStringExtra("key.data"));
		}
	}

	/**
	 * isAdded guards getString, which needs the fragment to be attached.
	 */
	public void refreshTitle() {
		if (isAdded()) {
			if (toolBarLayout != null) {
				setToolbarTitle(toolBarLayout, getString(R.string.image));
			}
			if (adapter == null) {
				return;
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Removes the image with a matching path from every group in groupedData, then from the
	 * visible rows, and sends the matching RecyclerView notification. Any exception is caught at
	 * the end and stops the update.
	 */
	public final void removeDeletedImage(String path) {
		try	{
			// A null or empty path returns before anything changes.
			if (TextUtils.isEmpty(path)) {
				AppLogger.logVerbose(TAG, "has receiver ImageBrowse delete  but uri is null !", new Object[]{});
				return;
			}
			Bean grouBean = null;
			int groupIndex = 0;
			Bean imageBean = null;

			int N = adapter.groupedData.size();
			Bean.ImageBean image;
			Bean.ScanProgress progress;
			while (true) {
				if (groupIndex >= N) {
					break;
				}
				ArrayList<Bean> list = adapter.groupedData.valueAt(groupIndex);
				AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove value1 :" + list.size(), new Object[]{});
				Bean dateBean = adapter.groupedData.keyAt(groupIndex);
				Iterator it = list.iterator();
				progress = (Bean.ScanProgress) dateBean.payload;
				while (it.hasNext()) {
					Bean bean = (Bean) it.next();
					image = (Bean.ImageBean) bean.payload;

					// A match lowers target, and also count when the image was checked. If several
					// beans match, all are removed and the last one is kept in imageBean.
					if (TextUtils.equals(path, image.path)) {
						AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove uri:" + path, new Object[]{});
						if (image.checked) {
							progress.count--;
						}
						progress.target--;
						it.remove();
						imageBean = bean;
					}
				}
				AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove value2 :" + list.size(), new Object[]{});
				// A group left empty is recorded so that its header can be dropped below.
				if (list.isEmpty()) {
					grouBean = dateBean;
				}
				groupIndex++;
			}

			// No match means nothing changed, so the adapter is left alone.
			if (imageBean == null) {
				return;
			}
			image = (Bean.ImageBean) imageBean.payload;
			if (image.checked) {
				adapter.updateTotalSize(-image.size);
			}

			int removed;
			int index;
			// For an emptied group, the header leaves both the map and the list, and the deleted
			// image is removed too if it followed the header (expanded group). Example: a header
			// at 6 with its only image at 7 removes both and notifies (6, 2); a collapsed group
			// notifies (6, 1).
			if (grouBean != null) {
				String format = "adapter.originalBeanMap.remove";
				String obj = TAG;
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(" receiver ImageBrowse delete remove  ").append(format);
				ArrayList<Bean> remove = adapter.groupedData.remove(grouBean);
				stringBuilder.append(String.valueOf(remove));
				AppLogger.logVerbose(obj, stringBuilder.toString(), new Object[]{});

				index = adapter.dataList.indexOf(grouBean);
				if (index < 0) {
					// setData lists every header, so a header missing from dataList throws here
					// and the catch below takes over.
					throw new IllegalStateException();
				}
				AppLogger.logVerbose(TAG, " receiver ImageBrowse delete remove     adapter.dataList.remove" + index, new Object[0]);
				adapter.dataList.remove(index);
				removed = 1;
				if (adapter.dataList.size() > index) {
					if (adapter.dataList.get(index) == imageBean) {
						adapter.dataList.remove(index);
						removed = 2;
					}
				}
				adapter.notifyItemRangeRemoved(index, removed);
			} else {
				// If the group still has images, the row is removed only when it is visible; in a
				// collapsed group indexOf returns -1 and only the model changes.
				index = adapter.dataList.indexOf(imageBean);
				if (index >= 0) {
					adapter.dataList.remove(index);
					adapter.notifyItemRemoved(index);
				}
			}
			AppLogger.logVerbose(TAG, "adapter.dataList：" + adapter.dataList.isEmpty(), new Object[0]);
			// An empty list here means the last group is gone.
			if (adapter.dataList.isEmpty()) {
				showEmptyView();
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Headers span all three columns, and each image takes one.
	 */
	public class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
		@Override
		public int getSpanSize(int position) {
			return adapter.getItemViewType(position) == 1 ? 3 : 1;
		}
	}

	/**
	 * Android 11 (R) and later require all-files access and show the guide dialog when it is
	 * missing. Earlier versions only log: the granted event when storage permission is held and
	 * the reminder dialog was shown before, or the dialog event when permission is denied while a
	 * rationale can still be shown.
	 */
	public void checkPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			boolean showAllFilesAccessPermission = PermissionCheckUtil.isAllFilesAccessGranted();
			AppLogger.logVerbose(TAG, "handleMessage showAllFilesAccessPermission:" + showAllFilesAccessPermission, new Object[]{});
			if (!showAllFilesAccessPermission) {
				showAllFilesAccessDialog();
			}
		} else if (PermissionUtils.checkStoragePermission(getActivity())) {
			AppLogger.logVerbose(TAG, "handleMessage verifyStoragePermissions:", new Object[]{});
			if (!permissionRequested) {
				return;
			}
			AthenaUtil.logAction(StatEvents.whatsappSuccess, null);
		} else {
			AppLogger.logVerbose(TAG, "handleMessage verifyStoragePermissions:", new Object[]{});
			if (rationaleAllowed) {
				AthenaUtil.logAction(StatEvents.whatsappDialogShow, null);
			}
		}
	}

	/**
	 * Debounced handling for the toolbar back button and the restore button.
	 */
	public class ViewClickListener extends DebouncedClickListener {
		@Override
		public void onDebouncedClick(View v) {
			ComponentActivity activity = getActivity();
			int id = v.getId();
			if (id == R.id.back) {
				activity.onBackPressed();
			} else if (id == R.id.tv_restore_btn) {
				// Request code 1002 is the code that onActivityResult reloads on.
				activity.startActivityForResult(new Intent(activity, ImgRestoreActivity.class), 1002);
			}
		}
	}

	/**
	 * Returns early when there is no activity or the activity is closing, because the database
	 * lookup below takes the activity as its context.
	 */
	public Runnable loadRunnable = new Runnable() {
		@Override
		public void run() {
			if (getActivity() == null) {
				return;
			}
			if (getActivity() != null) {
				if (getActivity().isDestroyed() || getActivity().isFinishing()) {
					return;
				}
			}

			List<ImgCmpDbBean> dbBeans = ImgCmpRecDataBase.getInstance(getActivity()).getImgCmpDao().getAll();
			// Drops records with no current path or whose compressed file no longer exists, so
			// each shown row points at a file on disk.
			for (ListIterator<ImgCmpDbBean> it = dbBeans.listIterator(); it != null && it.hasNext(); ) {
				ImgCmpDbBean dbBean = it.next();
				if (TextUtils.isEmpty(dbBean.curPath)) {
					it.remove();
					continue;
				}
				File file = new File(dbBean.curPath);
				if (!file.exists()) {
					it.remove();
				}
			}
			final List<ImgCmpDbBean> list = dbBeans;
			ThreadUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Grouping runs on the main thread, and dataLoaded is set before the adapter
					// refresh; the adapter created in initViews must exist by this point.
					groupedData = groupBeans(list);
					dataLoaded = true;
					adapter.setData(groupedData);
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
						loadingView.cancelAnimation();
					}
					// A null map from a grouping failure also shows the empty view.
					if (groupedData == null || groupedData.size() == 0) {
						showEmptyView();
					}
				}
			});
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the restore request code set in ViewClickListener; the reload runs loadRunnable
		// through ThreadUtils.execute.
		if (requestCode == 1002) {
			// 从还原页返回后重新加载数据
			ThreadUtils.execute(loadRunnable);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String languageNew = getResources().getConfiguration().locale.getLanguage();
		// checkLanguageChanged stores the new language, so only the first notification after a
		// change returns false and gets logged.
		if (!checkLanguageChanged()) {
			AppLogger.logVerbose(TAG, "onConfigurationChanged==languageNew:" + languageNew, new Object[]{});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast requires the host to be ImgCmpedActivity.
		super.onCreate(savedInstanceState);
		((ImgCmpedActivity) getActivity()).addItem(ImgCmpedFragment.class.getCanonicalName(), R.color.white);

		needLoad = true;

		Bundle bundle;
		if (savedInstanceState == null) {
			bundle = getArguments();
			if (bundle != null) {
				bundle.getInt("key.data");
			}
		}
		// loadRunnable starts 1000 ms after creation.
		ThreadUtils.runDelayed(loadRunnable, 1000);
		// Baseline that checkLanguageChanged compares against.
		language = getResources().getConfiguration().locale.getLanguage();
		AppLogger.logVerbose(TAG, "ImagePickerFragment==onCreate", new Object[]{});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_img_cmped, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppLogger.logVerbose(TAG, "ImagePickerFragment==onDestroyView", new Object[]{});
		// Clearing deleteReceiver lets registerDeleteReceiver register again if the view is
		// recreated.
		if (deleteReceiver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deleteReceiver);
			deleteReceiver = null;
		}
		if (loadingView != null) {
			loadingView.cancelAnimation();
		}
		if (permissionDialog != null) {
			DialogUtils.dismissDialog(permissionDialog);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLogger.logVerbose(TAG, "ImagePickerFragment==onPause", new Object[]{});
	}

	/**
	 * Builds a comma-separated label list of the denied permissions and trims the trailing comma
	 * when the list is longer than two characters ("Storage," becomes "Storage"). rationaleAllowed
	 * ends up holding the value for the last denied permission.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean allGranted = true;
		StringBuilder builder = new StringBuilder();

		for (int i = 0, N = permissions.length; i < N; i++) {
			boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			allGranted = allGranted && granted;
			if (!granted) {
				rationaleAllowed = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
				builder.append(PermissionHelper.getPermissionLabel(permissions[i], getActivity()));
				builder.append(",");
			}
		}
		String permissionNames = builder.toString();
		// If every permission was granted, or the result is empty, the screen stays as it is.
		if (allGranted) {
			return;
		}
		// With no rationale left, a reminder dialog lists the permissions, finishes the activity
		// when cancelled, and sets permissionRequested once shown; otherwise the activity finishes
		// right away.
		if (!rationaleAllowed) {
			permissionDialog = (GuideDialog) PermissionHelper.createPermissionDialog(getString(
					R.string.need_permission_reminder, permissionNames.length() > 2 ? permissionNames.substring(0, permissionNames.length() - 1) : permissionNames), permissions, getActivity());
			permissionDialog.setCancelListener(new FinishOnDismissListener());
			if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
				DialogUtil.showDialogSafely(permissionDialog);
				permissionRequested = true;
			}
		} else {
			getActivity().finish();
		}
	}

	public class FinishOnDismissListener implements GuideDialog.OnCancelListener {
		@Override
		public void onCancel() {
			getActivity().finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLogger.logVerbose(TAG, "ImagePickerFragment==onResume language:", new Object[]{});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Permission checks repeat on every start until data has loaded.
		if (needLoad && !dataLoaded) {
			checkPermissions();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view);
		AppLogger.logVerbose(TAG, "ImagePickerFragment==onCreate", new Object[]{});
	}

	/**
	 * Returns true when the language is unchanged; otherwise it stores the new language and
	 * returns false.
	 */
	public final boolean checkLanguageChanged() {
		String currentLanguage = getResources().getConfiguration().locale.getLanguage();
		if (TextUtils.equals(language, currentLanguage)) {
			return true;
		}
		language = currentLanguage;
		return false;
	}

}
