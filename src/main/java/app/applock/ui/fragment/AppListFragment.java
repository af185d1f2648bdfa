/*
 * Shows the locked apps as a four-column grid with an optional full-width header row, a spinner
 * and a floating add button. The spinner is hidden once showAppLocks delivers a list. The bound
 * presenter pushes data in through the AppListView methods. Header taps go back to it through
 * AppListCallback.onItemSelected. App taps open the host activity's app menu, and the add button
 * starts AddAppLockActivity. The button hides while the list scrolls down and returns when it
 * scrolls up.
 */
package app.applock.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorririx.boost.applock.ui.activity.AddAppLockActivity;
import com.lorririx.boost.applock.ui.activity.AppLockMainActivity;
import com.lorririx.boost.applock.ui.presenter.AppLockAppListPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.List;

import app.applock.model.PackageName;
import app.applock.ui.adapter.HeaderItem;
import app.applock.ui.adapter.ProtectedAppsAdapter;
import app.applock.ui.contract.AppListCallback;
import app.applock.ui.contract.AppListView;
import app.core.ThLogger;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import core.ui.mvp.view.MvpFragment;

/**
 * Names AppLockAppListPresenter as this fragment's presenter; getPresenter() is used through the
 * AppListCallback type.
 */
@PresenterBinding(AppLockAppListPresenter.class)
public class AppListFragment extends MvpFragment<AppListCallback>
        implements AppListView {
    public static final ThLogger logger = ThLogger.forClass(AppListFragment.class);
    /**
     * A single listener handles both header actions and app clicks from the adapter.
     */
    public final ProtectedAppsAdapter.ProtectedAppsListener adapterListener = new AppAdapterListener();

    public ProgressBar loadingBar;
    public ProtectedAppsAdapter adapter;
    public FloatingActionButton addButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_applock_app_list, container, false);
        setupRecycler(root);
        return root;
    }

    @Override
    public void showLockEnabled(boolean isLockEnabled) {
        // Only logs; the enabled state changes nothing on screen here.
        logger.trace("==> showLockEnabled " + isLockEnabled);
    }

    public final void setupRecycler(View root) {
        ThinkRecyclerView rv = root.findViewById(R.id.d_res_0x7f09032e);
        rv.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        // AppSpanLookup reads the adapter field, which is assigned just below; the lookup is only
        // queried during layout, after setAdapter.
        layoutManager.setSpanSizeLookup(new AppSpanLookup( layoutManager));
        rv.setLayoutManager(layoutManager);
        adapter = new ProtectedAppsAdapter(getActivity());
        // Must come before setAdapter, because RecyclerView rejects setHasStableIds once the
        // adapter has registered observers.
        adapter.setHasStableIds(true);
        adapter.setListener(adapterListener);
        rv.bindEmptyView(root.findViewById(R.id.v_empty_view), adapter);
        rv.setAdapter(adapter);
        loadingBar = root.findViewById(R.id.cpb_loading);
        // Spins until showAppLocks hides it.
        loadingBar.setIndeterminate(true);

        addButton = root.findViewById(R.id.fab_add);
        addButton.setOnClickListener(new AddAppClickListener());

        rv.addOnScrollListener(new AppListScrollListener());
    }

    @Override
    public void showAppLocks(List<PackageName> apps) {
        // Relies on setupRecycler having run, since loadingBar and adapter are assigned there; the
        // spinner is hidden even when the list is empty.
        loadingBar.setVisibility(View.GONE);
        adapter.setApps(apps);
    }

    @Override
    public void updateLockItem(HeaderItem headerItem) {
        // A null header item removes the header row.
        if (headerItem != null) {
            adapter.showHeader(headerItem);
        } else {
            adapter.hideHeader();
        }
    }

    public class AppAdapterListener implements ProtectedAppsAdapter.ProtectedAppsListener {

        @Override
        public void onHeaderAction(ProtectedAppsAdapter adapter, HeaderItem item) {
            // Header actions are delegated to the presenter rather than handled in the fragment.
            getPresenter().onItemSelected(item);
        }

        @Override
        public void onAppClicked(ProtectedAppsAdapter adapter, int position, PackageName app) {
            FragmentActivity activity = AppListFragment.this.getActivity();
            // The host must be AppLockMainActivity, or the cast throws ClassCastException; a
            // detached fragment ignores the tap.
            if (activity != null) {
                ((AppLockMainActivity) activity).showAppMenu(app, position);
            }
        }
    }

    public class AddAppClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            AppListFragment.this.startActivity(new Intent(getContext(), AddAppLockActivity.class));
        }
    }

    /**
     * App items take a single column; any other row spans the full grid width.
     */
    public class AppSpanLookup extends  GridLayoutManager.SpanSizeLookup{
        public final GridLayoutManager layoutManager;

        public AppSpanLookup(GridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            // With 4 spans, a header at position 0 returns getSpanCount() = 4 and fills the row,
            // while each app item returns 1, so four apps share a row.
            if (adapter.isAppItem(position)) {
                return 1;
            }
            return layoutManager.getSpanCount();
        }
    }

    /**
     * Hides the add button while scrolling down and shows it again when scrolling up.
     */
    public class AppListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Positive dy means the list moved toward later items. The isShown checks avoid
            // repeating hide or show on every scroll event, and dy of 0 changes nothing.
            if (dy > 0 && addButton.isShown()) {
                addButton.hide();
            }
            if (dy < 0 && !addButton.isShown()) {
                addButton.show();
            }
        }
    }
}
