package com.lorririx.boost.similarphoto.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.lorririx.boost.common.ui.activity.BaseScanActivity;
import com.lorririx.boost.junkclean.ui.activity.PrepareScanJunkActivity;
import com.lorririx.boost.similarphoto.ui.presenter.SimilarPhotoMainPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.similarphoto.SimilarPhotoPrefs;
import app.similar.photo.model.Photo;
import app.similar.photo.model.PhotoGroup;
import app.similar.photo.ui.SimilarPhotoAdapter;
import app.toolbar.contract.CacheItemView;
import app.toolbar.contract.JunkCleanView;
import app.boost.config.AppPrefs;
import app.device.AppInfoUtils;
import app.ads.AdManager;
import app.tracker.core.EasyTracker;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.foreground.FormatUtils;

@PresenterBinding(SimilarPhotoMainPresenter.class)
public class SimilarPhotoMainActivity extends BaseScanActivity<CacheItemView> implements JunkCleanView {
    /**
     * This must match the literal 27 that onActivityResult tests. Changing only one of them stops
     * the grid from refreshing after the photo viewer returns.
     */
    private static final int REQUEST_CODE_SIMILAR_PHOTO = 27;

    public View preparingLayout;
    public LottieAnimationView lottieView;
    public TextView descText;
    public ProgressBar progressBar;
    public SimilarPhotoAdapter photoAdapter;
    public View emptyView;
    public View buttonBar;
    public CheckBox keepBestCheckBox;
    public Button cleanButton;
    public long scanStartTime;

