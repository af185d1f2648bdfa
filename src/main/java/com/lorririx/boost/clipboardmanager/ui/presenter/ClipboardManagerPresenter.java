/*
 * Loads clip history from ClipboardRepository into the attached view and runs copy, delete, edit
 * and clear-all work as async tasks. Reloads go through refreshSubject: onTakeView subscribes a
 * pipeline that loads history on the io scheduler and delivers it on the main thread. onStart,
 * hideSuggest and EventBus ClipPlaceholder events each emit a signal. Because a PublishSubject
 * does not replay, signals sent before onTakeView are lost. onDropView disposes the pipeline and
 * detaches and cancels the tasks.
 */
package com.lorririx.boost.clipboardmanager.ui.presenter;

import com.lorririx.boost.clipboardmanager.model.ClipContent;

import app.clipboard.core.ClipboardRepository;
import app.clipboard.task.ClearAllTask;
import app.clipboard.task.ClipCopyTask;
import app.clipboard.task.ClipDeleteTask;
import app.clipboard.task.ClipEditTask;
import app.clipboard.model.ClipContentGroup;
import app.clipboard.model.ClipPlaceholder;
import app.clipboard.ui.contract.ClipListView;
import app.clipboard.ui.contract.ClipManageView;
import app.core.TaskExecutor;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Presents the clip history of {@link ClipboardRepository} to the clipboard manager view.
 */
public class ClipboardManagerPresenter extends BasePresenter<ClipListView> implements ClipManageView {
    public static final ThLogger LOG = ThLogger.forClass(ClipboardManagerPresenter.class);

    /**
     * Its value is never read; LoadHistoryFunction ignores its argument, so only the signal's
     * arrival matters.
     */
    public static final Object REFRESH_SIGNAL = new Object();

    /**
     * Set in onTakeView; methods that use it, such as hideSuggest and dismissDialog, must run
     * after that.
     */
    public ClipboardRepository clipboardManager;

    public Disposable loadDisposable;

    // Task handler
    public ClipCopyTask removeTask;
    public ClearAllTask clearAllTask;
    public ClipDeleteTask deleteTask;
    public ClipEditTask editTask;

    /**
     * Each emission triggers one history load; emissions before subscription are dropped.
     */
    public PublishSubject<Object> refreshSubject = PublishSubject.create();

    // Callback of async operation
    public final ClipCopyTask.ClipCopyListener removeCallback = new RemoveCallback(this);
    public final ClearAllTask.ClearAllListener clearAllCallback = new ClearAllCallback();
    public final ClipEditTask.ClipEditListener editCallback = new EditCallback(this);
    public final ClipDeleteTask.ClipDeleteListener deleteCallback = new DeleteCallback(this);

