/*
 * Shows the files of one WhatsApp junk category, lets the user pick some, and hands the picked
 * files to the presenter for cleaning after a confirmation dialog. start() stores the category in
 * TempDataStore, and onCreate reads it back. onCreate then chooses grid mode for types 1 and 2 and
 * list mode for the others, and passes the category's files to the presenter. Results come back
 * through the JunkView callbacks, which build either a JunkImageAdapter or a WhatsAppJunkAdapter.
 * The isGroupedMode flag therefore decides which adapter field every later method reads. The two
 * selection listeners keep selectedSize and the clean button in step, and the clean button opens
 * ConfirmCleanDialogFragment, whose positive button calls back into onCleanConfirmed.
 */
package com.lorririx.boost.whatsappcleaner.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorririx.boost.common.ui.activity.PerformCleanActivity;
import com.lorririx.boost.whatsappcleaner.model.JunkGroup;
import com.lorririx.boost.whatsappcleaner.ui.presenter.WhatsAppCleanerJunkMessagePresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;
import java.util.Set;

import app.scan.model.FileGroup;
import app.scan.model.JunkFile;
import app.scan.adapter.JunkImageAdapter;
import app.scan.adapter.WhatsAppJunkAdapter;
import app.cleaner.view.JunkAppsView;
import app.cleaner.view.JunkView;
import app.scan.manager.CleanerManager;
import app.boost.features.cleaner.util.FileOpener;
import app.core.ThLogger;
import app.tracker.core.EasyTracker;
import app.ui.view.effect.ItemChangeAnimator;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.foreground.FormatUtils;
import app.common.core.util.TempDataStore;

@PresenterBinding(WhatsAppCleanerJunkMessagePresenter.class)
public class WhatsAppCleanerJunkMessageActivity extends PerformCleanActivity<JunkAppsView> implements JunkView {

    public static final ThLogger LOG = ThLogger.forClass(WhatsAppCleanerJunkMessageActivity.class);

    public ProgressBar progressBar;
    public View emptyView;
    public ThinkRecyclerView recyclerView;
    public WhatsAppJunkAdapter fileAdapter;
    public JunkImageAdapter groupAdapter;

    public Button cleanButton;
    /**
     * Last total reported by whichever selection listener is active, starting at 0; the confirm
     * dialog shows this cached value rather than summing the selection again at click time.
     */
    public long selectedSize;
    public FileGroup junkCategory;
    /**
     * Only the adapter matching this flag is ever created, so the other adapter field stays null;
     * any code that touches an adapter must branch on this flag first.
     */
    public boolean isGroupedMode = false;

