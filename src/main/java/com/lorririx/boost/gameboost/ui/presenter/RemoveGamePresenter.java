/*
 * Drives the game-removal screen. onSelectAll starts a LoadBoostAppsTask whose callbacks call
 * showLoading and then showBoostList on the view. showSelected copies the chosen apps into a list
 * and runs a RemoveAppsTask, whose completion calls showAppsRemoved. onDestroy detaches and
 * cancels whichever tasks are still held.
 */
package com.lorririx.boost.gameboost.ui.presenter;

import com.lorririx.boost.gameboost.model.GameApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.core.TaskExecutor;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.boost.task.LoadBoostAppsTask;
import app.boost.task.RemoveAppsTask;
import app.gameboost.ui.GameAppSelectionView;
import app.gameboost.ui.GameBoostView;

public class RemoveGamePresenter extends BasePresenter<GameBoostView> implements GameAppSelectionView {

    public static final ThLogger logger = ThLogger.forClass(RemoveGamePresenter.class);

    public final LoadBoostAppsTask.LoadAppsListener loadListener = new LoadCallback();
    public final RemoveAppsTask.RemoveAppsListener removeListener = new RemoveCompleteListener();

    public LoadBoostAppsTask loadTask;
    public RemoveAppsTask removeTask;

    @Override
    public void onSelectAll() {
        GameBoostView view = getView();
        if (view != null) {
            loadTask = new LoadBoostAppsTask(view.getContext());
            loadTask.setListener(loadListener);
            // A repeated call replaces loadTask, leaving earlier tasks out of reach of onDestroy.
            TaskExecutor.executeAsync(loadTask, new Void[0]);
        }
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            // Detaching first keeps a late-finishing task from calling the listener after
            // destruction.
            loadTask.setListener(null);
            loadTask.cancel(true);
            loadTask = null;
        }
        if (removeTask != null) {
            removeTask.setListener(null);
            removeTask.cancel(true);
            removeTask = null;
        }
    }

    @Override
    public void showSelected(Set<GameApp> selected) {
        GameBoostView view = getView();
        // A missing view, a null set or an empty set starts nothing, so showAppsRemoved is never
        // called and the screen stays open.
        if (view != null && selected != null && !selected.isEmpty()) {
            // The task gets its own list copy, so later changes to the adapter's selection do not
            // alter what is being removed.
            removeTask = new RemoveAppsTask(view.getContext(), new ArrayList<>(selected));
            removeTask.setListener(removeListener);
            TaskExecutor.executeAsync(removeTask, new Void[0]);
        }
    }

    public class LoadCallback implements LoadBoostAppsTask.LoadAppsListener {

        @Override
        public void onAppsLoaded(List<GameApp> appList) {
            logger.trace("==> onLoadComplete");
            GameBoostView view = getView();
            if (view != null) {
                // The loaded list goes straight to the view, which hides its progress bar and
                // redraws.
                view.showBoostList(appList);
            }
        }

        @Override
        public void onStart(String taskId) {
            logger.trace("==> onLoadStart");
            GameBoostView view = getView();
            if (view != null) {
                // At load start RemoveGameActivity makes its progress bar visible.
                view.showLoading();
            }
        }
    }

    public class RemoveCompleteListener implements RemoveAppsTask.RemoveAppsListener {

        @Override
        public void onAppsRemoved() {
            GameBoostView view = getView();
            if (view != null) {
                // The view finishes the activity here.
                view.showAppsRemoved();
            }
        }
    }
}
