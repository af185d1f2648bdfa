/*
 * Runs the app manager screen: a tabbed ViewPager of app list pages, a title bar that can switch
 * to search, and uninstall and backup buttons, with a bound presenter doing the loading, backup
 * and uninstall work. The activity owns selectedPackages; list pages read and change it through
 * AppSelectionCallback, and updateButtons shows its size on the two buttons. Uninstall and backup
 * each open a confirmation dialog fragment, and confirming calls back into uninstallSelected or
 * backupSelected, which hand the selection to the presenter. Backup needs storage access: on
 * Android 11 and later it opens the all-files access settings screen and records a PendingAction
 * that onActivityResult resumes, while older versions request the read and write storage runtime
 * permissions. The presenter reports back through the AppListView methods, and the nested dialogs
 * rebuild themselves from their argument bundles.
 */
package com.lorririx.boost.appmanager.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.boost.ads.AppOpenAdManager;
import com.lorririx.boost.appmanager.ui.presenter.AppManagerPresenter;
import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.appinfo.db.ApkBackup;
import app.appinfo.db.SizeCache;
import app.appinfo.model.AppInfo;
import app.appinfo.model.CacheKey;
import app.manager.adapter.AppListAdapter;
import app.manager.adapter.AppManagerPagerAdapter;
import app.appmanager.list.view.AppSelectionView;
import app.appmanager.list.view.AppListView;
import app.appmanager.list.ui.AppListFragment;
import app.appmanager.host.AppManagerHost;
import app.manager.listener.AppDetailClickListener;
import app.manager.listener.AppOpenClickListener;
import app.manager.listener.ManagerDialogListener;
import app.manager.listener.ProcessDialogListener;
import app.manager.listener.AppDeleteClickListener;
import app.manager.listener.UninstallClickListener;
import app.boost.config.PermissionHelper;
import app.core.ThLogger;
import app.foreground.FormatUtils;
import app.ads.AdManager;
import app.ui.dialog.BaseDialogFragment;
import app.util.TimeFormatter;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import runtime.permission.RuntimePermissionHelper;

/**
 * The annotation names AppManagerPresenter as the presenter this activity is bound to; the
 * getPresenter() calls below talk to it.
 */