    /**
     * The category is passed through TempDataStore rather than the Intent, so this key must match the
     * one read in onCreate.
     */
    public static void start(Activity activity, FileGroup junkCategory) {
        TempDataStore.getInstance().put("whatsappjunkmessage://junk_item", junkCategory);
        final Intent intent = new Intent(activity, WhatsAppCleanerJunkMessageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showGroupMessagesStart(String scanningPath) {
        LOG.trace("==> showGroupMessagesStart " + scanningPath);
        // The bar stays visible until showCleanResult hides it; showJunkGroups does not touch it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showJunkGroups(List<JunkGroup> junkDetails) {
        LOG.trace("==> showCleanComplete");

        // Builds a new adapter on each call but keeps whatever layout manager is already attached,
        // because only showCleanResult chooses between grid and list layout.
        if (this.isGroupedMode) {
            // for grouped mode
            this.groupAdapter = new JunkImageAdapter(this, junkDetails, junkCategory.getType());
            this.groupAdapter.setSelectionListener(groupItemListener);
            this.recyclerView.setAdapter(this.groupAdapter);
            this.recyclerView.bindEmptyView(emptyView, this.groupAdapter);
            // Groups are expanded before notifyDataSetChanged so the redraw already shows every
            // child, and recalculateTotalSize runs last so the reported total matches the new
            // data.
            this.groupAdapter.expandAllGroups();
            this.groupAdapter.notifyDataSetChanged();
            this.groupAdapter.recalculateTotalSize();
        } else {
            // for non-grouped mode
            this.fileAdapter = new WhatsAppJunkAdapter(junkDetails, junkCategory.getType());
            this.fileAdapter.setOnSelectionChangeListener(fileItemListener);
            this.recyclerView.setAdapter(this.fileAdapter);
            this.recyclerView.bindEmptyView(emptyView, this.fileAdapter);
            // List mode collapses unselected entries instead of expanding everything, again before
            // the redraw.
            this.fileAdapter.collapseUnselected();
            this.fileAdapter.notifyDataSetChanged();
            this.fileAdapter.recalculateTotalSize();
        }
    }

    @Override
    public void showCleanResult(List<JunkGroup> junkDetails) {
        // Hides the progress bar shown by showGroupMessagesStart, then rebuilds the adapter
        // together with its layout manager.
        progressBar.setVisibility(View.GONE);

        if (this.isGroupedMode) {
            // image and video messages are shown in a grid
            this.groupAdapter = new JunkImageAdapter(this, junkDetails, junkCategory.getType());
            this.groupAdapter.setSelectionListener(groupItemListener);
            // Three columns of thumbnails; the span lookup lets group header rows stretch across
            // all three.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            gridLayoutManager.setSpanSizeLookup(new JunkSpanSizeLookup(gridLayoutManager));
            this.recyclerView.setLayoutManager(gridLayoutManager);
            this.recyclerView.setAdapter(this.groupAdapter);
            this.recyclerView.bindEmptyView(emptyView, this.groupAdapter);
            this.recyclerView.setItemAnimator(new ItemChangeAnimator());
            this.groupAdapter.expandAllGroups();
            this.groupAdapter.notifyDataSetChanged();
        } else {
            // other messages are shown in a list
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            this.fileAdapter = new WhatsAppJunkAdapter(junkDetails, junkCategory.getType());
            this.fileAdapter.setOnSelectionChangeListener(fileItemListener);
            this.recyclerView.setAdapter(this.fileAdapter);
            this.recyclerView.bindEmptyView(emptyView, this.fileAdapter);
            this.recyclerView.setItemAnimator(new ItemChangeAnimator());
            this.fileAdapter.collapseUnselected();
            this.fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResumeAfterAd() {

    }

    // selection change listener, in grouped mode
    public final JunkImageAdapter.JunkSelectionListener groupItemListener = new JunkImageAdapter.JunkSelectionListener() {

        @Override
        public void onTotalSizeChanged(long totalSize) {
            LOG.trace("Selected " + totalSize);
            selectedSize = totalSize;
            // A positive total enables the button and puts the formatted size in its label. A
            // total of 0, for example after the last item is deselected, restores the plain label
            // and disables the button, so a clean can't start with nothing selected.
            if (totalSize > 0) {
                cleanButton.setEnabled(true);
                cleanButton.setText(getString(R.string.btn_junk_clean_size, FormatUtils.formatSize(totalSize)));
            } else {
                cleanButton.setText(R.string.clean);
                cleanButton.setEnabled(false);
            }
        }

        @Override
        public void onChildClick(int groupPosition, JunkGroup group, JunkFile file, int clickedGroupPosition, int childPosition) {
            LOG.trace("==> onClickItem, groupPosition: " + clickedGroupPosition + ", childPosition: " + childPosition);
            // The first argument is compared with the same codes that getEmptyDescription maps: 2
            // opens the image viewer and 1 plays the video. Any other value does nothing.
            if (groupPosition == 2) {
                // it is an image
                // view big image in detail
                WhatsAppCleanerImageViewActivity.launch(WhatsAppCleanerJunkMessageActivity.this, 0, group, childPosition);
            }else if (groupPosition == 1) {
                // open the video
                FileOpener.openVideo(WhatsAppCleanerJunkMessageActivity.this, file.getFile());
            }
        }

        @Override
        public boolean onChildLongClick(int groupPosition, JunkFile file) {
            return false;
        }
    };

    // selection change listener, in any non-grouped mode
    public final WhatsAppJunkAdapter.OnSelectionChangeListener fileItemListener = new WhatsAppJunkAdapter.OnSelectionChangeListener() {

        @Override
        public void onSelectedSizeChanged(long totalSize) {
            LOG.trace("Selected " + totalSize);
            selectedSize = totalSize;
            if (totalSize > 0) {
                cleanButton.setEnabled(true);
                cleanButton.setText(getString(R.string.btn_junk_clean_size, FormatUtils.formatSize(totalSize)));
            } else {
                cleanButton.setText(R.string.clean);
                cleanButton.setEnabled(false);
            }
        }

        @Override
        public void onItemClick(int groupPosition, JunkFile file, int clickedGroupPosition, int childPosition) {
            LOG.trace("==> onClickItem");
            // Codes 3 and 4 are opened as audio and code 5 as a document; any other code ignores
            // the click.
            if (groupPosition == 3 || groupPosition == 4) {
                //open the audio
                FileOpener.openAudio(WhatsAppCleanerJunkMessageActivity.this, file.getFile());
            } else if (groupPosition == 5) {
                // this is a document
                FileOpener.openDocument(WhatsAppCleanerJunkMessageActivity.this, file.getFile());
            }
        }

        @Override
        public boolean onItemLongClick(int groupPosition, JunkFile file) {
            LOG.trace("==> onLongClickItem");
            return false;
        }
    };

    /**
     * Gives a header row the full span count and each file cell one column. With 3 columns, a
     * header takes a whole row and its thumbnails fill rows three at a time.
     */
    public class JunkSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public final GridLayoutManager layoutManager;

        public JunkSpanSizeLookup(GridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            // This reads the groupAdapter field, so the lookup is only valid while the grouped
            // adapter is the one attached.
            return groupAdapter.isGroupViewType(position) ? layoutManager.getSpanCount() : 1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code goes to the superclass unchanged.
        if (requestCode == 0) {
            // return from image viewing
            this.groupAdapter.notifyDataSetChanged();
            this.groupAdapter.recalculateTotalSize();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_cleaner_junk_message);
        selectedSize = 0;

        // The key must match the one written in start().
        junkCategory = (FileGroup) TempDataStore.getInstance().get("whatsappjunkmessage://junk_item");
        // Finishing here, before the title bar and views are set up, matters because both of them
        // call junkCategory.getType().
        if (junkCategory == null) {
            finish();
            return;
        }

        initTitleBar();
        initViews();

        List<JunkFile> junkFiles = junkCategory.getFiles();

        // types 2 and 1 (images and videos) are shown grouped
        isGroupedMode = junkCategory.getType() == 2
                || junkCategory.getType() == 1;

        // isGroupedMode is set before the files reach the presenter because the view callbacks
        // that show the results branch on it.
        getPresenter().showApps(junkFiles);
    }

    /**
     * The title resource is looked up from the category type, so junkCategory must already be
     * loaded.
     */
    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, CleanerManager.getTitleRes(junkCategory.getType()));
        configure.setDefaultLeftButton(new BackClickListener());
        configure.apply();
    }

    /**
     * The clean button starts disabled with the plain label until a selection listener reports a
     * total above 0.
     */
    public final void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.v_progressBar);
        emptyView = findViewById(R.id.v_empty_view);
        ((TextView) findViewById(R.id.tv_empty_msg)).setText(getEmptyDescription());
        recyclerView = (ThinkRecyclerView) findViewById(R.id.rv_junk);
        cleanButton = (Button) findViewById(R.id.btn_clean);
        cleanButton.setText(R.string.clean);
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCleanClick(v);
            }
        });
    }

    /**
     * Maps category codes 1 to 5 to their empty-list messages; any other code falls back to the
     * generic WhatsApp junk message.
     */
    public final String getEmptyDescription() {
        int type = junkCategory.getType();
        if (type == 1) {
            return getString(R.string.desc_no_video_messages_found);
        } else if (type == 2) {
            return getString(R.string.desc_no_image_messages_found);
        } else if (type == 3) {
            return getString(R.string.desc_no_voice_messages_found);
        } else if (type == 4) {
            return getString(R.string.desc_no_audio_messages_found);
        } else if (type == 5) {
            return getString(R.string.desc_no_documents_found);
        } else {
            return getString(R.string.desc_no_whatsapp_junk_files_found);
        }
    }
    public void onCleanClick(View v) {
        // The count comes from the live adapter's selected set, while the size comes from the
        // cached selectedSize.
        Set<JunkFile> junkFiles = isGroupedMode ? groupAdapter.getSelectedJunkFiles() : fileAdapter.getSelectedItems();

        // ask for confirmation before cleaning
        ConfirmCleanDialogFragment.newInstance(junkFiles.size(), selectedSize).showDialog(this, "ConfirmCleanFilesDialogFragment");
        // This event is sent as soon as the dialog is shown, whether or not the user goes on to
        // confirm.
        EasyTracker.getInstance().sendEvent("click_clean_in_whatsapp_messages", null);
    }

    /**
     * Called only from the dialog's positive button. It passes the full group list together with
     * the selected subset, and sends the tracking label that matches the mode.
     */
    public void onCleanConfirmed() {
        if (isGroupedMode) {
            getPresenter().showJunkAndApps((List<JunkGroup>) this.groupAdapter.getGroups(), this.groupAdapter.getSelectedJunkFiles());
            EasyTracker.getInstance().sendEvent("confirm_clean_whatsapp_messages",
                    EasyTracker.ParamsBuilder.ofValue("imageOrVideo"));
        } else {
            getPresenter().showJunkAndApps((List<JunkGroup>) this.fileAdapter.getGroups(), this.fileAdapter.getSelectedItems());

            EasyTracker.getInstance().sendEvent("confirm_clean_whatsapp_messages",
                    EasyTracker.ParamsBuilder.ofValue("files"));
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Count and size travel in the fragment's arguments Bundle, so they are still there if the
     * framework recreates the dialog.
     */
    public static class ConfirmCleanDialogFragment extends BaseDialogFragment<WhatsAppCleanerJunkMessageActivity> {

        public static ConfirmCleanDialogFragment newInstance(int count, long selectedSize) {
            ConfirmCleanDialogFragment fragment = new ConfirmCleanDialogFragment();
            Bundle args = new Bundle();
            args.putInt("count", count);
            args.putLong("size", selectedSize);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            int count = args.getInt("count");
            long size = args.getLong("size");

            // The content view is built from the shared similar-photos confirm layout, with its
            // texts replaced for files.
            View contentView = View.inflate(getContext(), R.layout.dialog_confirm_clean_similar_photos, null);

            ((TextView) contentView.findViewById(R.id.tv_selected_count_desc))
                    .setText(getString(R.string.desc_selected_files_count, count));
            ((TextView) contentView.findViewById(R.id.tv_total_size_desc))
                    .setText(getString(R.string.desc_total_size_of_photos, FormatUtils.formatSize(size)));
            ((TextView) contentView.findViewById(R.id.tv_remind))
                    .setText(R.string.desc_cleaned_files_in_recycle_bin_duration);

            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setTitle(R.string.dialog_title_confirm_to_clean);
            builder.setCustomView(contentView);
            builder.setPositiveButton(R.string.clean, new ConfirmClickListener());
            builder.setNeutralButton(R.string.cancel, null);
            return builder.create();
        }

        public class ConfirmClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The host activity can be null if the dialog outlives it, and in that case the
                // click is ignored.
                WhatsAppCleanerJunkMessageActivity activity = getHostActivity();
                if (activity != null) {
                    activity.onCleanConfirmed();
                }
            }
        }
    }
}
