package com.lorririx.boost.bigfiles.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorririx.boost.bigfiles.model.FileInfo;
import com.lorririx.boost.bigfiles.ui.presenter.ScanBigFilesPresenter;
import com.lorririx.boost.common.ui.activity.BaseScanActivity;
import com.lorririx.boost.common.ui.view.ScanAnimationView;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import app.boost.main.bigfiles.BigFilesCleanManager;
import app.bigfiles.adapter.BigFileAdapter;
import app.bigfile.view.BigFileDeleteView;
import app.bigfile.view.BigFileView;
import app.bigfiles.FileTypes;
import app.core.ConfigStore;
import app.core.ThLogger;
import app.ads.AdManager;
import app.tracker.core.EasyTracker;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.foreground.FormatUtils;
import app.util.TimeFormatter;
import app.selection.SelectableAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Screen that scans for big files and lists them. The user can filter by type, size and age,
 * select files and delete them. The presenter supplies results through BigFileView.
 */
@PresenterBinding(ScanBigFilesPresenter.class)
public class ScanBigFilesActivity extends BaseScanActivity<BigFileDeleteView> implements BigFileView {
    public static final ThLogger LOG4 = ThLogger.forClass(ScanBigFilesActivity.class);
    public View preparingLayout;
    public View scanLayout;
    public ScanAnimationView scanAnimationView;
    public Button deleteButton;
    public ThinkRecyclerView filesRecyclerView;
    public VerticalRecyclerViewFastScroller fastScroller;
    public TextView typeTextView;
    public TextView sizeTextView;
    public TextView timeTextView;
    public BigFileAdapter fileAdapter;
    public Handler handler2;

    /**
     * Size and time categories default to 0 and are sent to the presenter on each change or
     * permission grant.
     */
    public int sizeCategory = 0;

    public int timeCategory = 0;

    /**
     * Stays true until the first result arrives. It gates the one-time scanning-to-result
     * animation and the empty state.
     */
    public boolean showResultPending = true;
    public long scanStartTime;
    public final SelectableAdapter.SelectionListener selectModifiedListener = new SelectableAdapter.SelectionListener() {
        @Override
        public final void onSelectionChanged(SelectableAdapter a1) {
            ScanBigFilesActivity.this.onSelectModified(a1);
        }
    };
    public final BigFileAdapter.AdapterListener itemListener = new FileItemListener();
    public int viewState;

    /**
     * Asks for confirmation before the host deletes its current selection.
     */
    public static final class ConfirmDeleteDialogFragment extends BaseDialogFragment<ScanBigFilesActivity> {
        public static ConfirmDeleteDialogFragment newInstance() {
            return new ConfirmDeleteDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle arguments) {
            AlertBuilder alertBuilder = new AlertBuilder(getActivity());
            alertBuilder.setTitle(R.string.app_name);
            alertBuilder.setMessage(Html.fromHtml(getString(R.string.text_confirm_delete_files)));
            alertBuilder.setPositiveButton(R.string.delete, (dialog, which) -> onConfirmClicked(dialog, which));
            alertBuilder.setNeutralButton(R.string.cancel, null);
            return alertBuilder.create();
        }


        public void onConfirmClicked(DialogInterface dialog, int which) {
            ScanBigFilesActivity activity = getHostActivity();

            activity.deleteSelectedFiles();
        }

