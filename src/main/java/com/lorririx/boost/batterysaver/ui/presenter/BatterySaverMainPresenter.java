/*
 * Loads the app list for the battery saver main screen by running an AppFilterTask in the
 * background and passing its start and result callbacks to the attached view. loadApps creates and
 * starts a task, and onDropView detaches and cancels it. The callbacks check getView again because
 * the view may be gone by the time they fire.
 */
package com.lorririx.boost.batterysaver.ui.presenter;

import java.util.List;
import java.util.Set;

import app.boost.apps.detect.AppFilterTask;
import app.boost.apps.model.AppItem;
import app.toolkit.core.batterysaver.ui.contract.BatterySaverMainCallbacks;
import app.toolkit.core.batterysaver.ui.contract.BatterySaverMainView;

import app.core.TaskExecutor;
import lib.common.core.ui.mvp.presenter.BasePresenter;

public class BatterySaverMainPresenter extends BasePresenter<BatterySaverMainView> implements BatterySaverMainCallbacks {
    public AppFilterTask scanTask;
    public final AppFilterTask.Callback scanCallback = new ScanCallback();

    @Override
    public void loadApps() {
        BatterySaverMainView view = getView();
        // With no view attached no task starts, since the task is built from the view's context.
        if (view == null) {
            return;
        }

        scanTask = new AppFilterTask(view.getContext());
        scanTask.setListener(scanCallback);
        // An empty Void array is passed because the task takes no parameters.
        TaskExecutor.executeAsync(scanTask, new Void[0]);
    }

    @Override
    public void onDropView() {
        if (scanTask != null) {
            // The listener is cleared before cancelling, so the presenter's callback is no longer
            // registered on the task when it stops.
            scanTask.setListener(null);
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    public class ScanCallback implements AppFilterTask.Callback {

        @Override
        public void onResult(List<AppItem> recentlyUsedApps, Set<AppItem> defaultPinnedApps) {
            BatterySaverMainView view = getView();
            if (view != null) {
                view.showApps(recentlyUsedApps, defaultPinnedApps);
            }
        }

        @Override
        public void onStart(String taskId) {
            BatterySaverMainView view = getView();
            if (view != null) {
                view.showLoading();
            }
        }
    }
}
