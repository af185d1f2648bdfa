/*
 * Shows one page of the host activity's app list, sorted by the type passed to newInstance: 0 by
 * sort key, 1 by cached size, 2 by install time. onCreateView reads that type, wires the recycler
 * view, adapter and fast scroller in initViews, and takes the host's list if it is already loaded.
 * showApps then sorts a copy, reapplies any search text and hides the loading view. Host calls go
 * through getActivity() and are skipped unless it implements AppManagerHost. While attached, the
 * fragment listens on the default EventBus: a size update refreshes one row, and a cache status
 * change re-sorts the size page or redraws the others.
 */
package app.appmanager.list.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorririx.boost.appmanager.ui.activity.AppManagerActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.appinfo.db.SizeCache;
import app.appinfo.model.AppInfo;
import app.appinfo.model.CacheKey;
import app.appmanager.host.AppManagerHost;
import app.core.ThLogger;
import app.manager.adapter.AppListAdapter;
import app.selection.SelectableAdapter;

/**
 * Fragment that shows a list of apps, sorted according to the list type
 */
public class AppListFragment extends Fragment {
    public static final ThLogger LOG = ThLogger.forClass(AppListFragment.class);

    /**
     * Built in initViews only when the activity is an AppManagerHost; the other methods use it
     * without a null check, so they rely on that host.
     */
    public AppListAdapter adapter;
    public VerticalRecyclerViewFastScroller fastScroller;
    public View loadingView;
    // 0: by name, 1: by size, 2: by install time
    public int sortType = 0;
    /**
     * Last filter text; null or empty means no filter, and showApps reapplies it to every new item
     * list.
     */
    public String searchText = null;
    public View grantView;
    /**
     * The host's list as last read by loadHostApps; pages always show copies, so sorting never
     * reorders this list, and the status-change handler re-sorts a fresh copy of it.
     */
    public List<AppInfo> apps;