        @Override
        public void onStart() {
            super.onStart();
            Context context = getContext();
            // The fragment may be detached, so button colours are set only when a context exists.
            if (context != null) {
                ((AlertDialog) getDialog()).getButton(-1).setTextColor(ContextCompat.getColor(context, R.color.th_text_red));
                ((AlertDialog) getDialog()).getButton(-3).setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    /**
     * One dialog for the three filters. The "filter_type" argument is 0 for type, 1 for size and 2
     * for time.
     */
    public static class FilterTypeDialogFragment extends BaseDialogFragment<ScanBigFilesActivity> {

        public static FilterTypeDialogFragment newInstance(int filterType) {
            FilterTypeDialogFragment fragment = new FilterTypeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("filter_type", filterType);
            fragment.setArguments(bundle);
            return fragment;
        }

        public class FilterOptionAdapter extends ArrayAdapter<Integer> {
            public int filterType;

            public FilterOptionAdapter(Context context, int filterType, Integer[] contents) {
                // The resource id is never inflated because getView builds every row itself.
                super(context, -1, contents);
                this.filterType = filterType;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Recycled rows keep their ViewHolder in the view tag, so findViewById runs once
                // per row.
                if (convertView != null) {
                    viewHolder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_file_type_dialog, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    convertView.setTag(viewHolder);
                }
                int i = this.filterType;
                if (i == 0) {
                    viewHolder.titleView.setText(FileTypes.getFileTypeName(getContext(), getItem(position).intValue()));
                } else if (i == 1) {
                    viewHolder.titleView.setText(FileTypes.getSizeCategoryName(getContext(), getItem(position).intValue()));
                } else if (i == 2) {
                    viewHolder.titleView.setText(FileTypes.getTimeCategoryName(getContext(), getItem(position).intValue()));
                }
                return convertView;
            }

            public class ViewHolder {
                public TextView titleView;

                public ViewHolder() {
                }
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Each list position indexes the same array the adapter shows. If the display order
            // changes, the selected value follows it.
            Integer[] fileTypes = new Integer[]{Integer.valueOf(0), Integer.valueOf(6), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(7)};
            Integer[] sizes = new Integer[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4)};
            Integer[] dates = new Integer[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5)};
            Context context = getContext();
            int filterType = getArguments().getInt("filter_type");
            ArrayAdapter adapter;
            String title = null;
            if (filterType == 0) {
                adapter = new FilterOptionAdapter(context, filterType, fileTypes);
                title = getString(R.string.type);
            } else if (filterType == 1) {
                adapter = new FilterOptionAdapter(context, filterType, sizes);
                title = getString(R.string.text_larger_than);
            } else if (filterType == 2) {
                adapter = new FilterOptionAdapter(context, filterType, dates);
                title = getString(R.string.text_older_than);
            } else {
                ListView listView = new ListView(getContext());
                listView.setDividerHeight(0);
                listView.setAdapter(null);
                listView.setOnItemClickListener((adapterView, view, position, id) ->
                        onFilterItemSelected(filterType, fileTypes, sizes, dates, adapterView, view, position, id));
                AlertBuilder builder = new AlertBuilder(getContext());
                builder.setTitle(null);
                builder.setCustomView(listView);
                return builder.create();
            }
            ListView listView = new ListView(getContext());
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((adapterView, view, position, id) ->
                    onFilterItemSelected(filterType, fileTypes, sizes, dates, adapterView, view, position, id));
            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setTitle(title);
            builder.setCustomView(listView);
            return builder.create();
        }

        /**
         * dismissDialog runs even when the host activity is gone, so the dialog always closes.
         */
        public void onFilterItemSelected(int filterType, Integer[] fileTypes, Integer[] sizes, Integer[] dates, AdapterView<?> adapterView, View view, int position, long id) {

            ScanBigFilesActivity activity = getHostActivity();
            if (activity != null) {
                if (filterType == 0) {
                    activity.onFilterTypeSelected(fileTypes[position].intValue());
                } else if (filterType == 1) {
                    activity.onSizeCategorySelected(sizes[position].intValue());
                } else if (filterType == 2) {
                    activity.onTimeCategorySelected(dates[position].intValue());
                }
            }
            dismissDialog(activity);
        }


    }


    /**
     * Asks for confirmation before selecting a file on long press. The file and adapter position
     * come from the arguments.
     */
    public static final class ConfirmToggleDialogFragment extends BaseDialogFragment<ScanBigFilesActivity> {
        public FileInfo fileInfo;

        public int adapterPosition;

        public static ConfirmToggleDialogFragment newInstance(int adapterPosition, FileInfo fileInfo) {
            ConfirmToggleDialogFragment fragment = new ConfirmToggleDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("key_file_info", fileInfo);
            args.putInt("key_adapter_position", adapterPosition);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args != null) {
                this.fileInfo = (FileInfo) args.getParcelable("key_file_info");
                this.adapterPosition = args.getInt("key_adapter_position");
            }
            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle(this.fileInfo.getName());
            builder.setMessage(getString(R.string.text_confirm_toggle_delete));
            builder.setPositiveButton(R.string.select, (dialog, which) -> onConfirmClicked(dialog, which));
            builder.setNeutralButton(R.string.cancel, null);
            return builder.create();
        }

        public void onConfirmClicked(DialogInterface dialog, int which) {
            // The stored position comes from the arguments at creation time. Confirming selects
            // the file at that position (refreshItem toggles it) and refreshes its row.
            getHostActivity().fileAdapter.refreshItem(this.adapterPosition);
        }

        @Override
        public void onStart() {
            super.onStart();
            Context context = getContext();
            if (context != null) {
                ((AlertDialog) getDialog()).getButton(-3).setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    /**
     * Shows a file's age and size and offers to open it in another app.
     */
    public static final class FileInfoDialogFragment extends BaseDialogFragment<ScanBigFilesActivity> {
        public FileInfo fileInfo;

        public static FileInfoDialogFragment newInstance(FileInfo fileInfo) {
            FileInfoDialogFragment fragment = new FileInfoDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("key_file_info", fileInfo);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            if (args != null) {
                this.fileInfo = (FileInfo) args.getParcelable("key_file_info");
            }
            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle(this.fileInfo.getName());
            builder.setMessage(getString(R.string.text_big_file_info, TimeFormatter.formatRelativeTime(getHostActivity(), this.fileInfo.getModifiedTime()), FormatUtils.formatSize(this.fileInfo.getSize())));
            builder.setPositiveButton(R.string.view, (dialog, which) -> onViewClicked(dialog, which));
            builder.setNeutralButton(R.string.cancel, null);
            return builder.create();
        }

        public void onViewClicked(DialogInterface dialog, int which) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String contentType = this.fileInfo.getExtraInfo();
            if (TextUtils.isEmpty(contentType)) {
                contentType = "*/*";
            }
            intent.setDataAndType(Uri.fromFile(new File(this.fileInfo.getFilePath())), contentType);
            // Any failure to start a viewer, including no app for the type, is logged and shown as
            // a short toast instead of crashing.
            try {
                startActivity(intent);
            } catch (Exception ex) {
                ScanBigFilesActivity.LOG4.error(ex);
                Toast.makeText(getHostActivity(), getString(R.string.toast_failed_open_file), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            Context context = getContext();
            if (context != null) {
                ((AlertDialog) getDialog()).getButton(-3).setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }

    }

    /**
     * A click shows file details. A long press toggles selection, with confirmation only when
     * selecting.
     */
    public class FileItemListener implements BigFileAdapter.AdapterListener {

        @Override
        public void onClicked(BigFileAdapter adapter, int adapterPosition, FileInfo fileInfo) {
            if (adapterPosition >= 0 && adapterPosition < adapter.getItemCount()) {
                FileInfoDialogFragment.newInstance(fileInfo).showDialog(ScanBigFilesActivity.this, "CheckFileDialogFragment");
            }
        }

        @Override
        public void onLongClicked(BigFileAdapter adapter, int adapterPosition, FileInfo fileInfo) {
            // Positions outside the adapter's current range are ignored, so a stale click after
            // the list shrinks does nothing.
            if (adapterPosition >= 0 && adapterPosition < adapter.getItemCount()) {
                // Selecting an item through a long press asks for confirmation first. Clearing an
                // already selected item refreshes its row directly.
                if (!adapter.isSelected(fileInfo)) {
                    ConfirmToggleDialogFragment.newInstance(adapterPosition, fileInfo).showDialog(ScanBigFilesActivity.this, "CheckFileDialogFragment");
                } else {
                    adapter.refreshItem(adapterPosition);
                }
            }
        }
    }

    /**
     * Selected items are removed from the list and the button is recomputed before the
     * interstitial is shown.
     */
    @Override
    public void showSelectedFiles(Set<FileInfo> selectedFiles) {
        fileAdapter.removeSelected();
        fileAdapter.notifyDataSetChanged();
        updateDeleteButton();
        AdManager.getInstance().showInterstitial(this, "I_ElviFenMain");

    }

    @Override
    public void showFiles(List<FileInfo> files) {
        // The scanning-to-result transition runs only for the first result. Later calls only
        // refresh the list below.
        if (this.showResultPending) {
            LOG4.trace("==> showScanComplete");
            this.showResultPending = false;
            long currentTime = SystemClock.elapsedRealtime();
            // Keep the scan animation visible until 4 seconds after the scan started
            long lastScanTime = 4000 - (currentTime - this.scanStartTime);
            // Example: a scan that ends 1500 ms after scanStartTime gives 2500, so state 2 is set
            // at 2500 ms and state 3 at 2700 ms. A scan that ran 4000 ms or longer gets state 2 at
            // once and state 3 200 ms later.
            if (lastScanTime <= 0) {
                setViewState(2);
                this.handler2.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ScanBigFilesActivity.this.showResult();
                    }
                }, 200);
            } else {
                this.handler2.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ScanBigFilesActivity.this.showScanningDelayed();
                    }
                }, lastScanTime);
                this.handler2.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ScanBigFilesActivity.this.showResultDelayed();
                    }
                }, lastScanTime + 200);
            }
        }
        // The adapter gets the new files and the current type filter again, so the chosen filter
        // survives each new result.
        this.fileAdapter.setFiles(files);
        this.fileAdapter.reapplyFilter();
        this.fileAdapter.notifyDataSetChanged();
        updateDeleteButton();
        // The fast scroller is used only when the filtered list has at least 30 items, counted
        // after reapplyFilter.
        this.fastScroller.setInUse(this.fileAdapter.getItemCount() >= 30);
    }

    @Override
    public void showPreparing() {
        // The preparing state is shown only while no result has been shown and the activity is not
        // finishing. A scan start after results are on screen leaves them in place.
        if (!this.isFinishing() && this.showResultPending) {
            setViewState(1);
        }

    }

    public final void initViews() {
        this.preparingLayout = this.findViewById(R.id.rl_preparing);
        this.scanLayout = this.findViewById(R.id.v_scan);
        this.scanAnimationView = this.findViewById(R.id.preparing_scan_view);
        this.filesRecyclerView = this.findViewById(R.id.rv_files);
        // Item changes do not resize the RecyclerView itself.
        this.filesRecyclerView.setHasFixedSize(true);
        this.filesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.typeTextView = this.findViewById(R.id.tv_type);
        this.sizeTextView = this.findViewById(R.id.tv_size);
        this.timeTextView = this.findViewById(R.id.tv_time);
        LinearLayout typeLayout = findViewById(R.id.ll_type);
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScanBigFilesActivity.this.onTypeFilterClicked(view);
            }
        });
        LinearLayout sizeLayout = this.findViewById(R.id.ll_size);
        sizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScanBigFilesActivity.this.onSizeFilterClicked(view);
            }
        });
        LinearLayout timeLayout = this.findViewById(R.id.ll_time);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScanBigFilesActivity.this.onTimeFilterClicked(view);
            }
        });
        this.fastScroller = this.findViewById(R.id.fast_scroller);
        if (this.fastScroller != null) {
            this.fastScroller.setRecyclerView(this.filesRecyclerView);
            this.fastScroller.setTimeout(1000);
            this.filesRecyclerView.addOnScrollListener(this.fastScroller.getOnScrollListener());
            // Until a selection with a positive size exists, the delete button starts disabled.
            this.deleteButton = this.findViewById(R.id.btn_delete);
            this.deleteButton.setEnabled(false);
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ScanBigFilesActivity.this.onDeleteClicked(view);
                }
            });
            this.fileAdapter = new BigFileAdapter(this);
            this.fileAdapter.setSelectable(true);
            this.fileAdapter.setListener(this.itemListener);
            this.fileAdapter.setSelectionListener(this.selectModifiedListener);
            this.filesRecyclerView.setAdapter(this.fileAdapter);
            // The empty view is bound to the adapter, so its visibility follows the adapter's item
            // count.
            this.filesRecyclerView.bindEmptyView(this.findViewById(R.id.tv_empty_view), this.fileAdapter);
        }

    }

    /**
     * Repeating the current state is ignored. State 1 shows the preparing animation. State 2 shows
     * the scan layout with the list and delete button invisible. Any other value shows the full
     * result. viewState starts at 0, so setViewState(0) is never applied.
     */
    public final void setViewState(int state) {
        if (this.viewState != state) {
            this.viewState = state;
            if (state == 1) {
                this.preparingLayout.setVisibility(View.VISIBLE);
                this.scanLayout.setVisibility(View.GONE);
                this.scanAnimationView.startScan();
            } else {
                if (state == 2) {
                    this.scanAnimationView.cancelAnimator();
                    this.scanAnimationView.stopScan();
                    this.preparingLayout.setVisibility(View.GONE);
                    this.scanLayout.setVisibility(View.VISIBLE);
                    this.deleteButton.setVisibility(View.INVISIBLE);
                    this.filesRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    this.preparingLayout.setVisibility(View.GONE);
                    this.scanLayout.setVisibility(View.VISIBLE);
                    this.deleteButton.setVisibility(View.VISIBLE);
                    this.filesRecyclerView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    public final void updateDeleteButton() {
        long selectedFilesSize = this.fileAdapter.getSelectedSize();
        // A selection whose total size is zero or less keeps the button disabled. This includes a
        // selection of only empty files.
        if (selectedFilesSize <= 0) {
            this.deleteButton.setEnabled(false);
            this.deleteButton.setText(this.getString(R.string.delete));
        } else {
            this.deleteButton.setEnabled(true);
            this.deleteButton.setText(this.getString(R.string.text_btn_delete_size, FormatUtils.formatSize(selectedFilesSize)));
        }

    }
    public final void setupTitleBar() {
        ArrayList<TitleBar.ButtonItem> rightButtonItems = new ArrayList<>();
        TitleBar titleBar = this.findViewById(R.id.title_bar);
        TitleBar.Configurator titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitleRes(TitleBar.TitleMode.View, R.string.title_big_files);
        titleBarConfigure.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScanBigFilesActivity.this.onBackClicked(view);
            }
        });
        titleBarConfigure.setRightButtons(rightButtonItems);
        titleBarConfigure.apply();

    }

    public final void deleteSelectedFiles() {
      getPresenter().showDeletedFiles(this.fileAdapter.getSelectedFiles());
        EasyTracker.getInstance().sendEvent("click_delete_in_big_files", EasyTracker.ParamsBuilder.ofCount(String.valueOf(this.fileAdapter.getSelectedFiles().size())));
    }

    public void onBackClicked(View view) {
        this.finish();
    }

    public void onDeleteClicked(View view) {
        ConfirmDeleteDialogFragment.newInstance().showDialog(this, "ConfirmDeleteDialogFragment");
    }

    public void onTimeFilterClicked(View view) {
        FilterTypeDialogFragment.newInstance(2).showDialog(this, "TypeFilterDialogFragment");
    }

    public void onSizeFilterClicked(View view) {
        FilterTypeDialogFragment.newInstance(1).showDialog(this, "TypeFilterDialogFragment");
    }


    public void onTypeFilterClicked(View view) {
        FilterTypeDialogFragment.newInstance(0).showDialog(this, "TypeFilterDialogFragment");
    }

    /**
     * Both category values go to the presenter together, so changing one keeps the other.
     */
    public final void onTimeCategorySelected(int timeCategory) {
        LOG4.trace("==> onTimeCategorySelected: " + timeCategory);
        this.timeCategory = timeCategory;
        this.timeTextView.setText(FileTypes.getTimeCategoryName(this.getContext(), this.timeCategory));
        getPresenter().updateDeleteProgress(this.sizeCategory, this.timeCategory);
    }

    public final void onSizeCategorySelected(int sizeCategory) {
        LOG4.trace("==> onSizeCategorySelected: " + sizeCategory);
        this.sizeCategory = sizeCategory;
        this.sizeTextView.setText(FileTypes.getSizeCategoryName(this.getContext(), this.sizeCategory));
        getPresenter().updateDeleteProgress(this.sizeCategory, this.timeCategory);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scan_big_files);
        this.setupTitleBar();
        this.initViews();
        // handler2 exists before the permission request, because showFiles posts its delayed state
        // changes to it.
        this.handler2 = new Handler();
        this.requestAllFilesAccess();
        AdManager.getInstance().loadInterstitialAd(this, "I_ElviFenMain");

        // The entry flag and time are stored only on first creation, not when the activity is
        // recreated with saved state.
        if (savedInstanceState == null) {
            ConfigStore config = BigFilesCleanManager.configProxy;
            SharedPreferences.Editor editor = config.getEditor(this);
            if (editor != null) {
                editor.putBoolean("has_entered_big_files", true);
                editor.apply();
            }
            // Wall-clock time is stored here, unlike the elapsedRealtime clock used for the scan
            // delay.
            final long now = System.currentTimeMillis();
            SharedPreferences.Editor timeEditor = config.getEditor(this);
            if (timeEditor == null) {
                return;
            }
            timeEditor.putLong("last_entered_big_files_time", now);
            timeEditor.apply();
        }
    }

    /**
     * The type filter is applied in the adapter alone, without asking the presenter for new data.
     * The button is then updated to reflect the filtered selection.
     */
    public final void onFilterTypeSelected(int filterTypeId) {
        LOG4.trace("==> onFilterTypeSelected: " + filterTypeId);
        this.fileAdapter.applyFilter(filterTypeId);
        this.updateDeleteButton();
        this.typeTextView.setText(FileTypes.getFileTypeName(this.getContext(), filterTypeId));
    }

    public void showScanningDelayed() {
        this.setViewState(2);
    }

    public void showResult() {
        setViewState(3);
    }

    public void showResultDelayed() {
        setViewState(3);
    }

    /**
     * Every selection change recomputes the delete button's size and enabled state.
     */
    public void onSelectModified(SelectableAdapter adapter) {
        LOG4.trace("==> onSelectModified");
        this.updateDeleteButton();
    }

    /**
     * The presenter starts work with the current categories once file access is granted.
     */
    @Override
    public void onPermissionGranted() {
        this.scanStartTime = SystemClock.elapsedRealtime();
        getPresenter().updateDeleteProgress(this.sizeCategory, this.timeCategory);
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onResumeAfterAd() {

    }

    /**
     * The interstitial is requested on every finish, whether it comes from the back button or
     * elsewhere.
     */
    @Override
    public void finish() {
        AdManager.getInstance().showInterstitial(this, "I_ElviFenMain");
        super.finish();
    }

    /**
     * The activity serves as its own context for the FileTypes lookups.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
