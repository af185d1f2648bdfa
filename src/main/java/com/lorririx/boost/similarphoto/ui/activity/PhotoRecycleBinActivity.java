/*
 * Recycle-bin screen for similar photos, shown as a three-column grid in which group rows fill the
 * whole row. The presenter supplies groups through showRecycledGroups and drives delete and
 * restore progress through the view callbacks. Each operation uses its own tagged
 * ProgressDialogFragment: one callback creates it, one updates it, and one dismisses it. Selection
 * changes re-enable the Delete and Restore buttons. Delete passes through a confirmation dialog
 * before deleteSelected runs, whereas Restore calls the presenter directly.
 */
package com.lorririx.boost.similarphoto.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.similarphoto.model.RecycledPhotoGroup;
import com.lorririx.boost.similarphoto.ui.presenter.PhotoRecycleBinPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;
import java.util.Set;

import app.similar.photo.model.RecycledPhoto;
import app.similar.photo.ui.RecycledPhotoAdapter;
import app.toolbar.contract.AppListView;
import app.toolbar.contract.ToolbarView;
import app.tracker.core.EasyTracker;
import app.ui.view.effect.ItemChangeAnimator;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.device.AppInfoUtils;
import app.device.PasswordValidator;

/**
 * 相似照片回收站页面
 */
@PresenterBinding(PhotoRecycleBinPresenter.class)
public class PhotoRecycleBinActivity extends FCBaseActivity<AppListView> implements ToolbarView {

    public ThinkRecyclerView photoList;
    public View emptyView;
    public Button deleteButton;
    public Button restoreButton;

