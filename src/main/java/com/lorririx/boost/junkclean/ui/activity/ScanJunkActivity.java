/*
 * Runs the junk scan screen. start() puts a JunkScanRequest into TempDataStore, and onCreate takes
 * it back and asks the bound presenter to scan. The presenter reports back through showCategories
 * with per-category progress, then showJunkItems with the result list, and
 * showEmpty/onScanComplete toggle a flag that the clean button checks. mState switches the layout
 * between the category scan list (2) and the selectable result list with its clean button (3). The
 * nested dialogs ask for permissions and set mRescanOnStart or mCleanOnStart, so onStart resumes
 * the flow when the user comes back. Every cleaning path hands a JunkSelection to
 * CleanJunkActivity and finishes this screen.
 */
package com.lorririx.boost.junkclean.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorririx.boost.ads.AppOpenAdManager;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.junkclean.model.JunkCategory;
import com.lorririx.boost.junkclean.model.junkItem.AdJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.ApkJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.CacheJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.GalleryThumbnailJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.JunkItem;
import com.lorririx.boost.junkclean.model.junkItem.ResidualFilesJunkItem;
import com.lorririx.boost.junkclean.ui.presenter.ScanJunkPresenter;
import com.lorririx.boost.junkclean.ui.view.JunkCategoryView;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.permissionguide.activity.DataDocumentGuideDialogActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.junkclean.JunkCleanPrefs;
import app.appdata.JunkScanRequest;
import app.junk.model.JunkSelection;
import app.junk.model.JunkScanResult;
import app.junk.adapter.JunkExpandableAdapter;
import app.junkclean.view.JunkItemCheckView;
import app.junkclean.view.JunkListView;
import app.boost.config.PermissionHelper;
import app.card.model.ResultTag;
import app.device.PasswordValidator;
import app.util.TimeFormatter;
import app.core.ThLogger;
import app.ads.AdManager;
import app.ui.view.effect.ItemChangeAnimator;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import ext.base.common.util.AndroidUtils;
import app.common.core.util.TempDataStore;
import app.foreground.FormatUtils;

/**
 * The getPresenter() calls in this class reach the ScanJunkPresenter bound here. Implementing
 * JunkListView lets that presenter push progress and results into showCategories, showJunkItems,
 * showEmpty and onScanComplete.
 */
@PresenterBinding(ScanJunkPresenter.class)
public class ScanJunkActivity extends FCBaseActivity<JunkItemCheckView> implements JunkListView {
    public static final ThLogger gDebug = ThLogger.forClass(ScanJunkActivity.class);
    // 2 while scanning, 3 once the scan result is shown
    public int mState;
    /**
     * initScanList creates these views. mMemoryView stays null unless
     * JunkScanRequest.shouldShowMemoryJunk is true, which is why showCategories checks it before
     * use.
     */
    public JunkCategoryView mCacheView;
    public JunkCategoryView mApkView;
    public JunkCategoryView mAdView;
    public JunkCategoryView mMemoryView;
    public JunkCategoryView mResidualFilesView;
    public JunkCategoryView mMoreView;
    /**
     * Null until showJunkItems builds it. The clean button's listener returns early while it is
     * null, and selectedItems holds the user's current checks.
     */
    public JunkExpandableAdapter mAdapter;
    public LinearLayout mScanListLayout;
    public ThinkRecyclerView mJunkRecyclerView;
    public TextView mSizeTextView;
    public TextView mSizeUnitTextView;
    public Button mCleanButton;
    /**
     * Read once in onCreate. onStart and the request-102 result reuse it for rescans after
     * clearing useCachedResult.
     */
    private JunkScanRequest mJunkFinder;
    /**
     * Bound to the thread that creates the activity. It only carries the delayed switch to the
     * result state, and onDestroy removes that switch.
     */
    public final Handler mHandler = new Handler();
    /**
     * Set by the usage access dialog on API 33 and above; onStart consumes it and resets it so the
     * rescan runs once.
     */
    public boolean mRescanOnStart = false;
    /**
     * Set by the all files access dialog; onStart consumes it and resets it, then retries
     * cleanJunk.
     */
    public boolean mCleanOnStart = false;
    /**
     * onScanComplete sets this to true and showEmpty clears it. While it is true, the clean button
     * shows the usage access dialog, at most three times in total.
     */
    public boolean mUsageAccessMissing = false;
    /**
     * Its text is passed as the scene when the native banner is preloaded in onCreate.
     */
    public final ResultTag mAdScene = new ResultTag("NB_MireRiaTaskResult");

