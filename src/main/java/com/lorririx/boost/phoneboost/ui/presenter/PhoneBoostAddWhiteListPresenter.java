/*
 * Loads a list of apps in the background as soon as the presenter is created, and starts a
 * whitelist update for an item when showProduct is called, reporting both to the attached view.
 * Each task has its own field, and each listener is built once in the constructor and handed to
 * every new task. Every callback fetches the view again and skips the work if none is attached.
 * onDestroy clears both listeners before cancelling both tasks. The loader gets false and the
 * updater gets true here, while the main whitelist presenter passes the reverse values and reports
 * removals instead of clicks.
 */
package com.lorririx.boost.phoneboost.ui.presenter;

import app.boost.cleaner.phoneboost.business.task.LoadAppListTask;
import app.boost.cleaner.phoneboost.business.task.WhiteListUpdateTask;
import app.iap.view.ProductListView;
import app.iap.view.ProductView;
import app.boost.apps.model.AppItem;
import app.core.ThLogger;
import app.core.TaskExecutor;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import java.util.List;

public class PhoneBoostAddWhiteListPresenter
    extends BasePresenter<ProductListView> implements ProductView
{
    public static final ThLogger LOGGER = ThLogger.forClass(PhoneBoostAddWhiteListPresenter.class);
    public LoadAppListTask loadTask;
    public WhiteListUpdateTask updateTask;
    public final LoadAppListTask.LoadListener loadListener;
    public final WhiteListUpdateTask.UpdateListener updateListener;

    /**
     * Building the listeners once means each new task gets the same callback object, and the final
     * fields can never be null.
     */
    public PhoneBoostAddWhiteListPresenter()
    {
        this.loadListener = new LoadCallback();
        this.updateListener = new UpdateCallback();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Loading starts right after base creation; since loadList needs a view for its context,
        // no task starts if none is attached yet.
        loadList();
    }

    @Override
    public void onDestroy()
    {
        // Each task's listener is cleared before its cancel, so no callback reaches a destroyed
        // presenter.
        if (this.loadTask != null)
        {
            this.loadTask.setListener(null);
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        if (this.updateTask != null)
        {
            this.updateTask.setListener(null);
            this.updateTask.cancel(true);
            this.updateTask = null;
        }
    }

    public void loadList()
    {
        ProductListView view = getView();
        if (view != null)
        {
            // With no view attached the call does nothing and the list stays unloaded; otherwise
            // the field points at this newest task.
            this.loadTask = new LoadAppListTask(view.getContext(), false);
            this.loadTask.setListener(this.loadListener);
            TaskExecutor.executeAsync(this.loadTask, new Void[0]);
        }
    }

    @Override
    public void showProduct(AppItem item)
    {
        ProductListView view = getView();
        if (view != null)
        {
            // The item goes to the update task with the flag true; when the task reports it
            // updated, UpdateCallback forwards it to the view as a clicked item.
            this.updateTask = new WhiteListUpdateTask(view.getContext(), true, item);
            this.updateTask.setListener(this.updateListener);
            TaskExecutor.executeAsync(this.updateTask, new Void[0]);
        }
    }

    public class UpdateCallback implements WhiteListUpdateTask.UpdateListener
    {
        @Override
        public void onItemUpdated(AppItem item)
        {
            ProductListView view = PhoneBoostAddWhiteListPresenter.this.getView();
            if (view != null)
            {
                // The updated item is reported through onItemClicked, so the view reacts as if the
                // user had picked it.
                view.onItemClicked(item);
            }
        }
    }

    /**
     * loads phone apps listener
     */
    public class LoadCallback implements LoadAppListTask.LoadListener
    {
        @Override
        public void onLoadStart(String prefetchPackage)
        {
            PhoneBoostAddWhiteListPresenter.LOGGER.trace("==> onLoadStart");
            ProductListView view = PhoneBoostAddWhiteListPresenter.this.getView();
            // A null view here means the presenter has lost its view since the task began, so the
            // start is only logged.
            if (view != null)
            {
                // The list replaces the loading bar in onLoadFinished.
                view.showLoading();
            }
        }

        @Override
        public void onLoadFinished(List<AppItem> whiteListItems)
        {
            ProductListView view = PhoneBoostAddWhiteListPresenter.this.getView();
            if (view != null)
            {
                // The list from the task is passed on as is; nothing here filters or copies it.
                view.showItems(whiteListItems);
            }

        }
    }
}
