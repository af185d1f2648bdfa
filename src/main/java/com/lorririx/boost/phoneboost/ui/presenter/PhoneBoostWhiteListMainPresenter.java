/*
 * Loads the current whitelist in the background when the presenter is created, and starts an
 * update for an item when showPrice is called, reporting both to the attached view. Each task has
 * a field and a listener built once in the constructor. Every callback fetches the view again and
 * does nothing if none is attached. onDestroy clears both listeners before cancelling both tasks
 * and then calls the base onDestroy. The loader gets true and the updater gets false, the reverse
 * of the add-to-whitelist presenter.
 */
package com.lorririx.boost.phoneboost.ui.presenter;

import app.boost.cleaner.phoneboost.business.task.LoadAppListTask;
import app.boost.cleaner.phoneboost.business.task.WhiteListUpdateTask;
import app.iap.view.PriceView;
import app.iap.view.ProductDetailView;
import app.boost.apps.model.AppItem;
import app.core.ThLogger;
import app.core.TaskExecutor;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import java.util.List;

public class PhoneBoostWhiteListMainPresenter
    extends BasePresenter<ProductDetailView> implements PriceView
{
    public static final ThLogger LOGGER = ThLogger.forClass(PhoneBoostWhiteListMainPresenter.class);
    public LoadAppListTask loadTask;

    public WhiteListUpdateTask updateTask;

    public final LoadAppListTask.LoadListener loadListener;

    public final WhiteListUpdateTask.UpdateListener updateListener;

    /**
     * Each listener is created once and reused by every task started later, so the final fields
     * never change.
     */
    public PhoneBoostWhiteListMainPresenter()
    {
        this.loadListener = new LoadCallback();
        this.updateListener = new UpdateCallback();

    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The list is requested right after base creation; loadList does nothing if no view is
        // attached at that point.
        loadList();
    }

    @Override
    public void onDestroy()
    {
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
        // The base class runs its own teardown only after both tasks are stopped, so their
        // listeners are already gone when it runs.
        super.onDestroy();

    }

    @Override
    public void showPrice(AppItem item)
    {
        ProductDetailView view = getView();
        if (view != null)
        {
            // The update uses the flag false; when it completes, UpdateCallback tells the view to
            // remove the item from its list.
            this.updateTask = new WhiteListUpdateTask(view.getContext(), false, item);
            this.updateTask.setListener(this.updateListener);
            TaskExecutor.executeAsync(this.updateTask, new Void[0]);
        }
    }

    public void loadList()
    {
        ProductDetailView view = getView();
        if (view != null)
        {
            // The loader gets true here; the field then holds this newest task, which onDestroy
            // cancels.
            this.loadTask = new LoadAppListTask(view.getContext(), true);
            this.loadTask.setListener(this.loadListener);
            TaskExecutor.executeAsync(this.loadTask, new Void[0]);
        }
    }

    public class UpdateCallback implements WhiteListUpdateTask.UpdateListener
    {
        @Override
        public void onItemUpdated(AppItem item)
        {
            ProductDetailView view = PhoneBoostWhiteListMainPresenter.this.getView();
            if (view != null)
            {
                // A finished update is reported as a removal, so the view drops that item from its
                // displayed list.
                view.onItemRemoved(item);
            }
        }
    }

    /**
     * load white list apps listener
     */
    public class LoadCallback implements LoadAppListTask.LoadListener
    {
        @Override
        public void onLoadStart(String appPackageName)
        {
            PhoneBoostWhiteListMainPresenter.LOGGER.trace("==> onLoadStart");
            ProductDetailView view = PhoneBoostWhiteListMainPresenter.this.getView();
            if (view != null)
            {
                // Shows the refresh indicator rather than a loading bar; onLoadFinished then
                // replaces it with the loaded list.
                view.showRefreshing();
            }
        }

        @Override
        public void onLoadFinished(List<AppItem> whiteListItems)
        {
            ProductDetailView view = PhoneBoostWhiteListMainPresenter.this.getView();
            if (view != null)
            {
                // The loaded items go to the view unchanged; a null view means the result is
                // dropped.
                view.showItemList(whiteListItems);
            }
        }
    }
}
