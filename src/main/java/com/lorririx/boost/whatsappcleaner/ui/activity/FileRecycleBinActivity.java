/*
 * Lists recycled files in a three-column grid under full-width group headers and lets the user
 * restore or permanently delete the selected files. onCreate builds the title bar and views, then
 * asks the bound presenter to refresh, and the presenter calls back showRecycledGroups, which
 * installs a new adapter and resets the buttons. Delete goes through a confirmation dialog before
 * deleteSelected, while restore goes straight to the presenter. The progress dialogs are looked up
 * by tag: showStatus opens the delete dialog and showCount advances it, showWarning opens the
 * restore dialog and updateProgress advances it, and updateSize and updateCount dismiss them.
 */
package com.lorririx.boost.whatsappcleaner.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.whatsappcleaner.model.RecycledFileGroup;
import com.lorririx.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.scan.model.RecycledFileRecord;
import app.scan.adapter.RecycledFileAdapter;
import app.cleaner.view.DuplicateFilesView;
import app.cleaner.view.RecycledFilesView;
import app.boost.features.cleaner.util.FileOpener;
import app.boost.config.RecycleBinPaths;
import app.device.AppInfoUtils;
import app.device.PasswordValidator;
import app.core.ThLogger;
import app.tracker.core.EasyTracker;
import app.ui.view.effect.ItemChangeAnimator;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;

import java.io.File;
import java.util.List;
import java.util.Set;

@PresenterBinding(FileRecycleBinPresenter.class)
public class FileRecycleBinActivity extends FCBaseActivity<DuplicateFilesView> implements RecycledFilesView {
    static {
        ThLogger.forClass(FileRecycleBinActivity.class);
    }

    public ThinkRecyclerView recyclerView;
    public Button deleteButton;
    public Button restoreButton;
    public View emptyView;

