/*
 * Screen for reviewing and deleting duplicate files, driven by a bound presenter through the
 * DuplicateFilesView callbacks. While a scan runs, a preparing animation shows; showScanResult
 * swaps it for a grouped list that pre-selects every file but the first of each group. The
 * title-bar filter dialog and the delete button act on the adapter's selection. Confirming in
 * ConfirmDeleteDialog hands the selected set to the presenter, and showGroups redraws the list
 * afterwards. Two interstitial ads preloaded in onCreate are shown on finish and in showGroups.
 */
package com.lorririx.boost.duplicatefiles.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorririx.boost.bigfiles.model.FileInfo;
import com.lorririx.boost.common.ui.activity.BaseScanActivity;
import com.lorririx.boost.common.ui.activity.SuggestUpgradePremiumActivity;
import com.lorririx.boost.common.ui.view.ScanAnimationView;
import com.lorririx.boost.duplicatefiles.ui.presenter.DuplicateFilesMainPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.duplicate.DuplicateSettings;
import app.duplicate.model.FileGroup;
import app.duplicate.model.ScanResult;
import app.duplicate.adapter.DuplicateFilesAdapter;
import app.duplicate.view.DuplicateDeleteView;
import app.duplicate.view.DuplicateFilesView;
import app.duplicate.listener.ConfirmDialogListener;
import app.duplicate.listener.DialogClickListener;
import app.duplicate.listener.ItemClickListener;
import core.business.app.config.FreeTrialController;
import app.boost.config.RemoteConfig;
import app.boost.config.LicenseController;
import app.core.ThLogger;
import app.ads.AdManager;
import app.tracker.core.EasyTracker;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.foreground.DensityUtils;
import app.foreground.FormatUtils;

@PresenterBinding(DuplicateFilesMainPresenter.class)
public class DuplicateFilesMainActivity extends BaseScanActivity<DuplicateDeleteView> implements DuplicateFilesView {

    /**
     * Static so the nested ViewFileDialog can log failures to open a file.
     */
    public static final ThLogger LOG5 = ThLogger.forTag(DuplicateFilesMainActivity.class.getSimpleName());

    public View preparingLayout;
    public ScanAnimationView scanAnimationView;
    public TextView preparingDescView;
    public Button deleteButton;

    public TitleBar titleBar;
    public TitleBar.ButtonItem filterItem;
    public VerticalRecyclerViewFastScroller fastScroller;

    public DuplicateFilesAdapter adapter;
    /**
     * One shared instance, so the removeCallbacks in showScanResult cancels exactly what
     * showScanFinished posted.
     */
    public final Runnable hidePreparingRunnable = new HidePreparingRunnable();

    public static final class ConfirmDeleteDialog extends BaseDialogFragment<DuplicateFilesMainActivity> {
        public static ConfirmDeleteDialog newInstance() {
            return new ConfirmDeleteDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            BaseDialogFragment.AlertBuilder alertBuilder = new BaseDialogFragment.AlertBuilder(getActivity());
            alertBuilder.setTitle(R.string.dialog_title_confirm_to_delete);
            alertBuilder.setMessage(Html.fromHtml(getString(R.string.text_confirm_delete_files)));
            alertBuilder.setPositiveButton(R.string.delete, new DialogClickListener(this));
            alertBuilder.setNeutralButton(R.string.cancel, null);
            return alertBuilder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
            Context context = getContext();
            // getButton(-3) is AlertDialog's neutral button, which only exists once super.onStart
            // has shown the dialog; it is greyed to look secondary to Delete.
            if (context != null) {
                ((AlertDialog) getDialog()).getButton(-3)
                        .setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }

        public void onConfirmDelete(DialogInterface dialog, int which) {
            DuplicateFilesMainActivity activity = getHostActivity();
            // Starts the real deletion path: the activity collects the adapter's selected files
            // and passes them to the presenter.
            activity.requestDelete();
        }
    }

