/*
 * Keeps the locked-apps list screen in step with the settings and with bus events. onStart shows
 * the lock-enabled flag, reloads the list through LockedAppsTask and registers on the default
 * EventBus, and onStop unregisters. When the list loads, the view gets the packages and a prompt
 * item from LockPromptHelper. A BoolEvent updates the enabled state, and an AppInfoPlaceholder
 * event triggers a reload.
 */
package com.lorririx.boost.applock.ui.presenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.core.TaskExecutor;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.lock.apps.LockPromptHelper;
import app.lock.event.BoolEvent;
import app.lock.apps.task.LockedAppsTask;
import app.applock.model.AppInfoPlaceholder;
import app.applock.model.PackageName;
import app.lock.settings.AppLockSettings;
import app.applock.ui.adapter.HeaderItem;
import app.applock.ui.contract.AppListCallback;
import app.applock.ui.contract.AppListView;

/**
 * Class: AppLockAppListPresenter
 * 查询已 Lock 的 Apps
 *
 */
public class AppLockAppListPresenter extends BasePresenter<AppListView> implements AppListCallback {
    public LockedAppsTask appListTask;

    public LockedAppsTask.LockedAppsListener listCallback = new AppListLoadCallback();

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemSelected(HeaderItem item) {
        AppListView view = getView();
        if (null != view) {
            // The prompt action is handled first, and then the prompt item is removed by passing
            // null.
            LockPromptHelper.handlePromptAction(view.getContext(), item);
            view.updateLockItem(null);
        }
    }

    @Override
    public void onStart() {
        AppListView view = getView();
        if (null != view) {
            view.showLockEnabled(AppLockSettings.isLockEnabled(view.getContext()));
            reloadAppList();

            // The guard prevents a second registration, which EventBus rejects with an exception.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onDropView() {
        if (null != appListTask) {
            appListTask.setListener(null);
            appListTask.cancel(true);
            appListTask = null;
        }

        super.onDropView();
    }

    public final void reloadAppList() {
        AppListView view = getView();
        if (null != view) {
            // The previous load is detached before cancelling, so only the newest task's result
            // reaches the view.
            if (appListTask != null) {
                appListTask.setListener(null);
                appListTask.cancel(true);
            }

            appListTask = new LockedAppsTask(view.getContext());
            appListTask.setListener(listCallback);
            TaskExecutor.executeAsync(appListTask);
        }
    }

    @Subscribe
    public void onLockEnabledChangedEvent(final BoolEvent boolVal) {
        AppListView view = getView();
        if (view != null) {
            final boolean enabled = boolVal.enabled;
            view.showLockEnabled(enabled);
            // When locking turns on, the prompt item is cleared; when it turns off, the item is
            // left unchanged.
            if (enabled)
                view.updateLockItem(null);
        }
    }

    @Subscribe
    public void onRemoveApplockEvent(final AppInfoPlaceholder pkg) {
        AppListView view = getView();
        if (view != null) {
            // The event's package is not used; the whole list is loaded again.
            reloadAppList();
        }
    }

    /**
     * Class: AppListLoadCallback
     * 查询 Locked Apps 回调
     */
    public class AppListLoadCallback implements LockedAppsTask.LockedAppsListener {
        @Override
        public void onLoaded(List<PackageName> pkgs) {
            AppListView view = getView();
            if (view != null) {
                view.showAppLocks(pkgs);
                // The prompt is rebuilt after each load, so it reflects the list just shown.
                view.updateLockItem(LockPromptHelper.buildPrompt(view.getContext()));
            }
        }
    }

}