    public static void start(Activity activity, JunkScanRequest junkFinder) {
        Intent intent = new Intent(activity, ScanJunkActivity.class);
        // The finder is passed through the process-wide TempDataStore under this key rather than as
        // an Intent extra; onCreate reads it back under the same key.
        TempDataStore.getInstance().put("mireria://junkfinder", junkFinder);
        activity.startActivity(intent);
    }

    @Override
    public void showCategories(SparseArray<JunkScanResult> array) {
        // Once the result list is shown, late progress callbacks are dropped so they cannot redraw
        // the scan list or the total.
        if (mState == 3) {
            gDebug.debug("Scan already finished, avoid show scan status");
            return;
        }
        int i = 0;
        // Keys map to categories: 0 cache, 1 ad, 2 apk, 3 memory, 4 residual, 5 more. A missing
        // key reads as null, shows 0 bytes and stays in progress; a category is finished only when
        // its status is 2.
        JunkScanResult cacheState = array.get(0);
        boolean done = true;
        JunkScanResult adState = array.get(1);
        JunkScanResult apkState = array.get(2);
        JunkScanResult memoryState = array.get(3);
        JunkScanResult moreState = array.get(5);
        JunkScanResult residualState = array.get(4);
        long totalSize = 0L;
        updateCategoryView(cacheState != null ? cacheState.scannedBytes.get() : 0L, mCacheView, cacheState != null && cacheState.status == 2);
        updateCategoryView(adState != null ? adState.scannedBytes.get() : 0L, mAdView, adState != null && adState.status == 2);
        updateCategoryView(apkState != null ? apkState.scannedBytes.get() : 0L, mApkView, apkState != null && apkState.status == 2);
        if (mMemoryView != null) {
            updateCategoryView(memoryState != null ? memoryState.scannedBytes.get() : 0L, mMemoryView, memoryState != null && memoryState.status == 2);
        }
        updateCategoryView(moreState != null ? moreState.scannedBytes.get() : 0L, mMoreView, moreState != null && moreState.status == 2);
        // done is always true, so this reduces to residualState being non-null with status 2, the
        // same test as the other categories.
        updateCategoryView(residualState != null ? residualState.scannedBytes.get() : 0L, mResidualFilesView, residualState == null || residualState.status != 2 ? false : done);
        // The total adds every entry present, by position, including key 3 when no memory view
        // exists. For example, cache at 300 bytes and apk at 700 bytes give showSize(1000).
        int size = array.size();
        for (; i < size; i++) {
            totalSize += array.valueAt(i).scannedBytes.get();
        }
        showSize(totalSize);
    }