    public final void initViews() {
        preparingLayout = findViewById(R.id.rl_preparing);
        scanAnimationView = preparingLayout.findViewById(R.id.preparing_scan_view);
        preparingDescView = preparingLayout.findViewById(R.id.tv_preparing_desc);

        // The delete button starts hidden or disabled by layout and is made visible only in
        // showScanResult.
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View p1) {
                onDeleteClick(p1);
            }
        });

        ThinkRecyclerView filesRecyclerView = (ThinkRecyclerView) findViewById(R.id.rv_files);
        filesRecyclerView.setHasFixedSize(true);
        filesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new DuplicateFilesAdapter(this);
        // itemListener is a field initialised at construction, so it is already non-null when
        // onCreate reaches this call.
        adapter.setActionListener(itemListener);
        filesRecyclerView.setAdapter(adapter);
        // The list's empty view is tied to the adapter, so it shows when the scan finds no groups.
        filesRecyclerView.bindEmptyView(findViewById(R.id.v_empty_view), adapter);

        fastScroller = (VerticalRecyclerViewFastScroller) findViewById(R.id.fast_scroller);
        // Null-checked because the layout may omit the scroller.
        if (fastScroller != null) {
            fastScroller.setRecyclerView(filesRecyclerView);
            // Timeout for the fast-scroll handle, in milliseconds.
            fastScroller.setTimeout(1000);
            filesRecyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
        }
    }

    public class ItemListener implements DuplicateFilesAdapter.SelectionListener {

        @Override
        public void onSelectionChanged(int count, long size) {
            // Mirrors updateDeleteButton but keys on the count: zero selected disables the button
            // and resets its label, otherwise the label shows the total size.
            if (count > 0) {
                deleteButton.setEnabled(true);
                deleteButton.setText(getString(R.string.text_btn_delete_size, FormatUtils.formatSize(size)));
            } else {
                deleteButton.setEnabled(false);
                deleteButton.setText(R.string.delete);
            }
        }

        @Override
        public void onFileOpened(DuplicateFilesAdapter adapter, int groupPosition, int filePosition,
                                 FileGroup fileGroup, FileInfo fileInfo) {
            // The tag lets the fragment manager identify this dialog; the file is passed in
            // through the dialog's arguments.
            ViewFileDialog.newInstance(fileInfo).showDialog(DuplicateFilesMainActivity.this, "ViewFileDialogFragment");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_duplicate_files);
        // Records that the user has opened this cleaner, stored through DuplicateSettings.
        DuplicateSettings.setHasEnteredCleaner(this, true);
        // The title bar is built first with its filter button disabled, which stays so until
        // showScanResult.
        initTitleBar();
        initViews();

        requestAllFilesAccess();
        // Both interstitials are preloaded here so they are ready when finish and showGroups ask
        // for them.
        AdManager.getInstance().loadInterstitialAd(this, "I_DuplicateFilesCleanerMain");
        AdManager.getInstance().loadInterstitialAd(this, "I_DuplicateFilesDeleteTaskResult");
    }

    @Override
    public void showScanFinished() {
        // The preparing animation plays while scanning. If no result arrives within 8000 ms,
        // hidePreparingRunnable reveals the description text.
        preparingLayout.setVisibility(View.VISIBLE);
        scanAnimationView.startScan();
        preparingDescView.postDelayed(hidePreparingRunnable, 8000);
    }

    @Override
    public void showScanResult(ScanResult scanResult) {
        filterItem.setEnabled(true);
        titleBar.refreshButtons();

        // Stopping the animation and removing the pending runnable keeps the description from
        // appearing after results are already on screen.
        scanAnimationView.cancelAnimator();
        preparingLayout.setVisibility(View.GONE);
        preparingDescView.removeCallbacks(hidePreparingRunnable);

        adapter.setGroups(scanResult.groups);
        // The default selection keeps the first file of each group. The toast wording assumes it
        // is the newest, matching the first filter option.
        adapter.selectAllButFirst();
        // The toast is skipped when the result has no groups, since nothing was selected.
        if (scanResult.groups != null && !scanResult.groups.isEmpty()) {
            Toast.makeText(this, getString(R.string.toast_keep_newest), Toast.LENGTH_LONG).show();
        }
        adapter.notifyDataSetChanged();
        deleteButton.setVisibility(View.VISIBLE);
        // The fast scroller is enabled only for long lists. With 29 rows it stays off; with 30 or
        // more it is used.
        fastScroller.setInUse(adapter.getItemCount() >= 30);
    }

    @Override
    public void onResumeAfterAd() {

    }

    @Override
    public void onPermissionGranted() {
        // When permission is granted, the presenter is told through onDeleteFinished.
        getPresenter().onDeleteFinished();
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public Context getContext() {
        // The activity serves as the Context the presenter sees through the view interface.
        return DuplicateFilesMainActivity.this;
    }


    @Override
    public void showGroups(List<FileGroup> groups) {
        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();
        updateDeleteButton();
        AdManager.getInstance().showInterstitial(this, "I_DuplicateFilesDeleteTaskResult");
        EasyTracker.getInstance().sendEvent("clean_duplicate_files", null);
    }

    @Override
    public void finish() {
        AdManager.getInstance().showInterstitial(this, "I_DuplicateFilesCleanerMain");
        super.finish();
    }

    @Override
    public void showSelectionSummary(int count, long length) {
        // Only logs the totals; the button text is driven by the adapter's selection instead.
        LOG5.trace("Found " + count + " files, total size : " + FormatUtils.formatSize(length));
    }

    public final void updateDeleteButton() {
        long selectedFilesSize = adapter.getSelectedSize();
        // A selected size of zero or less disables the button and restores the plain label. For
        // example, 2 MB selected enables it with the formatted size in its text.
        if (selectedFilesSize <= 0) {
            deleteButton.setEnabled(false);
            deleteButton.setText(getString(R.string.delete));
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setText(getString(R.string.text_btn_delete_size, FormatUtils.formatSize(selectedFilesSize)));
        }
    }

    public final void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        List<TitleBar.ButtonItem> rightButtons = new ArrayList<>();

        filterItem = new TitleBar.ButtonItem(
            new TitleBar.ButtonIcon(R.drawable.ic_vector_filter),
            new TitleBar.ButtonText(R.string.selection),
            new TitleBar.ButtonClickListener() {
                @Override
                public final void onClick(View view, TitleBar.ButtonItem buttonItem, int position) {
                    onFilterItemClick(view, buttonItem, position);
                }
            });
        // The filter stays unusable until scan results exist; showScanResult enables it and
        // refreshes the buttons.
        filterItem.setEnabled(false);
        rightButtons.add(filterItem);

       final TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_duplicate_files_cleaner);
        configure.setRightButtons(rightButtons);
        // Exactly one right-hand button, the filter, is shown in View mode.
        configure.setRightButtonCount(TitleBar.TitleMode.View, 1);
        configure.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public final void onClick(View p1) {
                onBackClick(p1);
            }
        });
        configure.apply();
    }

    public final void requestDelete(){
        // Delete works on the union of selected files across all groups, as one set passed to the
        // presenter.
        Set<FileInfo> allSelectedFiles = adapter.getAllSelectedFiles();
        getPresenter().showFiles(allSelectedFiles);
    }

    public void onDeleteClick(View view) {
        // Users without a license are sent to the upgrade screen once the free trial is used up
        getContext();
        // Only an unlicensed user with the remote feature limit on and no free trial left is sent
        // to the upgrade screen. Every other combination opens the confirm dialog.
        if (!LicenseController.isProLicensed(this)) {
            getContext();
            if (RemoteConfig.isProFeatureLimitEnabled(this)) {
                getContext();
                if (!FreeTrialController.hasFreeTrial(this)) {
                    SuggestUpgradePremiumActivity.start(this);
                    return;
                }
                ConfirmDeleteDialog.newInstance().showDialog(this, "ConfirmDeleteDuplicateFilesDialogFragment");
                return;
            }
        }
        ConfirmDeleteDialog.newInstance().showDialog(this, "ConfirmDeleteDuplicateFilesDialogFragment");
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onFilterItemClick(View view, TitleBar.ButtonItem buttonItem, int position) {
        FilterDialog.newInstance().showDialog(this, "FilterDialogFragment");
    }

    public final DuplicateFilesAdapter.SelectionListener itemListener = new ItemListener();

    public class HidePreparingRunnable implements Runnable {

        @Override
        public void run() {
            // Reveals the description text under the preparing animation once the delay posted in
            // showScanFinished has passed.
            preparingDescView.setVisibility(View.VISIBLE);
        }
    }

    public static class FilterDialog extends BaseDialogFragment<DuplicateFilesMainActivity> {
        public class FilterAdapter extends ArrayAdapter<Integer> {
            public FilterAdapter(Context context, Integer[] data) {
                // Passing -1 as the layout resource is possible because getView always inflates
                // its own row layout and never uses the parent's default.
                super(context, -1, data);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // Standard view recycling: a new row is inflated and its title view cached in a
                // ViewHolder tag, while reused rows read the holder back.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_item_file_type_dialog, parent, false);
                    holder = new ViewHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Items are string resource ids, turned into text here.
                holder.titleView.setText(getString(getItem(position)));
                return convertView;
            }

            public class ViewHolder {
                public TextView titleView;
            }
        }

        public static FilterDialog newInstance() {
            return new FilterDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The two arrays run in parallel by index, and the order must match applySelection.
            // Index 0 keeps the newest, 1 the oldest, 2 selects all and 3 deselects all.
            Integer[] descResIds = {R.string.desc_keep_newest, R.string.desc_keep_oldest, R.string.select_all, R.string.deselect_all};
            Integer[] toastResIds = {R.string.toast_keep_newest, R.string.toast_keep_oldest, R.string.toast_select_all, R.string.toast_deselect_all};

            Context context = getContext();

            FilterDialog.FilterAdapter adapter = new FilterAdapter(getContext(), descResIds);
            String title = getString(R.string.selection);

            getArguments();

            ListView listView = new ListView(getContext());
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
            // The list fills the width and wraps its height (-1, -2), with a 10 dp bottom margin
            // converted to pixels for this device.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-1, -2);
            layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 10.0F));
            listView.setLayoutParams(layoutParams);
            // The toast ids are handed to the click listener so onItemSelected can pick the
            // message for the tapped position.
            listView.setOnItemClickListener(new ItemClickListener(this, toastResIds));

            AlertBuilder alertBuilder = new BaseDialogFragment.AlertBuilder(getContext());
            alertBuilder.setTitle(title);
            alertBuilder.setCustomView(listView);
            return alertBuilder.create();
        }

        /**
         * Applies the chosen selection mode, then shows the matching toast. Tapping position 1,
         * for example, runs selectAllButLast and shows the keep-oldest toast. The dialog is
         * dismissed even when the host activity is gone.
         */
        public void onItemSelected(Integer[] toastResIds, AdapterView parent, View itemView, int position, long id) {
            DuplicateFilesMainActivity activity = getHostActivity();
            if (activity != null) {
                activity.applySelection(position);
                Toast.makeText(activity, getString(toastResIds[position]), Toast.LENGTH_LONG).show();
            }
            dismissDialog(activity);
        }
    }

    /**
     * Any value other than 0, 1 or 2 clears the selection. Each branch notifies the adapter so the
     * checkboxes redraw.
     */
    public final void applySelection(int which){
        if (which == 0) {
            adapter.selectAllButFirst();
            adapter.notifyDataSetChanged();
        } else if (which == 1) {
            adapter.selectAllButLast();
            adapter.notifyDataSetChanged();
        } else if (which == 2) {
            adapter.selectAll();
            adapter.notifyDataSetChanged();
        } else {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    public static final class ViewFileDialog extends BaseDialogFragment<DuplicateFilesMainActivity> {
        public FileInfo fileInfo;

        public static ViewFileDialog newInstance(FileInfo fileInfo) {
            ViewFileDialog dialogFragment = new ViewFileDialog();
            Bundle args = new Bundle();
            // The file travels as a parcelable argument rather than only a field, so
            // onCreateDialog can read it back after the fragment is recreated.
            args.putParcelable("key_file_info", fileInfo);
            dialogFragment.setArguments(args);
            return dialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = this.getArguments();
            // Without arguments fileInfo stays unset, and the title and message lines below rely
            // on it.
            if (args != null) {
                this.fileInfo = args.getParcelable("key_file_info");
            }

            BaseDialogFragment.AlertBuilder alertBuilder = new BaseDialogFragment.AlertBuilder(getActivity());
            alertBuilder.setTitle(this.fileInfo.getName());
            alertBuilder.setMessage(this.getString(R.string.desc_path, this.fileInfo.getFilePath()));
            // The positive button leads to openFile; the neutral button only closes the dialog.
            alertBuilder.setPositiveButton(R.string.view, new ConfirmDialogListener(this));
            alertBuilder.setNeutralButton(R.string.cancel, null);
            return alertBuilder.create();
        }

        public void openFile(DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // FLAG_ACTIVITY_NEW_TASK lets the viewer start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            final String extraInfo = this.fileInfo.getExtraInfo();
            String mimeType = TextUtils.isEmpty(extraInfo) ? "*/*" : extraInfo;
            intent.setDataAndType(Uri.fromFile(new File(this.fileInfo.getFilePath())), mimeType);

            // Failing to start a viewer, such as when no app handles the type, is caught. It is
            // logged and shown as a toast instead of crashing the screen.
            try {
                this.startActivity(intent);
            } catch (Exception e) {
                DuplicateFilesMainActivity.LOG5.error(e);
                Toast.makeText(this.getHostActivity(), this.getString(R.string.toast_failed_open_file), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            Context context = this.getContext();
            if (context != null) {
                ((AlertDialog) getDialog()).getButton(-3)
                        .setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }
}