    public RecycledFileAdapter adapter;
    public final RecycledFileAdapter.SelectionListener selectionListener = new RecycledFileListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_recycle_bin);
        initTitleBar();
        initViews();
        // Runs after initViews because the presenter's callbacks use the recycler view, empty view
        // and buttons set up there.
        DuplicateFilesView presenter = getPresenter();
        presenter.refreshView();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showRecycledGroups(List<RecycledFileGroup> groups) {
        // A new adapter is made on every refresh, so any earlier selection is dropped. The field
        // is assigned before setAdapter because SpanSizeLookup reads it during layout.
        adapter = new RecycledFileAdapter(groups);
        adapter.setSelectionListener(selectionListener);
        recyclerView.setAdapter(adapter);
        adapter.collapseAllGroups();
        // The empty message shows only when PasswordValidator.isEmpty reports the groups empty.
        emptyView.setVisibility(PasswordValidator.isEmpty(groups) ? View.VISIBLE : View.GONE);
        updateButtons();
        // A reload ends any running delete or restore, so both progress dialogs are closed.
        dismissProgressDialogs();
    }

    public final void updateButtons() {
        // Before the first showRecycledGroups there is no adapter, so initViews leaves both
        // buttons disabled.
        if (adapter == null) {
            deleteButton.setEnabled(false);
            restoreButton.setEnabled(false);
            return;
        }
        // True for any selection of one file or more, not only large ones.
        boolean largeSelection = !PasswordValidator.isEmpty(adapter.getSelectedFiles());
        deleteButton.setEnabled(largeSelection);
        restoreButton.setEnabled(largeSelection);
    }

    @Override
    public void updateCount(int count, int totalCount) {
        // Closes the restore dialog; updateSize below closes the delete dialog.
        dismissDialogFragment("restore_photos_progress_dialog");
    }

    @Override
    public void updateSize(int size, int totalSize) {
        dismissDialogFragment("delete_photos_progress_dialog");
    }

    @Override
    public void updateProgress(int max, int progress) {
        // The tag must match the one used in showWarning; if that dialog is not showing, the
        // progress is ignored.
        ProgressDialogFragment dialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("restore_photos_progress_dialog");
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    @Override
    public void showCount(int totalCount, int count) {
        // The tag must match the one used in showStatus.
        ProgressDialogFragment dialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("delete_photos_progress_dialog");
        if (dialog != null) {
            dialog.setProgress(count);
        }
    }

    @Override
    public void showStatus(String desc, int totalSize) {
        ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder(this);
        builder.setTitleRes(R.string.deleting);
        // The total sets the dialog's maximum, which later progress values count toward.
        builder.setMax(totalSize);
        builder.build(desc).show(getSupportFragmentManager(), "delete_photos_progress_dialog");
    }

    @Override
    public void showWarning(String desc, int totalSize) {
        ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder(this);
        builder.setTitleRes(R.string.restoring);
        builder.setMax(totalSize);
        builder.build(desc).show(getSupportFragmentManager(), "restore_photos_progress_dialog");
    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_recycle_bin);
        configure.setDefaultLeftButton(new BackClickListener());
        configure.apply();
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.trv_recycled_photos);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new ItemChangeAnimator());

        // Three columns; the lookup below widens group headers to the full row.
        GridLayoutManager lm = new GridLayoutManager(this, 3);
        lm.setSpanSizeLookup(new SpanSizeLookup(lm));
        recyclerView.setLayoutManager(lm);
    }

    public final void initViews() {
        initRecyclerView();

        TextView descriptionView = findViewById(R.id.tv_empty_msg);
        descriptionView.setText(R.string.no_recoverable_files);

        TextView tipTextView = findViewById(R.id.tv_tip);
        tipTextView.setText(R.string.tip_file_recycle_bin);

        emptyView = findViewById(R.id.rl_empty_view);

        deleteButton = findViewById(R.id.btn_delete);
        restoreButton = findViewById(R.id.btn_restore);
        deleteButton.setOnClickListener(new DeleteClickListener());
        restoreButton.setOnClickListener(new RestoreClickListener());
        updateButtons();
    }

    public final void dismissProgressDialogs() {
        dismissDialogFragment("delete_photos_progress_dialog");
        dismissDialogFragment("restore_photos_progress_dialog");
    }

    /**
     * Called only from the confirm dialog; the presenter receives the selected set, and the event
     * records the selection size as a count range.
     */
    public final void deleteSelected() {
        Set<RecycledFileRecord> selectedFiles = adapter.getSelectedFiles();
        DuplicateFilesView presenter = getPresenter();
        presenter.showSelectedFiles(selectedFiles);
        EasyTracker.getInstance().sendEvent("delete_similar_photos_in_recycle_bin",
                EasyTracker.ParamsBuilder.ofCount(
                        AppInfoUtils.formatCountRange(selectedFiles.size()))
        );
    }

    // Group headers span the full row, files take one cell
    public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        /**
         * Kept so header rows can ask for the current span count.
         */
        public final GridLayoutManager layoutManager;

        public SpanSizeLookup(GridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            // Example: a group with four files takes one header row of three cells, then a row of
            // three files and a row holding one.
            if (adapter.isGroupViewType(position)) {
                return this.layoutManager.getSpanCount();
            }
            return 1;
        }
    }

    /**
     * Keeps the buttons in step with the selection and opens clicked files.
     */
    public class RecycledFileListener implements RecycledFileAdapter.SelectionListener {

        @Override
        public void onSelectionChanged(Set<RecycledFileRecord> selection) {
            updateButtons();
        }

        @Override
        public void onItemClick(RecycledFileRecord clickedItem) {
            // Type 2 opens the in-app preview by uuid. Types 1, 4 and 5 open the bin file with the
            // video, audio and document openers. Any other type does nothing.
            if (clickedItem.mediaType ==2) {
                Intent intent = new Intent(FileRecycleBinActivity.this, RecycledFilePreviewActivity.class);
                intent.putExtra("recycled_photo_uuid", clickedItem.uuid);
                startActivity(intent);
            } else if(clickedItem.mediaType==1) {
                File tempFile= RecycleBinPaths.getWhatsappBinFile(FileRecycleBinActivity.this,clickedItem.uuid);
                FileOpener.openVideo(FileRecycleBinActivity.this,tempFile);
            } else if(clickedItem.mediaType==4) {
                File  tempFile=RecycleBinPaths.getWhatsappBinFile(FileRecycleBinActivity.this,clickedItem.uuid);
                FileOpener.openAudio(FileRecycleBinActivity.this,tempFile);
            } else if (clickedItem.mediaType==5) {
                File  tempFile=RecycleBinPaths.getWhatsappBinFile(FileRecycleBinActivity.this,clickedItem.uuid);
                FileOpener.openDocument(FileRecycleBinActivity.this,tempFile);
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the confirmation only when something is selected; deletion itself waits for
            // the dialog's positive button.
            if (!PasswordValidator.isEmpty(adapter.getSelectedFiles())) {
                DeleteConfirmDialog.newInstance().showDialog(FileRecycleBinActivity.this, "ConfirmDeletePhotosPermanentlyDialogFragment");
            }
        }
    }

    public class RestoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Restore has no confirmation step; the button is enabled only when the selection is
            // not empty.
            Set<RecycledFileRecord> selectedFiles = adapter.getSelectedFiles();
            DuplicateFilesView presenter = getPresenter();
            presenter.showRemovedFiles(selectedFiles);
            EasyTracker.getInstance().sendEvent("restore_similar_photos",
                    EasyTracker.ParamsBuilder.ofCount(
                            AppInfoUtils.formatCountRange(selectedFiles.size()))
            );
        }
    }

    /**
     * Static so the fragment manager can recreate the dialog on its own; it reaches the activity
     * through getHostActivity.
     */
    public static class DeleteConfirmDialog extends BaseDialogFragment<FileRecycleBinActivity> {

        public static DeleteConfirmDialog newInstance() {
            return new DeleteConfirmDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setTitle(R.string.dialog_title_confirm_to_delete);
            builder.setMessage(Html.fromHtml(getString(R.string.dialog_msg_delete_permanently)));
            // A null listener means Cancel just closes the dialog.
            builder.setNeutralButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.delete, new ConfirmClickListener());
            return builder.create();
        }

        public class ConfirmClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getHostActivity().deleteSelected();
            }
        }
    }
}