    /**
     * Type 0 marks cache items, the same key that cleanJunk removes from itemsByCategory. Returns
     * on the first match; containsCacheJunk gives the same answer by scanning the whole set.
     */
    public final boolean hasSelectedCacheJunk() {
        for (JunkItem item : mAdapter.selectedItems) {
            if (item.type == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks how cleaning starts. Below API 30, or with no cache item selected, it falls through to
     * the end and cleans everything selected. On API 30+ with cache selected: without all files
     * access the cache category is dropped. Otherwise, on API 33+ or when the cache can't be
     * cleaned directly, the system cache-clearing screen opens and onActivityResult(101) finishes
     * the job. Only API 30–32 with direct cleaning possible cleans everything here.
     */
    public final void cleanJunk() {
        if (hasSelectedCacheJunk()) {
            int i = Build.VERSION.SDK_INT;
            if (i >= Build.VERSION_CODES.R) {
                if (!PermissionHelper.isAllFilesAccessGranted(this)) {
                    // Without all files access the cache category is left out
                    JunkSelection request = new JunkSelection(mAdapter.selectedItems);
                    request.itemsByCategory.remove(0);
                    CleanJunkActivity.startWithSelectedItems(this, request);
                    finish();
                    return;
                }
                if (i >= Build.VERSION_CODES.TIRAMISU) {
                    // The outcome comes back as request 101. skipNextShow is called on
                    // AppOpenAdManager before the user returns from the system screen.
                    startActivityForResult(new Intent("android.os.storage.action.CLEAR_APP_CACHE"), 101);
                    AppOpenAdManager.getInstance().skipNextShow();
                    return;
                }
                // The API check is already known true at this point, so only
                // canCleanAppCacheDirectly decides this branch.
                if (i >= Build.VERSION_CODES.R && !AndroidUtils.canCleanAppCacheDirectly(this)) {
                    startActivityForResult(new Intent("android.os.storage.action.CLEAR_APP_CACHE"), 101);
                    AppOpenAdManager.getInstance().skipNextShow();
                    return;
                }
                // Reached on API 30–32 when all files access is granted and direct cache cleaning
                // is possible, so the cache category stays in the selection.
                Set<JunkItem> selectedItems = mAdapter.selectedItems;
                if (containsCacheJunk(selectedItems)) {
                    // The last cache clean time is stored only when a cache item is actually part
                    // of the request being launched.
                    JunkCleanPrefs.setLastCacheCleanTime(this, System.currentTimeMillis());
                }
                CleanJunkActivity.startWithSelectedItems(this, new JunkSelection(selectedItems));
                finish();
                return;
            }
        }
        // Reached below API 30 or when no cache item is selected. The containsCacheJunk test can
        // then only be true below API 30.
        Set<JunkItem> selectedItems = mAdapter.selectedItems;
        if (containsCacheJunk(selectedItems)) {
            JunkCleanPrefs.setLastCacheCleanTime(this, System.currentTimeMillis());
        }
        CleanJunkActivity.startWithSelectedItems(this, new JunkSelection(selectedItems));
        finish();
    }

    /**
     * Gives the same result as hasSelectedCacheJunk, but always walks the whole set instead of
     * stopping at the first cache item.
     */
    public final boolean containsCacheJunk(Set<JunkItem> set) {
        boolean contains = false;
        for (JunkItem item : set) {
            if (item.type == 0) {
                contains = true;
            }
        }
        return contains;
    }

    @Override
    public void showJunkItems(List<JunkCategory> list, Set<JunkItem> set) {
        if (PasswordValidator.isEmpty(list)) {
            CleanJunkActivity.startWithoutClean(this);
            finish();
            return;
        }
        long totalSize = getTotalSize(list);
        long selectedSize = 0L;
        if (totalSize <= 0L && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            CleanJunkActivity.startWithoutClean(this);
            finish();
            return;
        }
        (mAdapter = new JunkExpandableAdapter(list, set)).setListener(new ScanJunkActivity.JunkAdapterListener());
        mJunkRecyclerView.setAdapter(mAdapter);
        showSize(totalSize);
        // For example, two preselected items of 400 and 600 bytes give 1000, which enables the
        // button and puts the formatted size in its label.
        for (JunkItem item : set) {
            selectedSize += item.scannedSize.get();
        }
        updateCleanButton(selectedSize);
        // The switch to state 3 comes 200 ms later. onDestroy clears this handler, so the post
        // cannot run on a destroyed activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                ScanJunkActivity.this.showResultState();
            }
        }, 200L);
    }

