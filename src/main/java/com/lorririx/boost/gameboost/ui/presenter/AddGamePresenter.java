/*
 * Loads a sorted list of apps in the background and shows it on a GameAppListView, and on
 * onAppRemoved runs an AddAppTask for one app and shows that app's detail when it is done. Both
 * tasks are kept in fields so that onDestroy can detach their listeners and cancel them. Each
 * callback re-checks getView, because the view can be gone when a background task finishes.
 * onBoostStart and onAppRemoved start nothing when no view is attached.
 */
package com.lorririx.boost.gameboost.ui.presenter;

import com.lorririx.boost.gameboost.model.GameApp;

import java.util.List;

import app.core.TaskExecutor;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.boost.task.AddAppTask;
import app.boost.task.LoadSortedAppsTask;
import app.gameboost.ui.GameAppDetailView;
import app.gameboost.ui.GameAppListView;

public class AddGamePresenter extends BasePresenter<GameAppListView> implements GameAppDetailView {

    public static final ThLogger logger = ThLogger.forClass(AddGamePresenter.class);

    /**
     * The two listeners are created once and reused for every task this presenter starts.
     */
    public final LoadSortedAppsTask.SortedAppsListener loadListener = new LoadCallback();
    public final AddAppTask.AddAppListener addListener = new AddResultListener();

    public LoadSortedAppsTask loadTask;
    public AddAppTask addTask;

    @Override
    public void onBoostStart() {
        GameAppListView view = getView();
        if (view != null) {
            // The task needs the view's Context, which is why nothing starts without an attached
            // view.
            loadTask = new LoadSortedAppsTask(view.getContext());
            loadTask.setListener(loadListener);
            // The field keeps the task so onDestroy can stop it; a second call replaces the
            // reference, and only the newest task stays cancellable.
            TaskExecutor.executeAsync(loadTask, new Void[0]);
        }
    }

    @Override
    public void onAppRemoved(GameApp app) {
        GameAppListView view = getView();
        if (view != null) {
            addTask = new AddAppTask(view.getContext(), app);
            addTask.setListener(addListener);
            // As with the load task, a second call replaces the stored reference, so only the
            // newest add task stays cancellable.
            TaskExecutor.executeAsync(addTask, new Void[0]);
        }
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            // The listener is detached before cancelling, so a task that finishes anyway cannot
            // call back into this presenter.
            loadTask.setListener(null);
            loadTask.cancel(true);
            // Clearing the field makes a repeated onDestroy call do nothing.
            loadTask = null;
        }
        if (addTask != null) {
            addTask.setListener(null);
            addTask.cancel(true);
            addTask = null;
        }
    }

    public class LoadCallback implements LoadSortedAppsTask.SortedAppsListener {

        @Override
        public void onSortedAppsLoaded(List<GameApp> apps) {
            logger.trace("==> onLoadComplete");
            GameAppListView view = getView();
            if (view != null) {
                // The result is dropped if the view has gone away in the meantime.
                view.showApps(apps);
            }
        }

        @Override
        public void onStart(String taskId) {
            // At load start the view shows its loading bar.
            logger.trace("==> onLoadStart: " + taskId);
            GameAppListView view = getView();
            if (view != null) {
                view.showLoading();
            }
        }
    }

    public class AddResultListener implements AddAppTask.AddAppListener {

        @Override
        public void onAppAdded(GameApp app) {
            GameAppListView view = getView();
            if (view != null) {
                // The detail of the app returned by the task is shown, only while a view is still
                // attached.
                view.showAppDetail(app);
            }
        }
    }
}
