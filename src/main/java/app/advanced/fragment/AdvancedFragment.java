/*
 * Shows the Advanced tab. It inflates the layout and routes clicks on the tool grid and the
 * file-clean grid to their activities, logging an entry event for each launch. Red dots mark tools
 * the user has not opened yet: onStart sets them for file-clean ids 207 and 208, setRedDotVisible
 * sets the tool-grid dot for id 5, and shouldShowRedDot combines the same flags with the game
 * flags. A native ad is requested into ll_ad_container each time the tab is selected. The view
 * fields are filled in onCreateView, and later callbacks read them.
 */
package app.advanced.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.advanced.view.RedDotView;
import app.ads.AdFragment;
import app.boost.config.EventLogger;
import app.boost.config.MemoryColorManager;
import app.boost.config.PermissionHelper;
import app.core.ThLogger;
import app.duplicate.DuplicateSettings;
import app.foreground.AppUtils;
import app.foreground.DensityUtils;
import app.gameboost.settings.GameSettings;
import app.lock.AppLock;
import app.notify.clean.core.NotificationManagerHelper;
import app.storage.prefs.ScanPrefs;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.ui.tabs.TabController;
import runtime.permission.RuntimePermissionHelper;

import com.lorririx.boost.appdiary.ui.activity.AppDiaryActivity;
import com.lorririx.boost.bigfiles.ui.activity.ScanBigFilesActivity;
import com.lorririx.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.lorririx.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;
import com.lorririx.boost.emptyfolder.ui.activity.EmptyFolderMainActivity;
import com.lorririx.boost.gameboost.ui.activity.GameBoostMainActivity;
import com.lorririx.boost.main.ui.presenter.AdvancedPresenter;
import com.lorririx.boost.main.ui.view.AdvancedGridViewFileClean;
import com.lorririx.boost.main.ui.view.AdvancedToolsGridView;
import com.lorririx.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;
import com.lorririx.boost.notificationclean.ui.activity.NotificationCleanMainActivity;
import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.lorririx.boost.similarphoto.ui.activity.SimilarPhotoMainActivity;
import com.lorririx.boost.whatsappcleaner.ui.activity.WhatsAppCleanerMainActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

/**
 * Implementing RedDotView lets anything holding this fragment as that type toggle the game-tool
 * dot and recolour the title.
 */
@PresenterBinding(AdvancedPresenter.class)
public class AdvancedFragment extends AdFragment implements RedDotView {

    public static final ThLogger LOG = ThLogger.forClass(AdvancedFragment.class);

    /**
     * Filled by bindViews from fragment_advanced and null until onCreateView has run; findViewById
     * gives null for any id missing from the layout.
     */
    public TitleBar titleBar;
    public AdvancedToolsGridView toolsGridView;
    public AdvancedGridViewFileClean fileCleanView;
    public ThinkList coolAppsList;
    public ThinkList handyToolsList;
    public ThinkList advancedToolsList;
    public ThinkList moreList;

    /**
     * Tab descriptor: on API 21 (Lollipop) and later it returns the vector icons, and on older
     * platforms it returns the bitmap ones; the title is a fixed string, not a resource.
     */
    public static class AdvancedTabInfo implements TabController.TabItemInfo {

        @Override
        public int getUnselectedIcon() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? R.drawable.ic_vector_more
                    : R.drawable.ic_more;
        }