    @Override
    public void onStart() {
        // Requests a reload on every start so the list reflects changes made while stopped.
        refreshSubject.onNext(REFRESH_SIGNAL);

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDropView() {
        if (loadDisposable !=null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }

        if(removeTask != null) {
            // The listener is cleared before cancelling so no callback reaches the presenter after
            // the view is dropped.
            removeTask.setListener(null);
            removeTask.cancel(true);
            removeTask = null;
        }

        if(deleteTask != null) {
            deleteTask.setListener(null);
            deleteTask.cancel(true);
            deleteTask = null;
        }

        if (clearAllTask != null) {
            clearAllTask.setListener(null);
            clearAllTask.cancel(true);
            clearAllTask = null;
        }

        if(editTask != null) {
            editTask.setListener(null);
            editTask.cancel(true);
            editTask = null;
        }
    }

    @Override
    public void onTakeView(ClipListView view) {
        clipboardManager = ClipboardRepository.getInstance(view.getContext());

        // Each signal is mapped on an io thread to loadHistory, then passed to ShowGroupConsumer
        // on the main thread, which keeps database reads off the UI thread.
        loadDisposable = refreshSubject
                .observeOn(Schedulers.io())
                .map(new LoadHistoryFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShowGroupConsumer());
    }

    @Override
    public void dismissDialog() {
        // Runs on a new thread per call, off the main thread; the thread is not tracked or
        // cancelled by onDropView.
        new Thread(new UpdateDbRunnable()).start();
    }

    @Override
    public void hideSuggest() {
        // Refreshes only when clearing the primary clip reports success.
        if (clipboardManager.clearPrimaryClip()) {
            refreshSubject.onNext(REFRESH_SIGNAL);
        }
    }

    @Override
    public void showClipDetail(ClipContent content) {
        ClipListView view = getView();
        if (view != null) {
            // Each call replaces removeTask, so onDropView cancels only the latest copy task.
            removeTask = new ClipCopyTask(view.getContext());
            removeTask.setListener(removeCallback);
            TaskExecutor.executeAsync(removeTask, new ClipContent[]{content});
        }
    }

    @Override
    public void removeClip(ClipContent content) {
        ClipListView view = getView();
        if (view != null) {
            deleteTask = new ClipDeleteTask(view.getContext());
            deleteTask.setListener(deleteCallback);
            TaskExecutor.executeAsync(deleteTask, new ClipContent[]{content});
        }
    }

    @Override
    public void updateClipText(ClipContent content, String newText) {
        ClipListView view = getView();
        if (view != null) {
            editTask = new ClipEditTask(view.getContext(), content, newText);
            editTask.setListener(editCallback);
            // The edit task gets its content and text through the constructor, so it runs with no
            // parameters.
            TaskExecutor.executeAsync(editTask, new Void[0]);
        }
    }

    @Override
    public void showEmptyState() {
        ClipListView view = getView();
        if(view != null) {
            // The primary clip is cleared first, which may trigger one refresh; after the history
            // is cleared, ClearAllCallback.onFinish asks the view to refresh again.
            hideSuggest();

            clearAllTask = new ClearAllTask(view.getContext());
            clearAllTask.setListener(clearAllCallback);
            TaskExecutor.executeAsync(clearAllTask, new Void[0]);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClipContentChangedEvent(ClipPlaceholder placeholder) {
        refreshSubject.onNext(REFRESH_SIGNAL);
    }

    public class LoadHistoryFunction implements Function<Object, ClipContentGroup> {

        @Override
        public ClipContentGroup apply(Object o) {
            // Runs on an io thread, so it may block on the database.
            return clipboardManager.loadHistory();
        }
    }

    public class ShowGroupConsumer implements Consumer<ClipContentGroup> {

        @Override
        public void accept(ClipContentGroup clipContentGroup) {
            // The view may have detached before the load finishes, hence the null check.
            ClipListView view = getView();
            if (view != null) {
                view.showGroup(clipContentGroup);
            }
        }
    }

    public class UpdateDbRunnable implements Runnable {

        @Override
        public void run() {
            clipboardManager.updateDbEnabled(true);
        }
    }

    public class DeleteCallback implements ClipDeleteTask.ClipDeleteListener {

        /**
         * The presenter argument is unused; the inner class reaches the outer instance through its
         * implicit reference.
         */
        public DeleteCallback(ClipboardManagerPresenter presenter) {
        }

        @Override
        public void onStart(String message) {

        }

        @Override
        public void onFinish(boolean success) {
            if (!success) {
                // A failed delete is only logged; the view is not told.
                LOG.error("Fail to delete clip content");
            }
        }
    }


    public class RemoveCallback implements ClipCopyTask.ClipCopyListener {

        public RemoveCallback(ClipboardManagerPresenter presenter) {
        }

        @Override
        public void onStart(String message) {

        }

        @Override
        public void onFinish(boolean success) {
            if (!success) {
                LOG.error("Fail to delete clip content");
            }
        }
    }

    public class ClearAllCallback implements ClearAllTask.ClearAllListener {

        @Override
        public void onStart(String message) {
            ClipListView view = getView();
            if (view != null) {
                // Shows the task's start message while the clear-all runs.
                view.showMessage(message);
            }
        }

        @Override
        public void onFinish(boolean success) {
            if(!success) {
                // Failure is logged at trace level, and the list is refreshed whether or not the
                // clear succeeded.
                LOG.trace("Failed to delete all clip content");
            }

            ClipListView view = getView();
            if (view != null) {
                view.refreshList();
            }
        }
    }

    public class EditCallback implements ClipEditTask.ClipEditListener {

        public EditCallback(ClipboardManagerPresenter presenter) {
        }

        @Override
        public void onStart(String message) {

        }

        @Override
        public void onFinish(boolean success) {
            if(!success) {
                LOG.trace("Failed to edit clip content");
            }
        }
    }
}