@PresenterBinding(AppManagerPresenter.class)
public class AppManagerActivity extends FCBaseActivity<AppSelectionView>
        implements AppListView, AppManagerHost {
    public static final ThLogger LOG = ThLogger.forClass(AppManagerActivity.class);
    /**
     * Result code for the all-files access settings screen; onActivityResult uses it to resume
     * pendingAction and must keep it distinct from REQUEST_CODE_UNINSTALL so the two branches
     * never mix.
     */
    private static final int REQUEST_CODE_MANAGE_EXTERNAL_STORAGE = 1647;
    /**
     * Result code for the system uninstall screen; onActivityResult ignores resultCode for it, so
     * cancelling and confirming both lead to the same presenter call.
     */
    private static final int REQUEST_CODE_UNINSTALL = 0x01;

    /**
     * Set only by requestAllFilesAccess; once true, every onResume and the final onDestroy call
     * PermissionHelper.showTip.
     */
    public boolean allFilesRequested = false;
    /**
     * Checked and requested as one group by the backup paths that run below Android 11.
     */
    public final String[] storagePermissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * Created in onCreate, which also registers its result receiver; onDestroy unregisters it, so
     * it must not be used before onCreate or after onDestroy.
     */
    public RuntimePermissionHelper permissionHelper;

    /**
     * Built in setupViews; clearSelection, updateTabState and the view callbacks dereference it,
     * so setupViews has to run before any of them.
     */
    public AppManagerPagerAdapter adapter;
    public Button uninstallButton;
    public Button backupButton;
    public TabLayout tabLayout;
    public View buttonsLayout;
    /**
     * The single selection shared by all tabs; pages change it through AppSelectionCallback. Being
     * a set, selecting a package twice keeps one entry.
     */
    public Set<String> selectedPackages = new HashSet<>();
    public TitleBar titleBar;
    /**
     * The latest backup request; backupSelected fills packages and leaves packageName null,
     * backupApp does the reverse. onActivityResult reads it when the user returns from the
     * settings screen.
     */
    public PendingAction pendingAction;

    /**
     * Remembers what to back up while the user is away granting all-files access; the non-null
     * field tells which backup path created it.
     */
    public static class PendingAction {
        public Set<String> packages;
        public String packageName;

        public PendingAction(Set<String> pkgs, String pkg) {
            packages = pkgs;
            packageName = pkg;
        }
    }

    /**
     * apps stays null until the first showAppList; loading backs isScanning, and
     * permissionRequired backs isPermissionRequired, updateTabState and the size text in
     * AppInfoDialog.
     */
    public static class ViewState {
        public List<AppInfo> apps;
        public boolean loading = false;
        public boolean permissionRequired = false;
    }

    public final ViewState state = new ViewState();

    /**
     * Held as fields so the instance registered with the title bar and pager, and the one handed
     * out by getSelectionCallback, stay the same object.
     */
    public final TitleBar.ModeChangeListener titleModeListener = new TitleModeListener();
    public final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener();
    public final AppListAdapter.AppSelector selectionCallback = new AppSelectionCallback();

    /**
     * The order matters: initData calls clearSelection, which touches the buttons and the adapter,
     * so the title bar and views must be set up first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);

        permissionHelper = new RuntimePermissionHelper(this, R.string.title_app_manager);
        // Registered before any permission request can be made from the click handlers.
        permissionHelper.registerResultReceiver();

        selectedPackages = new HashSet<>();

        setupTitleBar();
        setupViews();
        initData();

        // Loads the interstitial under the same placement key that finish() later shows.
        AdManager.getInstance().loadInterstitialAd(this, "I_AppManagerMain");
    }

    /**
     * The receiver is unregistered before super.onDestroy so no permission result reaches a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        permissionHelper.unregisterResultReceiver();
        if (allFilesRequested) {
            PermissionHelper.showTip(this);
        }
        super.onDestroy();
    }

    /**
     * Returning from a settings screen resumes the activity, so the tip shows each time the user
     * comes back while allFilesRequested is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (allFilesRequested) {
            PermissionHelper.showTip(this);
        }
    }

    /**
     * Refreshes the button bar for the current tab, because the selection or the permission state
     * may have changed while the activity was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateTabState(tabLayout.getSelectedTabPosition());
    }

    /**
     * Handles the two request codes this activity starts activities with and passes any other code
     * to the superclass.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_UNINSTALL == requestCode) {
            getPresenter().enterSelectionMode();
        } else if (requestCode == REQUEST_CODE_MANAGE_EXTERNAL_STORAGE) {
            // Reads the actual access state instead of resultCode; if the user came back without
            // granting, nothing runs and pendingAction stays as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && Environment.isExternalStorageManager()) {
                if (pendingAction != null) {
                    // A non-null set means the request came from backupSelected; the activity's
                    // current selection is then handed to the presenter, otherwise the single
                    // remembered package is.
                    if (pendingAction.packages != null) {
                        getPresenter().setSelectedPackages(selectedPackages);
                    } else if (!TextUtils.isEmpty(pendingAction.packageName)) {
                        getPresenter().selectPackage(pendingAction.packageName);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The first back press only leaves search mode, which through TitleModeListener clears the
     * text and the filter; a back press outside search mode closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (titleBar.getTitleMode() == TitleBar.TitleMode.Search) {
            titleBar.setTitleMode(TitleBar.TitleMode.View);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adds one right-hand search button that switches the title bar to search mode; the
     * configurator's settings take effect only when apply() runs.
     */
    public final void setupTitleBar() {
        TitleBar.ButtonItem searchItem = new TitleBar.ButtonItem(
                new TitleBar.ButtonIcon(R.drawable.th_ic_vector_search),
                new TitleBar.ButtonText(R.string.search),
                this::onSearchClicked
        );
        ArrayList<TitleBar.ButtonItem> items = new ArrayList<>();
        items.add(searchItem);

        titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_app_manager);
        configurator.setRightButtons(items);
        configurator.setSearchListener(new SearchListener());
        // Clearing the search returns the bar to view mode, which in turn resets the filter.
        configurator.setSearchClearListener(this::onViewModeClick);
        configurator.setDefaultLeftButton(this::onBackButtonClick);
        configurator.setModeChangeListener(titleModeListener);
        configurator.apply();
    }

    /**
     * Connects the pager, the tabs and the bottom buttons, and keeps the buttons disabled until
     * something is selected.
     */
    public final void setupViews() {
        ViewPager viewPager = findViewById(R.id.vp_content);
        // Keeps pages up to three away from the current one alive, so switching tabs does not
        // rebuild their lists.
        viewPager.setOffscreenPageLimit(3);
        adapter = new AppManagerPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout = findViewById(R.id.tl_tabs);
        // The tabs take their count and titles from the pager adapter.
        tabLayout.setupWithViewPager(viewPager);
        buttonsLayout = findViewById(R.id.ll_buttons);

        uninstallButton = findViewById(R.id.btn_uninstall);
        uninstallButton.setOnClickListener(this::onUninstallClick);
        uninstallButton.setEnabled(false);
        backupButton = findViewById(R.id.btn_backup);
        backupButton.setOnClickListener(this::onBackupClick);
        backupButton.setEnabled(false);
    }

    /**
     * clearSelection empties the local set and refreshes the pages; the presenter's clearSelection
     * is then called to get its work going.
     */
    public final void initData() {
        clearSelection();
        // Kickstart the presenter
        getPresenter().clearSelection();
    }

    /**
     * Hides the button bar only when permission is still required and the given tab is the index
     * the adapter reports for type 1. Example: with permissionRequired true and that index at 0,
     * position 0 hides the bar and position 1 shows it. A position past the page count, or one
     * with no fragment yet, changes nothing.
     */
    public final void updateTabState(int position) {
        if (position < adapter.getCount()) {
            AppListFragment fragment = adapter.getFragmentAt(position);
            if (fragment != null) {
                int permissionTabIndex = adapter.indexOfType(1);
                if (state.permissionRequired && position == permissionTabIndex) {
                    buttonsLayout.setVisibility(View.GONE);
                } else {
                    buttonsLayout.setVisibility(View.VISIBLE);
                }
                updateButtons();
            }
        }
    }

    private void onSearchClicked(View view, TitleBar.ButtonItem buttonItem, int position) {
        titleBar.setTitleMode(TitleBar.TitleMode.Search);
    }

    public void onBackButtonClick(View v) {
        finish();
    }

    public void onViewModeClick(View v) {
        titleBar.setTitleMode(TitleBar.TitleMode.View);
    }

    /**
     * With permission already held the confirmation opens at once; otherwise it opens from the
     * callback only when every requested permission was granted, and a denial leaves the screen as
     * it was.
     */
    public void onBackupClick(View v) {
        if (permissionHelper.checkPermissions(storagePermissions)) {
            showBackupConfirm();
        } else {
            permissionHelper.requestPermissions(
                    storagePermissions,
                    (grantedPermissions, deniedPermissions, allGranted) -> onBackupPermissionResult(
                            grantedPermissions, deniedPermissions, allGranted
                    ));
        }
    }

    public void onUninstallClick(View v) {
        showUninstallConfirm();
    }

    /**
     * Callback for the onBackupClick request; the two lists are not used, only allGranted.
     */
    public void onBackupPermissionResult(
            List<String> grantedPermissions, List<String> deniedPermissions, boolean allGranted) {
        if (allGranted) {
            showBackupConfirm();
        }
    }

    /**
     * Callback for the single-package request in backupApp; on full grant it continues with the
     * package captured when the request was made.
     */
    public void onBackupAppPermissionResult(String packageName,
            List<String> grantedPermissions, List<String> deniedPermissions, boolean allGranted) {
        if (allGranted) {
            getPresenter().selectPackage(packageName);
        }
    }

    /**
     * Does nothing for an empty selection. The space shown is the sum of cached sizes, counted
     * only once the cache state is Updated; packages without a cache entry add 0. Example: entries
     * of 10 MB and 5 MB give 15 MB, while a cache still calculating gives 0 and the dialog leaves
     * out the space line.
     */
    public final void showUninstallConfirm() {
        if (selectedPackages == null || selectedPackages.size() <= 0) return;

        long space = 0L;
        SizeCache cache = SizeCache.getInstance();
        if (cache.getState() == SizeCache.CalcState.Updated) {
            for (String pkg : selectedPackages) {
                CacheKey val = cache.getEntry(pkg);
                if (val != null) {
                    space += val.size;
                }
            }
        }

        UninstallConfirmDialog.newInstance(selectedPackages.size(), space)
                .showDialog(this, "uninstall_confirm_dialog");
    }

    /**
     * Like showUninstallConfirm it returns for an empty selection; only the count goes into the
     * dialog.
     */
    public final void showBackupConfirm() {
        if (selectedPackages == null || selectedPackages.size() <= 0) return;

        BackupConfirmDialog.newInstance(selectedPackages.size())
                .showDialog(this, "backup_confirm_dialog");
    }

    /**
     * Called when the uninstall dialog is confirmed; it passes the live selection set to the
     * presenter.
     */
    public final void uninstallSelected() {
        Set<String> packages = this.selectedPackages;
        LOG.debug("uninstall selectedPackages: " + (packages != null ? packages.size() : 0));
        if (packages != null) {
            getPresenter().setSelectedItems(packages);
        }
    }

    /**
     * Reached from the app info dialog. It records the package before the permission checks, so
     * onActivityResult can still resume the backup if the user has to visit the settings screen
     * first.
     */
    public final void backupApp(String packageName) {
        pendingAction = new PendingAction(null, packageName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                getPresenter().selectPackage(packageName);
            } else {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The URI carries this app's own package name, so the settings screen opens the
                // access toggle for this app, not for the app being backed up.
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, REQUEST_CODE_MANAGE_EXTERNAL_STORAGE);
                // Started right after the settings screen, so the guide appears on top of it; the
                // app-open ad manager is then told to skip its next show before the user comes
                // back.
                CommonGuideDialogActivity.startWithSayWhat(this, 4);
                AppOpenAdManager.getInstance().skipNextShow();
            }
        } else {
            if (permissionHelper.checkPermissions(storagePermissions)) {
                getPresenter().selectPackage(packageName);
            } else {
                permissionHelper.requestPermissions(
                        storagePermissions,
                        (grantedPermissions, deniedPermissions, allGranted) -> onBackupAppPermissionResult(
                                packageName, grantedPermissions, deniedPermissions, allGranted
                        ));
            }
        }
    }

    /**
     * packages refers to the live set, not a copy, so pendingAction and the permission callback
     * see any later change to the selection.
     */
    public final void backupSelected() {
        final Set<String> packages = this.selectedPackages;
        pendingAction = new PendingAction(packages, null);

        LOG.debug("backup selectedPackages: " + (packages != null ? packages.size() : 0));
        // pendingAction is already recorded before this null check.
        if (packages == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                getPresenter().setSelectedPackages(packages);
            } else {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, REQUEST_CODE_MANAGE_EXTERNAL_STORAGE);
                CommonGuideDialogActivity.startWithSayWhat(this, 4);
                AppOpenAdManager.getInstance().skipNextShow();
            }
        } else {
            if (permissionHelper.checkPermissions(storagePermissions)) {
                getPresenter().setSelectedPackages(packages);
            } else {
                permissionHelper.requestPermissions(
                        storagePermissions,
                        (grantedPermissions, deniedPermissions, allGranted) -> onBackupPermissionGranted(
                                packages, grantedPermissions, deniedPermissions, allGranted
                        ));
            }
        }
    }

    @Override
    public boolean isPermissionRequired() {
        return state.permissionRequired;
    }

    @Override
    public List<AppInfo> getAppList() {
        return state.apps;
    }

    /**
     * Storing a new list also clears the selection, so every reload drops any check marks.
     */
    @Override
    public void showAppList(List<AppInfo> apps) {
        state.apps = apps;
        clearSelection();
    }

    /**
     * Builds the progress dialog under the tag that updateBackupProgress and showBackupResult look
     * up. Example: total 3 gives the multi-app text with 1 and 3, while a total of 1 or 0 uses the
     * single-app text. The dialog cannot be cancelled by the user.
     */
    @Override
    public void showBackupProgress(String progressId, int total) {
        String msg = total > 1 ? getString(
                R.string.backing_up_apps_progress, 1, total
        ) : getString(R.string.backing_up_one_app);

        ProgressDialogFragment.Builder builder;
        builder = new ProgressDialogFragment.Builder(this);
        builder.setTitle(msg);
        builder.setCancelable(false);
        builder.build(progressId).showDialog(this, "backup_apk_progress_dialog");
    }

    /**
     * If no ProgressDialogFragment is registered under the tag, the update is silently dropped.
     * Example: current 2, total 3 sets the title to the multi-app text with 2 and 3.
     */
    @Override
    public void updateBackupProgress(int current, int total) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("backup_apk_progress_dialog");
        if (fragment instanceof ProgressDialogFragment) {
            ProgressDialogFragment pdf = (ProgressDialogFragment) fragment;
            String msg = total > 1 ? getString(
                    R.string.backing_up_apps_progress, current, total
            ) : getString(R.string.backing_up_one_app);
            pdf.setTitle(msg);
        }
    }

    /**
     * The progress dialog is dismissed before the result dialog is shown.
     */
    @Override
    public void showBackupResult(boolean success, int count, int total) {
        dismissDialogFragment("backup_apk_progress_dialog");
        BackupResultDialog.newInstance(success, count, total)
                .showDialog(this, "backup_apk_result_dialog");
    }

    /**
     * Opens the system uninstall screen for one package; its result comes back under
     * REQUEST_CODE_UNINSTALL.
     */
    @Override
    public void requestUninstall(String packageName) {
        startActivityForResult(new Intent(
                Intent.ACTION_DELETE, Uri.parse("package:" + packageName)),
                REQUEST_CODE_UNINSTALL);
    }

    /**
     * loading is what isScanning reports to callers.
     */
    @Override
    public void showProgress() {
        state.loading = true;
        adapter.pauseAll();
    }

    @Override
    public void hideProgress() {
        state.loading = false;
        adapter.pauseAll();
    }

    @Override
    public void onPermissionRequired() {
        setPermissionRequired(true);
    }

    @Override
    public void onPermissionGranted() {
        setPermissionRequired(false);
    }

    public void clearSelection() {
        // The set is cleared first, so updateButtons disables both buttons before the pages
        // reload the list without check marks.
        selectedPackages.clear();
        updateButtons();
        adapter.resumeAll();
    }

    @Override
    public void shareText(String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(shareIntent);
    }

    /**
     * The activity itself serves as the context the view interface asks for.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isScanning() {
        return state.loading;
    }

    /**
     * Called from AppInfoDialog.onShareAppClick; the package goes to the presenter's
     * deselectPackage.
     */
    public void shareApp(String packageName) {
        getPresenter().deselectPackage(packageName);
    }

    public void showAppInfo(AppInfo appInfo) {
        AppInfoDialog.newInstance(appInfo)
                .showDialog(this, "AppInfoDialog");
    }

    @Override
    public AppListAdapter.AppSelector getSelectionCallback() {
        return selectionCallback;
    }

    /**
     * Example: 3 selected packages give the counted uninstall label and enable both buttons; an
     * empty or null set restores the plain label and disables both.
     */
    public final void updateButtons() {
        if (selectedPackages != null && selectedPackages.size() > 0) {
            uninstallButton.setText(getString(R.string.uninstall_with_count, selectedPackages.size()));
            uninstallButton.setEnabled(true);
            backupButton.setEnabled(true);
        } else {
            uninstallButton.setText(getString(R.string.uninstall));
            uninstallButton.setEnabled(false);
            backupButton.setEnabled(false);
        }
    }

    /**
     * Works only when the current tab already has a fragment; it then refreshes the buttons and
     * asks the adapter to deselect on the pages other than that one.
     */
    @Override
    public void onAppCacheUpdated() {
        int pos = tabLayout.getSelectedTabPosition();
        AppListFragment fragment = adapter.getFragmentAt(pos);
        if (fragment != null) {
            updateButtons();
            adapter.deselectOthers(fragment);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK opens the system app details screen in its own task.
     */
    public void openAppSettings(String packageName) {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)
        );
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Every way out of the screen that calls finish(), including the back button and the title
     * bar's other modes, first shows the interstitial loaded in onCreate.
     */
    @Override
    public void finish() {
        AdManager.getInstance().showInterstitial(this, "I_AppManagerMain");
        super.finish();
    }

    /**
     * Besides storing the flag, resets the adapter's selection; the button bar visibility follows
     * on the next updateTabState.
     */
    public final void setPermissionRequired(boolean required) {
        state.permissionRequired = required;
        adapter.resetSelection();
    }

    /**
     * Filtering is live on each text change, so submitting the query has nothing left to do.
     */
    public class SearchListener implements TitleBar.SearchListener {
        @Override
        public void onSearchChanged(String newText) {
            LOG.trace("onSearchTextChanged: " + newText);
            filterApps(newText);
        }

        @Override
        public void onSearchSubmit(String query) {
            // Do nothing
        }
    }

    /**
     * Returning to view mode clears the text and the filter; search mode only logs, and any other
     * mode closes the activity.
     */
    public class TitleModeListener implements TitleBar.ModeChangeListener {
        @Override
        public void onModeChanged(TitleBar.TitleMode oldTitleMode, TitleBar.TitleMode newTitleMode) {
            if (newTitleMode == TitleBar.TitleMode.View) {
                titleBar.setSearchText(null);
                filterApps(null);
            } else if (newTitleMode == TitleBar.TitleMode.Search) {
                LOG.trace("onTitle Mode changed to search");
            } else {
                finish();
            }
        }
    }

    /**
     * The return values follow Set semantics: select is true only when the package was not already
     * in the set and deselect only when it was. It does not refresh the buttons itself.
     */
    public class AppSelectionCallback implements AppListAdapter.AppSelector {
        @Override
        public boolean isSelected(String packageName) {
            return selectedPackages.contains(packageName);
        }

        @Override
        public boolean select(String packageName) {
            return selectedPackages.add(packageName);
        }

        @Override
        public boolean deselect(String packageName) {
            return selectedPackages.remove(packageName);
        }
    }

    /**
     * Only page selection matters here; it re-runs updateTabState for the new page.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Do nothing
        }

        @Override
        public void onPageSelected(int position) {
            updateTabState(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Do nothing
        }
    }

    /**
     * Callback for the request in backupSelected; on full grant it forwards the set captured when
     * the request was made.
     */
    public void onBackupPermissionGranted(
            Set<String> packages, List<String> allowed, List<String> denied, boolean allGranted) {
        if (allGranted) {
            getPresenter().setSelectedPackages(packages);
        }
    }

    /**
     * Below Android 6 nothing happens and allFilesRequested stays false, so no tip is ever shown.
     */
    public void requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            allFilesRequested = true;
            PermissionHelper.enableUsageStats(this);
        }
    }

    /**
     * The adapter applies the query to all of its pages; null, as passed when leaving search mode,
     * is used to reset the filter.
     */
    public final void filterApps(String query) {
        adapter.filterFragments(query);
    }

    /**
     * All values travel in the argument bundle, so a recreated dialog can rebuild its view from
     * the arguments alone.
     */
    public static class AppInfoDialog extends BaseDialogFragment {
        public static AppInfoDialog newInstance(AppInfo appInfo) {
            Bundle args = new Bundle();
            args.putString("APP_PKG_NAME", appInfo.getPackageName());
            args.putString("APP_NAME", appInfo.getLabel());
            args.putString("APP_VERSION", appInfo.getVersionName());
            args.putLong("APP_DATE", appInfo.getInstallTime());

            AppInfoDialog dialog = new AppInfoDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            FragmentActivity context = getActivity();
            // Without arguments, or when hosted by another activity, a plain default dialog is
            // returned instead.
            if (args == null || !(context instanceof AppManagerActivity)) {
                return createDialog();
            }
            AppManagerActivity activity = (AppManagerActivity) context;

            String packageName = args.getString("APP_PKG_NAME");
            long installTime = args.getLong("APP_DATE");
            String appName = args.getString("APP_NAME");
            String version = args.getString("APP_VERSION");
            // An AppInfo built from the package name alone is enough for Glide to load the icon.
            AppInfo info = new AppInfo(packageName);

            View customView = View.inflate(getActivity(), R.layout.dialog_app_info, null);
            TextView tvAppSize = customView.findViewById(R.id.tv_app_size);
            ImageView ivIcon = customView.findViewById(R.id.iv_app_icon);
            GlideHelper.withFragmentActivity(context).load(info).into(ivIcon);
            ((TextView) customView.findViewById(R.id.tv_app_name)).setText(appName);
            ((TextView) customView.findViewById(R.id.tv_package_name)).setText(packageName);
            ((TextView) customView.findViewById(R.id.tv_app_date))
                    .setText(TimeFormatter.formatRelativeDate(context, installTime));
            ((TextView) customView.findViewById(R.id.tv_app_version)).setText(version);
            // The size text has three cases: the cached size when present, a permission notice
            // while access is still required, otherwise a calculating message.
            CacheKey sizeInfo = SizeCache.getInstance().getEntry(info.getPackageName());
            if (sizeInfo != null) {
                tvAppSize.setText(FormatUtils.formatSize(sizeInfo.size));
            } else if (activity.isPermissionRequired()) {
                tvAppSize.setText(R.string.app_size_need_permission);
            } else {
                tvAppSize.setText(R.string.app_size_calculating);
            }

            // Each row's listener receives this dialog, the host activity and the package, so the
            // handlers below can act and then dismiss.
            customView.findViewById(R.id.v_backup_apk_row).setOnClickListener(
                    new AppOpenClickListener(this, activity, packageName));
            customView.findViewById(R.id.v_show_detail_row).setOnClickListener(
                    new AppDetailClickListener(this, activity, packageName));
            customView.findViewById(R.id.v_share_app_row).setOnClickListener(
                    new AppDeleteClickListener(this, activity, packageName));

            final BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(activity);
            builder.setCancelMode(8);
            builder.setCustomView(customView);
            builder.setPositiveButton(R.string.uninstall, new UninstallClickListener(activity, packageName));
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }

        /**
         * Each handler forwards to the activity first and only then dismisses the dialog.
         */
        public void onShareAppClick(AppManagerActivity activity, String packageName, View v) {
            activity.shareApp(packageName);
            dismissDialog(activity);
        }

        public void onShowDetailClick(AppManagerActivity activity, String packageName, View v) {
            activity.openAppSettings(packageName);
            dismissDialog(activity);
        }

        public void onBackupApkClick(AppManagerActivity activity, String packageName, View v) {
            activity.backupApp(packageName);
            dismissDialog(activity);
        }
    }

    /**
     * Carries only the count for the message; the packages are read from the activity when the
     * dialog is confirmed.
     */
    public static class BackupConfirmDialog extends BaseDialogFragment {
        public static BackupConfirmDialog newInstance(int count) {
            Bundle args = new Bundle();
            args.putInt("BACKUP_APPS_COUNT", count);
            BackupConfirmDialog dialog = new BackupConfirmDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            Bundle args = getArguments();
            if (activity == null || args == null) {
                return createDialog();
            }
            int count = args.getInt("BACKUP_APPS_COUNT");
            String message = getString(R.string.dialog_msg_backup_confirm, count);

            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getContext());
            builder.setTitle(R.string.backup);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.backup, new ManagerDialogListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }

        /**
         * backupSelected uses the activity's selection at confirm time, which may differ from the
         * count shown if the selection changed in between.
         */
        public void onBackupConfirmed(DialogInterface dialog, int which) {
            FragmentActivity context = getActivity();
            if (context instanceof AppManagerActivity) {
                ((AppManagerActivity) context).backupSelected();
            }
        }
    }

    /**
     * Stores the count and the bytes to free up so the message can be rebuilt from the arguments.
     */
    public static class UninstallConfirmDialog extends BaseDialogFragment {
        public static UninstallConfirmDialog newInstance(int totalSize, long spaceSize) {
            Bundle args = new Bundle();
            args.putInt("UNINSTALL_APPS_COUNT", totalSize);
            args.putLong("FREE_UP_SPACE_SIZE", spaceSize);
            UninstallConfirmDialog dialog = new UninstallConfirmDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            FragmentActivity context = getActivity();
            if (context == null || args == null) {
                return createDialog();
            }

            int count = args.getInt("UNINSTALL_APPS_COUNT");
            long space = args.getLong("FREE_UP_SPACE_SIZE");

            CharSequence message;
            // When space is known, the free-up text is appended and the whole string is run
            // through Html.fromHtml so any markup in the strings is rendered; with 0 the plain
            // count message is used.
            if (space > 0) {
                message = Html.fromHtml(
                        getString(R.string.dialog_msg_uninstall_confirm, count)
                        + getString(R.string.text_uninstall_will_free_up_space,
                        FormatUtils.formatSize(space))
                );
            } else {
                message = getString(R.string.dialog_msg_uninstall_confirm, count);
            }

            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getContext());
            builder.setTitle(R.string.uninstall);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.uninstall, new ProcessDialogListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }

        /**
         * Only acts when hosted by AppManagerActivity; any other host makes the button a no-op.
         */
        public void onUninstallConfirmed(DialogInterface dialog, int which) {
            FragmentActivity context = getActivity();
            if (context instanceof AppManagerActivity) {
                ((AppManagerActivity) context).uninstallSelected();
            }
        }
    }

    /**
     * Shows the backup outcome and the folder backups are written to.
     */
    public static class BackupResultDialog extends BaseDialogFragment {

        public static BackupResultDialog newInstance(boolean result, int count, int total) {
            Bundle args = new Bundle();
            args.putBoolean("RESULT", result);
            args.putInt("SUCCESS_COUNT", count);
            args.putInt("TOTAL_COUNT", total);
            BackupResultDialog dialog = new BackupResultDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            FragmentActivity context = getActivity();
            if (args == null) {
                return createDialog();
            }

            boolean result = args.getBoolean("RESULT");
            int count = args.getInt("SUCCESS_COUNT");
            int total = args.getInt("TOTAL_COUNT");

            View customView = View.inflate(context, R.layout.dialog_app_backup_result, null);
            final TextView backupResultView = customView.findViewById(R.id.tv_backup_result);
            final TextView backupPathView = customView.findViewById(R.id.tv_backup_path);

            // Success shows the success count; failure shows the number that failed, e.g. total 5
            // and count 3 show 2.
            if (result) {
                backupResultView.setText(getString(R.string.backup_success_result, count));
            } else {
                backupResultView.setText(
                        getString(R.string.backup_failed_result,
                                total - count)
                );

            }
            backupPathView.setText(getString(R.string.backup_path,
                    ApkBackup.getBackupDir()));

            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getContext());
            builder.setTitle(R.string.dialog_title_back_up_apps);
            builder.setCustomView(customView);
            builder.setPositiveButton(R.string.ok, null);
            return builder.create();
        }
    }
}