    /**
     * Null until showRecycledGroups first runs; updateButtons treats null as having nothing
     * selected.
     */
    public RecycledPhotoAdapter photoAdapter;
    public final RecycledPhotoAdapter.SelectionListener photoSelectionListener = new PhotoSelectionListener();

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_recycle_bin);
        initTitleBar();
        initButtons();
        // Runs after the views and buttons exist, because the presenter's replies touch photoList,
        // emptyView and the buttons.
        getPresenter().showEmptyState();
    }

    @Override
    public void showRecycledGroups(List<RecycledPhotoGroup> photoGroups) {
        // Each call builds a fresh adapter and collapses every group. Any earlier selection
        // therefore lives only in the discarded adapter.
        photoAdapter = new RecycledPhotoAdapter(photoGroups);
        photoAdapter.setSelectionListener(photoSelectionListener);
        photoList.setAdapter(photoAdapter);
        photoAdapter.collapseAll();
        emptyView.setVisibility(PasswordValidator.isEmpty(photoGroups) ? View.VISIBLE : View.GONE);
        updateButtons();
        // A new list ends any delete or restore in progress, so both progress dialogs are closed
        // whichever one was open.
        dismissProgressDialogs();
    }

    @Override
    public void showNetworkSpeed(int index, int count) {
        // Closes the restore progress dialog; both arguments are ignored.
        dismissDialogFragment(RESTORE_PHOTOS_PROGRESS_DIALOG_ID);
    }

    @Override
    public void showCpuProgress(int index, int count) {
        // Updates the delete progress dialog found by its tag, if one is showing. Only count is
        // passed as the progress value; index is unused.
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(DELETE_PHOTOS_PROGRESS_DIALOG_ID);
        if (progressDialogFragment != null) {
            progressDialogFragment.setProgress(count);
        }
    }

    @Override
    public void showStorageProgress(int index, int count) {
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(RESTORE_PHOTOS_PROGRESS_DIALOG_ID);
        if (progressDialogFragment != null) {
            progressDialogFragment.setProgress(count);
        }
    }

    @Override
    public void showMemoryProgress(int index, int count) {
        dismissDialogFragment(DELETE_PHOTOS_PROGRESS_DIALOG_ID);
    }

    @Override
    public void showPackageState(String msg, int size) {
        // Opens the delete progress dialog with size as its maximum. The tag lets showCpuProgress
        // and showMemoryProgress find it later.
        ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder(this);
        builder.setTitleRes(R.string.deleting);
        builder.setMax(size);
        ProgressDialogFragment progressDialogFragment = builder.build(msg);
        progressDialogFragment.show(getSupportFragmentManager(), DELETE_PHOTOS_PROGRESS_DIALOG_ID);
    }

    @Override
    public void showPackageRemoved(String msg, int size) {
        // The restore counterpart: showStorageProgress updates this dialog and showNetworkSpeed
        // closes it.
        ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder(this);
        builder.setTitleRes(R.string.restoring);
        builder.setMax(size);
        ProgressDialogFragment progressDialogFragment = builder.build(msg);
        progressDialogFragment.show(getSupportFragmentManager(), RESTORE_PHOTOS_PROGRESS_DIALOG_ID);
    }

    public final void updateButtons() {
        if (photoAdapter == null) {
            deleteButton.setEnabled(false);
            restoreButton.setEnabled(false);
        } else {
            // Both buttons share one state, enabled only while at least one photo is selected.
            boolean enabled = !PasswordValidator.isEmpty(photoAdapter.getSelectedPhotos());
            deleteButton.setEnabled(enabled);
            restoreButton.setEnabled(enabled);
        }
    }

    public final void initButtons() {
        // Must run before the buttons are wired so that photoList exists when the presenter first
        // supplies groups.
        initRecyclerView();
        emptyView = findViewById(R.id.rl_empty_view);

        deleteButton = (Button) findViewById(R.id.btn_delete);
        restoreButton = (Button) findViewById(R.id.btn_restore);

        deleteButton.setOnClickListener(new DeleteClickListener());
        restoreButton.setOnClickListener(new RestoreClickListener());

        updateButtons();
    }

    public final void initRecyclerView() {
        photoList = (ThinkRecyclerView) findViewById(R.id.trv_recycled_photos);
        photoList.setHasFixedSize(true);

        photoList.setItemAnimator(new ItemChangeAnimator());

        // Three columns; PhotoSpanSizeLookup widens group rows to all three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new PhotoSpanSizeLookup(gridLayoutManager));

        photoList.setLayoutManager(gridLayoutManager);
    }

    public class PhotoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        public final GridLayoutManager layoutManager;

        public PhotoSpanSizeLookup(GridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int gridPosition) {
            // Group positions take the full row, and all others take one span. This relies on
            // photoAdapter being assigned before the adapter is attached, as showRecycledGroups
            // does.
            if (photoAdapter.isGroupPosition(gridPosition)) {
                return layoutManager.getSpanCount();
            }
            return 1;
        }
    }

    public class PhotoSelectionListener implements RecycledPhotoAdapter.SelectionListener {

        @Override
        public void onSelectionChanged(Set<RecycledPhoto> appSelection) {
            updateButtons();
        }

        @Override
        public void onPhotoClicked(RecycledPhoto photo) {
            Intent intent = new Intent(PhotoRecycleBinActivity.this, RecycledPhotoPreviewActivity.class);
            // This key matches PHOTO_UUID in RecycledPhotoPreviewActivity, which uses it to find
            // the file.
            intent.putExtra("recycled_photo_uuid", photo.uuid);
            startActivity(intent);
        }

    }

    public final void dismissProgressDialogs() {
        dismissDialogFragment(DELETE_PHOTOS_PROGRESS_DIALOG_ID);
        dismissDialogFragment(RESTORE_PHOTOS_PROGRESS_DIALOG_ID);
    }

    public final void deleteSelected() {
        // Runs only from the confirmation dialog's positive button and hands the current selection
        // to the presenter's showSelectedApps.
        Set<RecycledPhoto> photos = photoAdapter.getSelectedPhotos();
        getPresenter().showSelectedApps(photos);
        // The analytics event records the selection size bucketed by formatCountRange, not the
        // exact number.
        EasyTracker.getInstance().sendEvent("delete_similar_photos_in_recycle_bin",
                EasyTracker.ParamsBuilder.ofCount(AppInfoUtils.formatCountRange(photos.size
                        ())));
    }

    public class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Selection is checked again so that the confirmation dialog never opens with nothing
            // selected.
            if (!PasswordValidator.isEmpty(photoAdapter.getSelectedPhotos())) {
                DeleteConfirmDialogFragment.newInstance().showDialog(PhotoRecycleBinActivity.this,
                        "ConfirmDeletePhotosPermanentlyDialogFragment");
            }
        }

    }

    public class RestoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Set<RecycledPhoto> photos = photoAdapter.getSelectedPhotos();
            // Restore has no confirmation step and sends the selection to the presenter's
            // showAppList.
            getPresenter().showAppList(photos);
            EasyTracker.getInstance().sendEvent("restore_similar_photos", EasyTracker.ParamsBuilder
                    .ofCount(AppInfoUtils.formatCountRange(photos.size())));
        }

    }

    public static class DeleteConfirmDialogFragment extends BaseDialogFragment<PhotoRecycleBinActivity> {

        public static PhotoRecycleBinActivity.DeleteConfirmDialogFragment newInstance() {
            return new PhotoRecycleBinActivity.DeleteConfirmDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setTitle(R.string.dialog_title_confirm_to_delete);
            builder.setMessage(Html.fromHtml(getString(R.string.dialog_msg_delete_permanently)));
            builder.setNeutralButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.delete, new PhotoRecycleBinActivity.DeleteConfirmDialogFragment
                    .ConfirmClickListener());
            return builder.create();
        }

        public class ConfirmClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the selection at confirm time, so a change made while the dialog is open
                // is what gets deleted.
                getHostActivity().deleteSelected();
            }
        }

    }

    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_recycle_bin);
        configure.setDefaultLeftButton(new BackClickListener());
        configure.apply();
    }

    /**
     * These tags are shared by the code that shows each dialog and the code that looks it up to
     * update or dismiss it.
     */
    private static final String DELETE_PHOTOS_PROGRESS_DIALOG_ID = "delete_photos_progress_dialog";
    private static final String RESTORE_PHOTOS_PROGRESS_DIALOG_ID = "restore_photos_progress_dialog";

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