        @Override
        public int getSelectedIcon() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? R.drawable.ic_vector_more_h
                    : R.drawable.ic_more_h;
        }

        @Override
        public String getTitle() {
            return "Advanced";
        }
    }

    /**
     * Returns a new descriptor on every call; it holds no state, so separate instances behave
     * alike.
     */
    public static TabController.TabItemInfo createTabInfo() {
        return new AdvancedTabInfo();
    }

    /**
     * Created and registered in onCreateView and unregistered in onDestroyView, so each
     * registration lasts exactly one view lifetime.
     */
    public RuntimePermissionHelper permissionHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_advanced, container, false);
        bindViews(contentView);

        permissionHelper = new RuntimePermissionHelper(getContext(), R.string.title_gv_file_guard);
        // Paired with unregisterResultReceiver in onDestroyView; a new helper is made for each
        // view, so the two calls must stay balanced.
        permissionHelper.registerResultReceiver();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        permissionHelper.unregisterResultReceiver();
        super.onDestroyView();
    }

    public final void bindViews(View view) {
        this.titleBar = view.findViewById(R.id.title_bar);
        this.toolsGridView = view.findViewById(R.id.tools_grid_view);
        this.fileCleanView = view.findViewById(R.id.file_clean_view);
        this.coolAppsList = view.findViewById(R.id.tl_cool_apps);
        this.handyToolsList = view.findViewById(R.id.tl_handy_tools);
        this.advancedToolsList = view.findViewById(R.id.tl_advanced_tools);
        this.moreList = view.findViewById(R.id.tl_more);
    }

    /**
     * Dereferences the bound views, so it must run after bindViews; onActivityCreated calls it,
     * and that callback comes after onCreateView.
     */
    public final void setupListeners() {
        toolsGridView.setAdvancedToolsGridViewListener(toolsListener);
        // File-clean ids go to launchFileCleanTool, while tool-grid ids go to onToolSelected
        // through toolsListener.
        fileCleanView.setFileCleanGridViewListener(toolId -> launchFileCleanTool(toolId));
    }

    public final void setupTitleBar() {
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.advanced);
        configurator.apply();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here, not in onCreateView, but both the title setup and setupListeners
        // only need the views bound by then.
        setupTitleBar();
        setupListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each dot stays shown until its cleaner has been entered once. For example, if the
        // duplicate cleaner was never opened, id 207 gets a visible red dot; after entering it,
        // the next onStart hides it. The ids match the cases in launchFileCleanTool.
        if (fileCleanView != null) {
            if (!DuplicateSettings.hasEnteredCleaner(getContext())) {
                fileCleanView.setDotVisible(207, true, ContextCompat.getColor(getContext(), R.color.red_dot));
            } else {
                fileCleanView.setDotVisible(207, false, ContextCompat.getColor(getContext(), R.color.red_dot));
            }
            if (!ScanPrefs.hasEnteredEmptyFolderCleaner(getContext())) {
                fileCleanView.setDotVisible(208, true, ContextCompat.getColor(getContext(), R.color.red_dot));
            } else {
                fileCleanView.setDotVisible(208, false, ContextCompat.getColor(getContext(), R.color.red_dot));
            }
        }
    }

    @Override
    public void setRedDotVisible(boolean visible) {
        // Skipped while the fragment is detached, because both the colour lookup and ContextCompat
        // need a Context; id 5 is the game boost entry in onToolSelected.
        Context context = getContext();
        if (context != null) {
            toolsGridView.setDotVisible(5, visible, ContextCompat.getColor(context, R.color.red_dot));
        }
    }

    /**
     * This bound method reference is created during construction, before any view exists, so it
     * can be handed to the grid as soon as setupListeners runs.
     */
    public final AdvancedToolsGridView.ItemClickListener toolsListener = this::onToolSelected;

    /**
     * Maps tool-grid ids 1 to 6 to their screens; any other id does nothing. intent is declared in
     * case 6 and reassigned in cases 2 and 3, which compiles because the cases of a switch share
     * one scope.
     */
    public void onToolSelected(int toolId) {
        switch (toolId) {
            case 6:
                // Without notification access, the notification helper is disabled before the
                // cleaner opens; the cleaner still opens either way.
                if (getContext() != null && !PermissionHelper.isNotificationGranted(getContext())) {
                    NotificationManagerHelper.getInstance(getContext()).disable();
                }
                Intent intent = new Intent(getContext(), NotificationCleanMainActivity.class);
                startActivity(intent);
                EventLogger.logEnterEvent("notification_cleaner", "AdvancedPage");
                break;
            case 2:
                intent = new Intent(getContext(), NetworkAnalysisMainActivity.class);
                startActivity(intent);
                EventLogger.logEnterEvent("network_analysis", "AdvancedPage");
                break;
            case 1:
                // App lock is started through AppLock with the host activity rather than a direct
                // Intent, so its entry flow is handled there.
                AppLock.getInstance(getContext()).launchAppLock(getActivity());
                EventLogger.logEnterEvent("app_lock", "AdvancedPage");
                break;
            case 3:
                intent = new Intent(getContext(), WebBrowserActivity.class);
                startActivity(intent);
                EventLogger.logEnterEvent("safe_browser", "AdvancedPage");
                break;
            case 4:
                startActivity(new Intent(getContext(), AppDiaryActivity.class));
                EventLogger.logEnterEvent("app_diary", "AdvancedPage");
                break;
            case 5:
                startActivity(new Intent(getContext(), GameBoostMainActivity.class));
                EventLogger.logEnterEvent("battery_saver", "AdvancedPage");
        }
    }

    /**
     * Ids 203 to 208 each open one cleaner and log its event. Id 207 is the duplicate cleaner and
     * 208 the empty-folder cleaner, the same two ids whose dots onStart manages. Unknown ids are
     * ignored.
     */
    private void launchFileCleanTool(int toolId) {
        switch (toolId) {
            case 205:
                startActivity(new Intent(getActivity(), ScanBigFilesActivity.class));
                EventLogger.logEnterEvent("big_files", "AdvancedPage");
                break;
            case 203:
                startActivity(new Intent(getActivity(), ClipboardManagerActivity.class));
                EventLogger.logEnterEvent("clip_board", "AdvancedPage");
                break;
            case 204:
                startActivity(new Intent(getActivity(), SimilarPhotoMainActivity.class));
                EventLogger.logEnterEvent("similar_photos", "AdvancedPage");
                break;
            case 206:
                startActivity(new Intent(getActivity(), WhatsAppCleanerMainActivity.class));
                EventLogger.logEnterEvent("whatsapp_cleaner", "AdvancedPage");
                break;
            case 208:
                startActivity(new Intent(getActivity(), EmptyFolderMainActivity.class));
                EventLogger.logEnterEvent("empty_folder_cleaner", "AdvancedPage");
                break;
            case 207:
                startActivity(new Intent(getActivity(), DuplicateFilesMainActivity.class));
                EventLogger.logEnterEvent("duplicate_files", "AdvancedPage");
                break;
        }
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        // The request is repeated on every selection of the tab, with the same placement name and
        // container.
        loadNativeAd("NB_AdvanceTabCard_v2", (ViewGroup) findViewSafe(R.id.ll_ad_container));
    }

    @Override
    public void onAdLoadRequested() {
        // Clears the margins and padding, so the container adds no spacing until onAdAction sets
        // them just before an ad is shown.
        ViewGroup adContainer = (ViewGroup) findViewSafe(R.id.ll_ad_container);
        if (adContainer != null) {
            AppUtils.setViewMargins(adContainer, 0, 0, 0, 0);
            adContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onAdAction(AdShowTask adShowTask) {
        ViewGroup adContainer = (ViewGroup) findViewSafe(R.id.ll_ad_container);
        // Does not show the ad if the container is gone or the fragment has lost its activity,
        // because both are needed for the spacing below.
        if (adContainer == null || getActivity() == null) {
            return;
        }
        // Adds a 10 dp top margin and 10 dp padding on every side, and only then shows the ad
        // inside the spaced container.
        AppUtils.setViewMargins(adContainer, 0, DensityUtils.dpToPx(getActivity(), 10.0F), 0, 0);
        int padding = DensityUtils.dpToPx(getActivity(), 10.0F);
        adContainer.setPadding(padding, padding, padding, padding);

        adShowTask.show();
    }

    @Override
    public boolean shouldShowRedDot(Context context) {
        // The game dot shows when the games have been initialised but game boost was never opened,
        // or when a new-game reminder is due. Example: with both cleaners entered, game boost
        // opened and no reminder, the result is false.
        boolean gameRedDot = (!GameSettings.hasOpenedGameBoost(context) && GameSettings.hasInitGames(context))
                || GameSettings.shouldRemindNewGames(context);
        boolean duplicateDot = !DuplicateSettings.hasEnteredCleaner(context);
        boolean emptyFolderDot = !ScanPrefs.hasEnteredEmptyFolderCleaner(context);
        return gameRedDot || duplicateDot || emptyFolderDot;
    }

    @Override
    public void setTitleInfo(MemoryColorManager.ColorScheme colorScheme) {
        // Uses the scheme's start colour as the title background; applyMode is needed for the
        // changed configuration to take effect.
        titleBar.getConfigure().setBackgroundColor(colorScheme.startColor);
        titleBar.applyMode();
    }
}