    public final SimilarPhotoAdapter.SimilarPhotoListener adapterListener = new ItemActionListener();
    public final Runnable showDescRunnable = new ShowDescRunnable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_photo_main);
        initTitleBar();
        initViews();
        // Access is requested only on the first creation, not again when the activity is recreated
        // with saved state.
        if (savedInstanceState == null) {
            this.requestAllFilesAccess();
        }

        // The interstitial loaded here under this key is the one finish() shows, so every exit
        // path through finish() may display it.
        AdManager.getInstance().loadInterstitialAd(this, "I_SimilarPhotosTaskResult");
        this.recordThisTime();
    }

    /**
     * Stores the wall-clock time of entering this screen. If no editor is available, nothing is
     * recorded.
     */
    private void recordThisTime() {
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = SimilarPhotoPrefs.prefs.getEditor(this);
        if (editor == null) return;
        editor.putLong("last_entered_similar_photos_time", currentTime);
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.lottieView.cancelAnimation();
    }

    @Override
    public void finish() {
        AdManager.getInstance().showInterstitial(this, "I_SimilarPhotosTaskResult");
        super.finish();
    }

    public final void initTitleBar() {
        ArrayList<TitleBar.ButtonItem> buttonItems = new ArrayList<>();
        buttonItems.add(new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_recycle_bin), new TitleBar.ButtonText(R.string.recycle_bin), new TitleBar.ButtonClickListener() {
            @Override
            public final void onClick(View view, TitleBar.ButtonItem buttonItem, int position) {
                SimilarPhotoMainActivity.this.onRecycleBinClicked(view, buttonItem, position);
            }
        }));
        TitleBar titleBar = this.findViewById(R.id.title_bar);
        TitleBar.Configurator titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitleRes(TitleBar.TitleMode.View, R.string.title_similar_photo_cleaner);
        titleBarConfigure.setRightButtons(buttonItems);
        titleBarConfigure.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimilarPhotoMainActivity.this.onBackClicked(v);
            }
        });
        titleBarConfigure.apply();
    }

    public final void initViews() {
        this.preparingLayout = this.findViewById(R.id.rl_preparing);
        this.lottieView = this.preparingLayout.findViewById(R.id.preparing_scan_view);
        this.descText = this.preparingLayout.findViewById(R.id.tv_preparing_desc);
        ThinkRecyclerView photosRecyclerView = this.findViewById(R.id.rv_photos);
        photosRecyclerView.setHasFixedSize(true);
        photosRecyclerView.setItemAnimator(null);
        // Three columns. HeaderSpanSizeLookup makes any non-photo row span all three.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new SimilarPhotoMainActivity.HeaderSpanSizeLookup(layoutManager));
        photosRecyclerView.setLayoutManager(layoutManager);
        this.photoAdapter = new SimilarPhotoAdapter(this);
        this.photoAdapter.setListener(this.adapterListener);
        photosRecyclerView.setAdapter(this.photoAdapter);
        this.emptyView = this.findViewById(R.id.v_empty_view);
        View cleanOtherJunkButton = this.emptyView.findViewById(R.id.tv_clean_other_junk);
        cleanOtherJunkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimilarPhotoMainActivity.this.onCleanOtherJunkClicked(v);
            }
        });
        this.progressBar = this.findViewById(R.id.cpb_loading);
        this.progressBar.setIndeterminate(true);
        this.buttonBar = this.findViewById(R.id.v_button_bar);
        this.keepBestCheckBox = this.buttonBar.findViewById(R.id.cb_keep_best);
        View keepBestArea = this.buttonBar.findViewById(R.id.v_keep_best_area);
        keepBestArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimilarPhotoMainActivity.this.onKeepBestClicked(v);
            }
        });
        this.cleanButton = this.buttonBar.findViewById(R.id.btn_clean);
        this.cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimilarPhotoMainActivity.this.onCleanClicked(v);
            }
        });
    }

    public void onBackClicked(View view) {
        this.finish();
    }

    public void onKeepBestClicked(View view) {
        // The box is toggled first and its new state then decides the selection, so the checkbox
        // and the selection cannot disagree.
        this.keepBestCheckBox.toggle();
        if (this.keepBestCheckBox.isChecked()) {
            this.selectAllButBest();
        } else {
            this.clearSelection();
        }

    }

    public final void selectAllButBest() {
        this.photoAdapter.selectAllButBest();
        this.photoAdapter.notifyDataSetChanged();
    }

    public final void clearSelection() {
        this.photoAdapter.clearSelection();
        this.photoAdapter.notifyDataSetChanged();
    }

    public void onCleanClicked(View view) {
        Set<Photo> selections = this.photoAdapter.getAllSelection();
        // An empty selection sums to 0, though the clean button is disabled whenever nothing is
        // selected.
        long totalSize = 0L;
        Iterator iterator = selections.iterator();
        while (iterator.hasNext()) {
            Photo photo = (Photo) iterator.next();
            totalSize += photo.size;
        }
        ConfirmCleanDialogFragment.createAllInstance(selections.size(), totalSize).showDialog(this, "ConfirmCleanPhotosDialogFragment");
    }

    public void onCleanOtherJunkClicked(View view) {
        this.startActivity(new Intent(this, PrepareScanJunkActivity.class));
        // Finishing drops this screen from the back stack once the junk scan has been started.
        this.finish();
    }

    public final void cleanGroup(int groupPosition) {
        // The selection is read again when the clean is confirmed. It is not taken from the count
        // shown in the dialog.
        Set<Photo> photos = this.photoAdapter.getGroupSelection(groupPosition);
        this.getPresenter().showCacheItems(photos);
        EasyTracker.getInstance().sendEvent("clean_similar_photos", EasyTracker.ParamsBuilder.ofCount(AppInfoUtils.formatCountRange(photos.size())));
    }

    public final void cleanAll() {
        Set<Photo> photos = this.photoAdapter.getAllSelection();
        this.getPresenter().showCacheItems(photos);
        EasyTracker.getInstance().sendEvent("clean_similar_photos", EasyTracker.ParamsBuilder.ofCount(AppInfoUtils.formatCountRange(photos.size())));
    }

    public void onRecycleBinClicked(View view, TitleBar.ButtonItem buttonItem, int position) {
        this.startActivity(new Intent(this, PhotoRecycleBinActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the photo viewer, where the selection may have changed
        if (requestCode == 27) {
            this.photoAdapter.notifyDataSetChanged();
            this.photoAdapter.recountSelection();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onResumeAfterAd() {
    }

    @Override
    public void showNoData() {
        this.lottieView.cancelAnimation();
        this.descText.removeCallbacks(this.showDescRunnable);
        // The delayed description is cancelled so it cannot reappear after the preparing layout is
        // hidden.
        this.preparingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        this.preparingLayout.setVisibility(View.VISIBLE);
        this.lottieView.playAnimation();
        // The description appears only if the scan is still running after 8 seconds. showNoData
        // and showJunkItems remove this callback so it cannot fire after the scan ends.
        this.descText.postDelayed(this.showDescRunnable, 8000L);
        this.buttonBar.setVisibility(View.GONE);
        // elapsedRealtime is monotonic, so the debug timing in showJunkItems is unaffected by
        // wall-clock changes.
        this.scanStartTime = SystemClock.elapsedRealtime();
        this.photoAdapter.hideSelection();
    }

    @Override
    public void showRamUsage(int total, int used) {
        // Integer math multiplies before dividing so small ratios survive truncation: used 37 of
        // total 120 gives 3700 / 120 = 30. The total must be non-zero.
        int percent = used * 100 / total;
        this.photoAdapter.updateScanProgress(percent);
    }

    @Override
    public void showAppInfo(String description, int scrollTop) {
        ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder(this);
        builder.setTitleRes(R.string.deleting);
        // The max comes from the second argument, and showScanProgress later reports progress
        // against it.
        builder.setMax(scrollTop);
        ProgressDialogFragment fragment = builder.build(description);
        fragment.show(this.getSupportFragmentManager(), "clean_photos_progress_dialog");
    }

    @Override
    public void showJunkItems(List<PhotoGroup> groups, long scrollTop) {
        this.lottieView.cancelAnimation();
        this.descText.removeCallbacks(this.showDescRunnable);
        this.preparingLayout.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        // When there are no groups, the total size is still passed to the adapter, but the button
        // bar stays hidden and the empty view is shown instead.
        if (groups.isEmpty()) {
            this.photoAdapter.showTotalSize(scrollTop);
            this.photoAdapter.notifyDataSetChanged();
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.photoAdapter.setPhotoGroups(groups);
            this.photoAdapter.showTotalSize(scrollTop);
            // After a scan, every photo except each group's best is preselected, and the keep-best
            // box is checked to match. setChecked does not run onKeepBestClicked, because the
            // click listener sits on the surrounding area.
            this.photoAdapter.selectAllButBest();
            this.photoAdapter.notifyDataSetChanged();
            this.buttonBar.setVisibility(View.VISIBLE);
            this.keepBestCheckBox.setChecked(true);
        }

        if (AppPrefs.isDebugEnabled(this)) {
            long elapsedTime = SystemClock.elapsedRealtime() - this.scanStartTime;
            // Integer division truncates, so 2500 ms shows as "2s".
            Toast.makeText(this, "Find Complete, " + elapsedTime / 1000L + "s", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void showScanProgress(int total, int progress) {
        // The tag must match the one used in showAppInfo and in showCleanResult's dismiss. If no
        // dialog with that tag is showing, the progress update is dropped.
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) this.getSupportFragmentManager().findFragmentByTag("clean_photos_progress_dialog");
        if (progressDialogFragment != null) {
            progressDialogFragment.setProgress(progress);
        }
    }

    @Override
    public void showCleanStart() {
        this.photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCleanResult(List<PhotoGroup> groups, long scrollTop, int checkedItemPos, int total) {
        // The deletion progress dialog is dismissed before the grid is rebuilt with the remaining
        // groups.
        this.dismissDialogFragment("clean_photos_progress_dialog");
        if (groups.isEmpty()) {
            // Passing null clears the adapter's groups once the last group has been cleaned.
            this.photoAdapter.setPhotoGroups(null);
            this.photoAdapter.showTotalSize(scrollTop);
            this.photoAdapter.notifyDataSetChanged();
            this.emptyView.setVisibility(View.VISIBLE);
            this.buttonBar.setVisibility(View.GONE);
        } else {
            this.photoAdapter.setPhotoGroups(groups);
            this.photoAdapter.showTotalSize(scrollTop);
            this.photoAdapter.notifyDataSetChanged();
            this.buttonBar.setVisibility(View.VISIBLE);
        }

        // The success message is formatted with checkedItemPos, and total is not used.
        Toast.makeText(this, this.getString(R.string.desc_clean_similar_photos_success, new Object[]{checkedItemPos}), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showBoostItems(List<PhotoGroup> groups) {
        this.progressBar.setVisibility(View.GONE);
        this.photoAdapter.setPhotoGroups(groups);
        this.photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPermissionGranted() {
        this.getPresenter().hideLoading();
    }

    @Override
    public void onPermissionDenied() {
    }

    /**
     * Tells the grid how many columns each adapter position occupies, reading the span count from
     * the layout manager it was built with.
     */
    public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public final GridLayoutManager layoutManager;

        public HeaderSpanSizeLookup(GridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        // Photo items take one column; any other item spans the whole row
        @Override
        public int getSpanSize(int position) {
            return SimilarPhotoMainActivity.this.photoAdapter.isPhotoPosition(position) ? 1 : this.layoutManager.getSpanCount();
        }
    }

    /**
     * Asks the user to confirm deleting either one group's selected photos or every selected
     * photo. The count and size shown come from the arguments given when it was created.
     */
    public static class ConfirmCleanDialogFragment extends BaseDialogFragment<SimilarPhotoMainActivity> {
        public static SimilarPhotoMainActivity.ConfirmCleanDialogFragment createGroupInstance(int confirmClearPhotoCount, long size, int cleanGroupPosition) {
            SimilarPhotoMainActivity.ConfirmCleanDialogFragment fragment = new SimilarPhotoMainActivity.ConfirmCleanDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("clean_group", true);
            args.putInt("group_position", cleanGroupPosition);
            args.putInt("count", confirmClearPhotoCount);
            args.putLong("size", size);
            fragment.setArguments(args);
            return fragment;
        }

        public static SimilarPhotoMainActivity.ConfirmCleanDialogFragment createAllInstance(int confirmClearPhotoCount, long size) {
            SimilarPhotoMainActivity.ConfirmCleanDialogFragment fragment = new SimilarPhotoMainActivity.ConfirmCleanDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("clean_group", false);
            args.putInt("count", confirmClearPhotoCount);
            args.putLong("size", size);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = this.getArguments();
            int confirmClearPhotoCount = args.getInt("count");
            long cleanPhotosTotalSize = args.getLong("size");
            @SuppressLint("InflateParams") View contentView = View.inflate(this.getContext(), R.layout.dialog_confirm_clean_similar_photos, null);
            TextView selectedCount = contentView.findViewById(R.id.tv_selected_count_desc);
            selectedCount.setText(this.getString(R.string.desc_selected_photos_count, new Object[]{confirmClearPhotoCount}));
            TextView totalPhotosSize = contentView.findViewById(R.id.tv_total_size_desc);
            totalPhotosSize.setText(this.getString(R.string.desc_total_size_of_photos, new Object[]{FormatUtils.formatSize(cleanPhotosTotalSize)}));
            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(this.getContext());
            builder.setTitle(R.string.dialog_title_confirm_to_clean);
            builder.setCustomView(contentView);
            builder.setPositiveButton(R.string.clean, (dialog, which) -> this.onCleanConfirmed(args, dialog, which));
            builder.setNeutralButton(R.string.cancel, null);
            return builder.create();
        }

        public void onCleanConfirmed(Bundle args, DialogInterface dialog, int which) {
            SimilarPhotoMainActivity activity = this.getHostActivity();
            // The host activity may be gone by the time the button is pressed, and then nothing is
            // cleaned.
            if (activity == null) {
                return;
            }

            // A group instance carries group_position, and the flag picks which clean path runs.
            // An all instance has no position stored.
            if (args.getBoolean("clean_group")) {
                activity.cleanGroup(args.getInt("group_position"));
            } else {
                activity.cleanAll();
            }

        }
    }

    /**
     * Reveals the preparing description once the delay posted in showMessage has run.
     */
    public class ShowDescRunnable implements Runnable {
        @Override
        public void run() {
            SimilarPhotoMainActivity.this.descText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards grid events: photo taps open the viewer for a result, group removals ask for
     * confirmation, and selection changes update the clean button.
     */
    public class ItemActionListener implements SimilarPhotoAdapter.SimilarPhotoListener {
        @Override
        public void onPhotoClicked(SimilarPhotoAdapter adapter, int group, int photo, PhotoGroup m, Photo p) {
            SimilarPhotoImageViewActivity.start(SimilarPhotoMainActivity.this, SimilarPhotoMainActivity.REQUEST_CODE_SIMILAR_PHOTO, m, photo);
        }

        @Override
        public void onRemoveGroupRequested(SimilarPhotoAdapter adapter, int pos, PhotoGroup m) {
            // A group with no selected photos gets no confirmation dialog.
            if (m.getSelected().isEmpty()) {
                return;
            }
            Set<Photo> selected = m.getSelected();
            long totalSize = 0L;
            Photo photo;
            // The update clause adds photo.size only after the body has assigned photo, so every
            // selected photo is counted once. Sizes 2 MB and 3 MB give 5 MB.
            for (Iterator iterator = selected.iterator(); iterator.hasNext(); totalSize += photo.size) {
                photo = (Photo) iterator.next();
            }
            SimilarPhotoMainActivity.ConfirmCleanDialogFragment.createGroupInstance(selected.size(), totalSize, pos).showDialog(SimilarPhotoMainActivity.this, "ConfirmCleanPhotosDialogFragment");
        }

        @Override
        public void onSelectionChanged(int selectedPhotoCount, long selectedPhotoSize) {
            if (selectedPhotoCount <= 0) {
                SimilarPhotoMainActivity.this.cleanButton.setText(R.string.clean);
                SimilarPhotoMainActivity.this.cleanButton.setEnabled(false);
                // Unchecking here means the next tap on the keep-best area checks the box and
                // reselects all but the best photos.
                SimilarPhotoMainActivity.this.keepBestCheckBox.setChecked(false);
            } else {
                SimilarPhotoMainActivity.this.cleanButton.setText(SimilarPhotoMainActivity.this.getString(R.string.btn_clean_similar_photos, new Object[]{selectedPhotoCount, FormatUtils.formatSize(selectedPhotoSize)}));
                SimilarPhotoMainActivity.this.cleanButton.setEnabled(true);
            }
        }
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context the view interface asks for.
        return this;
    }
}