    /**
     * The type is stored under apps_list_type and read back as sortType in onCreateView, so it
     * also picks the comparator.
     */
    public static AppListFragment newInstance(int appListType) {
        AppListFragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        args.putInt("apps_list_type", appListType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only re-evaluates the grant overlay and the adapter's size display.
     */
    public void refreshAll() {
        updateGrantView();
    }

    /**
     * Sorts the given list in place, so callers pass a copy. A sortType other than 0, 1 or 2 keeps
     * the order as given, and a null list becomes an empty one so the adapter still gets items.
     */
    public final void showApps(List<AppInfo> apps) {
        if (apps != null) {
            if (sortType == 0) {
                Collections.sort(apps, nameComparator);
            } else if (sortType == 2) {
                Collections.sort(apps, usageComparator);
            } else {
                if (sortType == 1) {
                    Collections.sort(apps, sizeComparator);
                }
            }
        } else {
            apps = new ArrayList<>();
        }
        loadingView.setVisibility(View.GONE);
        adapter.setItems(apps);
        if (!TextUtils.isEmpty(searchText)) {
            adapter.getFilter().filter(searchText);
        }
        // Clears the loading flag that initViews set with setLoaded(true).
        adapter.setLoaded(false);
        adapter.notifyDataSetChanged();
        // The fast scroller is used only from 50 items up, so 49 apps leave it off and 50 turn it
        // on.
        fastScroller.setInUse(adapter.getItemCount() >= 50);
    }

    /**
     * Stored so that later showApps calls filter each new list the same way.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
        adapter.getFilter().filter(searchText);
    }

    /**
     * Keeps the host's list in apps and shows a copy, so the sort in showApps never reorders the
     * host's own list.
     */
    public void loadHostApps() {
        FragmentActivity ctx = getActivity();
        if (ctx instanceof AppManagerHost) {
            apps = ((AppManagerHost) ctx).getAppList();
            List<AppInfo> list = new ArrayList<>(apps);
            showApps(list);
        }
    }

    /**
     * Only the size page toggles the overlay, but every page hides sizes in the adapter while the
     * host says permission is required.
     */
    public final void updateGrantView() {
        if (getActivity() instanceof AppManagerHost) {
            boolean has = ((AppManagerHost) getActivity()).isPermissionRequired();
            if (sortType == 1) {
                if (has) {
                    grantView.setVisibility(View.VISIBLE);
                } else {
                    grantView.setVisibility(View.GONE);
                }
            }
            adapter.setShowSize(!has);
            adapter.notifyDataSetChanged();
        }
    }

    public final AppListAdapter.AppItemClickListener itemClickListener = new ItemClickListener();

    /**
     * Forwards adapter selection changes to the host through onSelectionChanged.
     */
    public final SelectableAdapter.SelectionListener cacheListener = new CacheListener();

    /**
     * Details open only under AppManagerActivity; under any other activity a row click does
     * nothing.
     */
    public final void openAppDetail(AppInfo appInfo) {
        FragmentActivity ctx = getActivity();
        if (ctx != null) {
            if (ctx instanceof AppManagerActivity) {
                AppManagerActivity activity = (AppManagerActivity) ctx;
                activity.showAppInfo(appInfo);
            }
        }
    }

    /**
     * Without an AppManagerHost, no adapter or fast scroller is made and only the loading and
     * grant views are set up. If the layout has no fast scroller, the method returns before the
     * loading and grant views are set up.
     */
    public final void initViews(View view) {
        if (getActivity() instanceof AppManagerHost) {
            ThinkRecyclerView recyclerView = view.findViewById(R.id.rv_apps_list);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            TextView emptyView = view.findViewById(R.id.tv_empty_view);
            emptyView.setText(R.string.text_no_apps);
            adapter = new AppListAdapter(getActivity(), ((AppManagerHost) getActivity()).getSelectionCallback());
            adapter.setSelectable(true);
            adapter.setSelectionListener(cacheListener);
            adapter.setItemClickListener(itemClickListener);
            // The list starts in the loading state until showApps or updateLoadingState clears it.
            adapter.setLoaded(true);
            recyclerView.bindEmptyView(emptyView, adapter);
            recyclerView.setAdapter(adapter);
            fastScroller = view.findViewById(R.id.fast_scroller);
            if (fastScroller == null) return;
            fastScroller.setRecyclerView(recyclerView);
            fastScroller.setTimeout(1000);
            // Feeds scroll events to the fast scroller so its handle follows the list.
            recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
        }
        loadingView = view.findViewById(R.id.ll_loading);
        // The loading indicator stays visible until showApps or updateLoadingState hides it.
        loadingView.setVisibility(View.VISIBLE);
        grantView = view.findViewById(R.id.v_grant_usage);
        grantView.setVisibility(View.GONE);
        // The overlay consumes touches, so the list beneath it can't be used while it shows.
        grantView.setOnTouchListener(new TouchBlocker());
        Button grantButton = view.findViewById(R.id.btn_allow);
        grantButton.setOnClickListener(new ManageClickListener());
    }

    public int getSortType() {
        return sortType;
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Pairs with unregister in onDetach, so events reach this fragment only while it is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The list type doubles as the sort type.
            sortType = getArguments().getInt("apps_list_type");
        }
        View view = inflater.inflate(R.layout.fragment_appmanager_app_list, container, false);
        initViews(view);
        // A page made after the host loaded its list takes that list, as resumeAll cannot reach it.
        if (getActivity() instanceof AppManagerHost && ((AppManagerHost) getActivity()).getAppList() != null) {
            loadHostApps();
        }
        return view;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        if (adapter != null) adapter.setItems(null);
        super.onDetach();
    }

    /**
     * Runs on the main thread and refreshes only the row of the changed package, passing the
     * app_size payload for a partial rebind. A package not in the list gives a negative position
     * and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SizeCache.CacheUpdateEvent event) {
        LOG.trace("AppStorageSizeCache AppSize Changed ");
        int position = adapter.getPositionOf(event.packageName);
        if (position >= 0) {
            adapter.notifyItemChanged(position, "app_size");
        }
    }

    /**
     * Re-checks the permission state each time the fragment starts, so the overlay reflects a
     * grant made while it was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateGrantView();
    }

    /**
     * Mirrors the host's scan state: loading view and adapter loading flag are on while scanning
     * and off otherwise.
     */
    public void updateLoadingState() {
        FragmentActivity ctx = getActivity();
        if (!(ctx instanceof AppManagerHost)) return;
        boolean scanning = ((AppManagerHost) ctx).isScanning();
        if (scanning) {
            loadingView.setVisibility(View.VISIBLE);
            adapter.setLoaded(true);
        } else {
            loadingView.setVisibility(View.GONE);
            adapter.setLoaded(false);
        }
    }

    /**
     * On the size page the order depends on the cache state, so a fresh copy of the stored list is
     * re-sorted. Other pages, and the size page before any list is loaded, only redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SizeCache.StatusChangedEvent event) {
        LOG.trace("AppStorageSizeCache CacheState Changed :" + SizeCache.getInstance().getState());
        if (sortType == 1 && apps != null) {
            List<AppInfo> list = new ArrayList<>(apps);
            showApps(list);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ascending by AppInfo sort key.
     */
    public Comparator<AppInfo> nameComparator = new AppNameComparator();

    public class AppNameComparator implements Comparator<AppInfo> {
        @Override
        public int compare(AppInfo lhs, AppInfo rhs) {
            return lhs.getSortKey().compareTo(rhs.getSortKey());
        }
    }

    public Comparator<AppInfo> usageComparator = new AppUsageComparator();

    /**
     * Newest install first, with equal times ordered by sort key. For example, with lhs at 200 and
     * rhs at 100, rhs > lhs is false, so it returns -1 and the app installed at 200 comes first.
     */
    public class AppUsageComparator implements Comparator<AppInfo> {

        @Override
        public int compare(AppInfo lhs, AppInfo rhs) {
            if (lhs.getInstallTime() == rhs.getInstallTime()) {
                return lhs.getSortKey().compareTo(rhs.getSortKey());
            }
            return rhs.getInstallTime() > lhs.getInstallTime() ? 1 : -1;
        }
    }

    public Comparator<AppInfo> sizeComparator = new AppSizeComparator();

    /**
     * Largest cached size first, with ties ordered by sort key. While the cache is not Updated
     * every size is -1, so the whole list falls back to sort key order.
     */
    public class AppSizeComparator implements Comparator<AppInfo> {

        @Override
        public int compare(AppInfo lhs, AppInfo rhs) {
            long leftSize = getCacheSize(lhs.getPackageName());
            long rightSize = getCacheSize(rhs.getPackageName());
            if (leftSize == rightSize) {
                return lhs.getSortKey().compareTo(rhs.getSortKey());
            }
            return rightSize > leftSize ? 1 : -1;
        }
    }

    /**
     * Returns -1 when the cache is not in the Updated state or has no entry for the package, which
     * sorts such apps below any app with a larger cached size.
     */
    private long getCacheSize(String pkg) {
        SizeCache cache = SizeCache.getInstance();
        if (cache.getState() == SizeCache.CalcState.Updated) {
            CacheKey entry = cache.getEntry(pkg);
            if (entry != null) {
                return entry.size;
            }
        }
        return -1;
    }

    public class ItemClickListener implements AppListAdapter.AppItemClickListener {
        @Override
        public void onItemClick(AppListAdapter adapter, int position, AppInfo appInfo) {
            LOG.trace("==> onItemClicked, packageName: " + appInfo.getPackageName());
            openAppDetail(appInfo);
        }
    }

    /**
     * Handles the grant button; only an AppManagerActivity host starts the all-files access
     * request.
     */
    public class ManageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            FragmentActivity ctx = getActivity();
            if (ctx instanceof AppManagerActivity) {
                AppManagerActivity activity = (AppManagerActivity) ctx;
                activity.requestAllFilesAccess();
            }
        }
    }

    /**
     * Returning true consumes every touch on the overlay.
     */
    public class TouchBlocker implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    public class CacheListener implements SelectableAdapter.SelectionListener {
        @Override
        public void onSelectionChanged(SelectableAdapter adapter) {
            AppListFragment.this.onSelectionChanged(adapter);
        }
    }

    /**
     * Tells the host that the selection changed. Does nothing once detached (no activity) or when
     * the host is not an AppManagerHost.
     */
    private void onSelectionChanged(SelectableAdapter adapter) {
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        if (ctx instanceof AppManagerHost) {
            ((AppManagerHost) ctx).onAppCacheUpdated();
        }
    }
}
