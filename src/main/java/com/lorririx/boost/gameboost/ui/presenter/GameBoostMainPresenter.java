package com.lorririx.boost.gameboost.ui.presenter;

import com.lorririx.boost.gameboost.model.GameApp;

import java.util.List;

import app.core.TaskExecutor;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.boost.task.CleanMemoryTask;
import app.boost.task.LoadBoostAppsTask;
import app.gameboost.ui.GameAppActionView;
import app.gameboost.ui.GameAppPickerView;

/**
 * Loads the boost app list and runs a memory clean for a chosen app.
 */
public class GameBoostMainPresenter extends BasePresenter<GameAppPickerView> implements GameAppActionView {

    public static final ThLogger logger = ThLogger.forClass(GameBoostMainPresenter.class);

    public final LoadBoostAppsTask.LoadAppsListener loadListener = new LoadCallback();
    public final CleanMemoryTask.CleanMemoryListener boostListener = new BoostCompleteListener();

    public LoadBoostAppsTask loadTask;
    public CleanMemoryTask boostTask;

    @Override
    public void onAppAdded(GameApp app) {
        GameAppPickerView view = getView();
        if (view != null) {
            // A new call replaces boostTask, so onDestroy reaches only the most recent clean.
            boostTask = new CleanMemoryTask(view.getContext(), app);
            boostTask.setListener(boostListener);
            TaskExecutor.executeAsync(boostTask, new Void[0]);
        }
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            // The listener is detached first so a cancelled task's callback does not reach this
            // presenter.
            loadTask.setListener(null);
            loadTask.cancel(true);
            loadTask = null;
        }
        if (boostTask != null) {
            boostTask.setListener(null);
            boostTask.cancel(true);
            boostTask = null;
        }
    }

    @Override
    public void refresh() {
        GameAppPickerView view = getView();
        if (view != null) {
            // Repeated refreshes overwrite loadTask, and only the latest load can be cancelled.
            loadTask = new LoadBoostAppsTask(view.getContext());
            loadTask.setListener(loadListener);
            TaskExecutor.executeAsync(loadTask, new Void[0]);
        }
    }

    public class LoadCallback implements LoadBoostAppsTask.LoadAppsListener {

        @Override
        public void onAppsLoaded(List<GameApp> appList) {
            logger.trace("==> onLoadComplete");
            GameAppPickerView view = getView();
            if (view != null) {
                view.showAppList(appList);
            }
        }

        @Override
        public void onStart(String taskId) {
            // The load start is only logged, so the view keeps whatever it last showed.
            logger.trace("==> onLoadStart: " + taskId);
        }
    }

    public class BoostCompleteListener implements CleanMemoryTask.CleanMemoryListener {

        @Override
        public void onMemoryCleaned(long cleanSize) {
            // The cleaned size is only logged and is never passed to the view.
            logger.trace("==> onBoostGameComplete " + cleanSize);
        }

    }
}