    /**
     * Binds the size texts, the result list and the clean button, then builds the scan list;
     * onCreate calls it before any setState.
     */
    public final void initView() {
        mSizeTextView = (TextView) findViewById(R.id.tv_size);
        mSizeUnitTextView = (TextView) findViewById(R.id.tv_size_unit);
        (mJunkRecyclerView = (ThinkRecyclerView) findViewById(R.id.rv_junk)).setHasFixedSize(true);
        mJunkRecyclerView.setItemAnimator(new ItemChangeAnimator());
        mJunkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        (mCleanButton = (Button) findViewById(R.id.btn_clean)).setVisibility(View.VISIBLE);
        mCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Checks run in order: no adapter, do nothing; usage access flag set and fewer
                // than three prompts shown, show that dialog; API 30+ without all files access and
                // cache selected, ask for it; otherwise call cleanJunk.
                ScanJunkActivity activity = ScanJunkActivity.this;
                if (activity.mAdapter == null) {
                    return;
                }
                int count = 0;
                // The prompt count is read from the junk_clean preferences. With counts 0, 1 and 2
                // the dialog shows; at 3 the button moves on to the next check.
                SharedPreferences sharedPreferences = activity.getSharedPreferences("junk_clean", 0);
                if (sharedPreferences != null) {
                    count = sharedPreferences.getInt("show_data_access_permission_dialog_count", 0);
                }
                if (activity.mUsageAccessMissing && count < 3) {
                    // The dialog is built with closeToClean true, so tapping "not now" still runs
                    // cleanJunk.
                    AskForUsageAccessDialogFragment.newInstance(true).showDialog(activity, "AskForUsageAccessDialogFragment");
                    int newCount = count + 1;
                    SharedPreferences.Editor editor = JunkCleanPrefs.prefs.getEditor(activity);
                    // With no editor the count is not stored, so the same prompt can appear on the
                    // next tap.
                    if (editor == null) {
                        return;
                    }
                    editor.putInt("show_data_access_permission_dialog_count", newCount);
                    editor.apply();
                    return;
                }
                // Granting from this dialog sets mCleanOnStart, so cleanJunk runs in onStart on
                // return.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !PermissionHelper.isAllFilesAccessGranted(activity) && activity.hasSelectedCacheJunk()) {
                    ScanJunkActivity.gDebug.debug("AppAllFilesAccessGranted not granted, ask user to grant");
                    new ScanJunkActivity.AskForAppAllFilesAccessDialogFragment().showDialog(activity, "AskForAppAllFilesAccessDialogFragment");
                    return;
                }
                ScanJunkActivity.gDebug.debug("AppAllFilesAccessGranted granted");
                activity.cleanJunk();
            }
        });
        initScanList();
    }

    /**
     * Views are added in the order cache, ad, apk, memory (optional), residual, more.
     * showCategories addresses them by field, not by position.
     */
    public final void initScanList() {
        mScanListLayout = (LinearLayout) findViewById(R.id.ll_scan_list);
        String cacheTitle = getString(R.string.item_title_cache_junk);
        (mCacheView = new JunkCategoryView(this)).setTitleText(cacheTitle);
        mCacheView.setIcon(R.drawable.ic_vector_item_cache);
        mScanListLayout.addView(mCacheView);
        String adTitle = getString(R.string.item_title_ad_junk);
        (mAdView = new JunkCategoryView(this)).setTitleText(adTitle);
        mAdView.setIcon(R.drawable.ic_vector_item_ad);
        mScanListLayout.addView(mAdView);
        String apkTitle = getString(R.string.item_title_obsolete_apk);
        (mApkView = new JunkCategoryView(this)).setTitleText(apkTitle);
        mApkView.setIcon(R.drawable.ic_vector_item_apk);
        mScanListLayout.addView(mApkView);
        if (JunkScanRequest.shouldShowMemoryJunk(this)) {
            String memoryTitle = getString(R.string.item_title_memory_junk);
            (mMemoryView = new JunkCategoryView(this)).setTitleText(memoryTitle);
            mMemoryView.setIcon(R.drawable.ic_vector_item_memory);
            mScanListLayout.addView(mMemoryView);
        }
        String residualTitle = getString(R.string.item_title_residual_files);
        (mResidualFilesView = new JunkCategoryView(this)).setTitleText(residualTitle);
        mResidualFilesView.setIcon(R.drawable.ic_vector_item_residual_file);
        mScanListLayout.addView(mResidualFilesView);
        String moreTitle = getString(R.string.item_title_clean_more);
        (mMoreView = new JunkCategoryView(this)).setTitleText(moreTitle);
        mMoreView.setIcon(R.drawable.ic_vector_item_more);
        mScanListLayout.addView(mMoreView);
    }

    /**
     * Sums getTotalSize of each category; an empty list gives 0.
     */
    public final long getTotalSize(List<JunkCategory> list) {
        long totalSize = 0L;
        for (JunkCategory category : list) {
            totalSize += category.getTotalSize();
        }
        return totalSize;
    }

    /**
     * Sets the formatted size, then shows the done or in-progress indicator depending on the
     * category's finished flag.
     */
    public final void updateCategoryView(long size, JunkCategoryView view, boolean finished) {
        view.setSizeText(FormatUtils.formatSize(size));
        if (finished) {
            view.showComplete();
        } else {
            view.showProgress();
        }
    }

    /**
     * Does nothing when the state is unchanged. State 2 shows the scan list; any other value shows
     * the result list and clean button. INVISIBLE keeps each view's layout space.
     */
    public final void setState(int state) {
        if (mState != state) {
            mState = state;
            if (state == 2) {
                mScanListLayout.setVisibility(View.VISIBLE);
                mCleanButton.setVisibility(View.INVISIBLE);
                mJunkRecyclerView.setVisibility(View.INVISIBLE);
                return;
            }
            mScanListLayout.setVisibility(View.INVISIBLE);
            mCleanButton.setVisibility(View.VISIBLE);
            mJunkRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The formatter returns the number and its unit as a pair, shown in two separate text views.
     */
    public final void showSize(long size) {
        Pair pair = TimeFormatter.formatFileSize(size);
        mSizeTextView.setText((CharSequence) pair.first);
        mSizeUnitTextView.setText((CharSequence) pair.second);
    }

    /**
     * A positive size enables the button and puts the formatted size in its label; zero disables
     * it and shows the plain clean text.
     */
    public final void updateCleanButton(long size) {
        if (size > 0L) {
            mCleanButton.setEnabled(true);
            mCleanButton.setText(getString(R.string.btn_junk_clean_size, FormatUtils.formatSize(size)));
            return;
        }
        mCleanButton.setEnabled(false);
        mCleanButton.setText(R.string.clean);
    }

    /**
     * Launches cleaning with the adapter's selection directly, with none of the permission checks
     * that the clean button listener makes; without an adapter it does nothing.
     */
    public final void cleanSelectedJunk() {
        JunkExpandableAdapter adapter = mAdapter;
        if (adapter != null) {
            CleanJunkActivity.startWithSelectedItems(this, new JunkSelection(adapter.getSelectedItems()));
            finish();
        }
    }

    /**
     * The default left button closes the screen through onBackClick.
     */
    public final void initTitle() {
        TitleBar.Configurator configure = ((TitleBar) findViewById(R.id.title_bar)).getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_junk_clean);
        configure.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScanJunkActivity.this.onBackClick(view);
            }
        });
        configure.apply();
    }

    public void showResultState() {
        setState(3);
    }

    public void onCleanClick(View view) {
        cleanSelectedJunk();
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Request 101 returns from the system cache-clearing screen, and request 102 returns from the
     * Android/data folder picker. Any other code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 101) {
            if (requestCode != 102) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
            // Request 102 is the Android/data folder picker; taking read plus write access as
            // persistable keeps the grant after a restart. The finder's cached result is bypassed
            // so the rescan sees the new access.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    getContentResolver().takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (mJunkFinder != null) {
                        setState(2);
                        mJunkFinder.useCachedResult = false;
                        getPresenter().onItemChecked(mJunkFinder, true);
                    }
                }
            }
            return;
        }
        // The cache category is removed whatever the result, because the system screen has already
        // handled it; the rest of the selection still goes to CleanJunkActivity.
        JunkSelection request = new JunkSelection(mAdapter.selectedItems);
        Set<JunkItem> set = request.itemsByCategory.get(0);
        if (set != null) {
            for (JunkItem item : set) {
                item.scannedSize.get();
            }
        }
        request.itemsByCategory.remove(0);
        // The last cache clean time is stored only when the system screen reports RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            gDebug.debug("App Cache cleared");
            CleanJunkActivity.startWithSelectedItems(this, request);
            JunkCleanPrefs.setLastCacheCleanTime(this, System.currentTimeMillis());
        } else {
            gDebug.debug("Fail to clear App Cache");
            CleanJunkActivity.startWithSelectedItems(this, request);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initTitle and initView look up their views, and both must
        // run before setState touches them.
        setContentView(R.layout.activity_scan_junk);
        AdManager.getInstance().preloadNativeBanner(this, mAdScene.text);
        initTitle();
        initView();
        // The finder comes only through the TempDataStore slot filled by start(); when the activity
        // is opened any other way, or the slot is empty, it closes before any scan is started.
        if ((mJunkFinder = (JunkScanRequest) TempDataStore.getInstance().get("mireria://junkfinder")) == null) {
            finish();
            return;
        }
        // Switching to the scan list before asking for the scan means the first progress callback
        // already has visible category views.
        setState(2);
        getPresenter().onItemChecked(mJunkFinder, false);
    }

    @Override
    public void onDestroy() {
        // Drops the pending switch to the result state posted by showJunkItems.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Runs when the user comes back from a settings screen opened by one of the dialogs. Each
        // flag is cleared before it is acted on so it fires only once.
        super.onStart();
        if (mRescanOnStart) {
            mRescanOnStart = false;
            if (mJunkFinder != null) {
                // The rescan shows the scan list again and bypasses the finder's cached result,
                // the same as the request-102 path.
                setState(2);
                mJunkFinder.useCachedResult = false;
                getPresenter().onItemChecked(mJunkFinder, true);
            }
        }
        if (mCleanOnStart) {
            mCleanOnStart = false;
            cleanJunk();
        }
    }

    @Override
    public void showEmpty() {
        mUsageAccessMissing = false;
    }

    @Override
    public void onScanComplete() {
        // Sets the flag that the clean button listener checks before cleaning.
        mUsageAccessMissing = true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Asks for the access the scan needs. CLOSE_TO_CLEAN is true when the clean button opens it,
     * so declining still cleans; it is false when the adapter requests permission, so declining
     * only closes it.
     */
    public static class AskForUsageAccessDialogFragment extends BaseDialogFragment<ScanJunkActivity> {
        public static ScanJunkActivity.AskForUsageAccessDialogFragment newInstance(boolean closeToClean) {
            ScanJunkActivity.AskForUsageAccessDialogFragment fragment = new ScanJunkActivity.AskForUsageAccessDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("CLOSE_TO_CLEAN", closeToClean);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            View view = View.inflate(getContext(), R.layout.dialog_common_tip, null);
            view.findViewById(R.id.v_app_icon_line).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.iv_tip))
                    .setImageResource(R.drawable.img_vector_grant_permission);
            ((ImageView) view.findViewById(R.id.iv_app_icon)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_desc))
                    .setText(R.string.text_grant_permission_to_find_cache_up_to_gb);
            // Without arguments the flag reads false.
            boolean closeToClean = getArguments() != null && getArguments().getBoolean("CLOSE_TO_CLEAN", false);
            Button button = (Button) view.findViewById(R.id.btn_negative);
            button.setText(R.string.not_now);
            boolean cleanOnClose = closeToClean;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view1) {
                    ScanJunkActivity.AskForUsageAccessDialogFragment fragment = ScanJunkActivity.AskForUsageAccessDialogFragment.this;
                    boolean shouldClean = cleanOnClose;
                    // With no host activity the tap does nothing, not even dismiss.
                    ScanJunkActivity activity = fragment.getHostActivity();
                    if (activity != null) {
                        fragment.dismissDialog(activity);
                        if (shouldClean) {
                            activity.cleanJunk();
                        }
                    }
                }
            });
            Button grantButton = (Button) view.findViewById(R.id.btn_positive);
            grantButton.setText(R.string.grant);
            grantButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ScanJunkActivity.AskForUsageAccessDialogFragment fragment = ScanJunkActivity.AskForUsageAccessDialogFragment.this;
                    ScanJunkActivity activity = fragment.getHostActivity();
                    if (activity != null) {
                        int i = Build.VERSION.SDK_INT;
                        // From API 33 usage access is requested through PermissionHelper and a rescan
                        // follows in onStart; below that the document tree picker is used.
                        if (i >= Build.VERSION_CODES.TIRAMISU) {
                            // The rescan itself waits for onStart, after the user returns from the
                            // settings screen.
                            PermissionHelper.enableUsageStats(activity);
                            activity.mRescanOnStart = true;
                        } else {
                            // Builds the Android/data tree location and passes it as the picker's
                            // start folder from API 26. The chosen URI comes back as request 102.
                            DocumentFile documentFile = DocumentFile.fromTreeUri(activity,
                                    Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"));
                            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                            intent.addFlags(195);
                            if (i >= Build.VERSION_CODES.O) {
                                intent.putExtra("android.provider.extra.INITIAL_URI", documentFile.getUri());
                            }
                            try {
                                activity.startActivityForResult(intent, 102);
                                AppOpenAdManager.getInstance().skipNextShow();
                                // The guide is started after the picker, with
                                // FLAG_ACTIVITY_NEW_TASK. If no picker exists, the exception is
                                // logged, the guide is skipped and the dialog is still dismissed.
                                Intent guideIntent = new Intent(activity, DataDocumentGuideDialogActivity.class);
                                guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(guideIntent);
                            } catch (ActivityNotFoundException e) {
                                ScanJunkActivity.gDebug.error(null, e);
                            }
                        }
                        fragment.dismissDialog(activity);
                    }
                }
            });
            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getContext());
            builder.hideTitle = true;
            builder.customView = view;
            return builder.create();
        }
    }

    /**
     * Asks for all files access when cache items are selected on API 30+. Granting opens settings
     * and sets mCleanOnStart, so cleanJunk retries in onStart; "not now" only closes the dialog.
     */
    public static class AskForAppAllFilesAccessDialogFragment extends BaseDialogFragment<ScanJunkActivity> {
        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            View view = View.inflate(getContext(), R.layout.dialog_common_tip, null);
            view.findViewById(R.id.v_app_icon_line).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.iv_tip))
                    .setImageResource(R.drawable.img_vector_grant_permission_for_cache);
            ((ImageView) view.findViewById(R.id.iv_app_icon)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_desc))
                    .setText(R.string.dialog_msg_grant_files_access_to_clean_cache);
            Button button = (Button) view.findViewById(R.id.btn_negative);
            button.setText(R.string.not_now);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ScanJunkActivity.AskForAppAllFilesAccessDialogFragment fragment = ScanJunkActivity.AskForAppAllFilesAccessDialogFragment.this;
                    fragment.dismissDialog(fragment.getHostActivity());
                }
            });
            Button grantButton = (Button) view.findViewById(R.id.btn_positive);
            grantButton.setText(R.string.grant);
            grantButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ScanJunkActivity.AskForAppAllFilesAccessDialogFragment fragment = ScanJunkActivity.AskForAppAllFilesAccessDialogFragment.this;
                    ScanJunkActivity activity = fragment.getHostActivity();
                    if (activity != null) {
                        // The all files access item (type 15) is created on first use and kept
                        // in a static field for later calls.
                        PermissionHelper.getAllFilesAccessPermission().openSettings(activity);
                        AppOpenAdManager.getInstance().skipNextShow();
                        // Set before dismissing, so onStart sees it when the user comes back from
                        // settings.
                        activity.mCleanOnStart = true;
                        fragment.dismissDialog(activity);
                    }
                }
            });
            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getContext());
            builder.hideTitle = true;
            builder.customView = view;
            return builder.create();
        }
    }

    /**
     * Lists the file paths behind one junk item. Ad, cache, thumbnail and residual items supply
     * their path lists, an apk item supplies its single path, and any other type gives an empty
     * list.
     */
    public static class CheckPathsDebugDialogFragment extends BaseDialogFragment<ScanJunkActivity> {
        public static ScanJunkActivity.CheckPathsDebugDialogFragment newInstance(JunkItem item) {
            List<String> list = new ArrayList<>();
            if (item instanceof AdJunkItem) {
                list = ((AdJunkItem) item).adPaths;
            } else if (item instanceof ApkJunkItem) {
                list = new ArrayList<>();
                list.add(((ApkJunkItem) item).apkPath);
            } else if (item instanceof CacheJunkItem) {
                list = ((CacheJunkItem) item).cacheFiles;
            } else if (item instanceof GalleryThumbnailJunkItem) {
                list = ((GalleryThumbnailJunkItem) item).thumbnailPaths;
            } else if (item instanceof ResidualFilesJunkItem) {
                list = ((ResidualFilesJunkItem) item).files;
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("paths", (ArrayList) list);
            ScanJunkActivity.CheckPathsDebugDialogFragment fragment = new ScanJunkActivity.CheckPathsDebugDialogFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            // An empty or missing list shows one "Empty path" row instead of an empty dialog.
            ArrayList<String> stringArrayList = getArguments().getStringArrayList("paths");
            String[] paths;
            if (PasswordValidator.isEmpty(stringArrayList)) {
                paths = new String[]{"Empty path"};
            } else {
                paths = new String[stringArrayList.size()];
                stringArrayList.toArray(paths);
            }
            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getContext());
            builder.setTitle("Paths");
            builder.setItems(paths, null);
            return builder.create();
        }
    }

    /**
     * Connects the adapter's events to this screen: long clicks, selection changes and permission
     * requests.
     */
    public class JunkAdapterListener implements JunkExpandableAdapter.OnJunkItemListener {
        @Override
        public boolean onItemLongClick(JunkItem item) {
            // Returns false, leaving the long click unconsumed, unless the show-junk-paths
            // preference is on.
            if (!JunkCleanPrefs.getShowJunkPathsDefault(ScanJunkActivity.this)) {
                return false;
            }
            ScanJunkActivity.CheckPathsDebugDialogFragment.newInstance(item).showDialog(ScanJunkActivity.this, "CheckPathsDebugDialogFragment");
            return true;
        }

        @Override
        public void onSelectionChanged(Set<JunkItem> set) {
            // For example, selecting items of 400 and 600 bytes gives 1000, which enables the
            // clean button; clearing all items gives 0 and disables it.
            long selectedSize = 0L;
            for (JunkItem item : set) {
                selectedSize += item.scannedSize.get();
            }
            ScanJunkActivity.this.updateCleanButton(selectedSize);
        }

        @Override
        public void onPermissionRequested() {
            // Built with closeToClean false, so "not now" only dismisses the dialog.
            AskForUsageAccessDialogFragment.newInstance(false).showDialog(ScanJunkActivity.this, "AskForUsageAccessDialogFragment");
        }
    }
}
