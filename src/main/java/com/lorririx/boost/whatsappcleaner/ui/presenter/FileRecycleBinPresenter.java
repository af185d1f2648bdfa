/*
 * Runs two kinds of background task over a set of recycled file records and keeps the view's list
 * of recycled file groups current. onTakeView builds the FileRemover and subscribes to
 * refreshSubject. Each signal on that subject loads the groups on an io thread and hands them to
 * the view on the main thread. showSelectedFiles starts a RecycleBinRestoreTask and
 * showRemovedFiles starts a RecycleBinDeleteTask, and their callbacks pass counts to the view and
 * push refresh signals. onDropView cancels both tasks and ends the subscription.
 */
package com.lorririx.boost.whatsappcleaner.ui.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import app.cleaner.FileRemover;
import app.cleaner.task.RecycleBinDeleteTask;
import app.cleaner.task.RecycleBinRestoreTask;
import app.scan.model.RecycledFileRecord;
import app.cleaner.view.DuplicateFilesView;
import app.cleaner.view.RecycledFilesView;
import app.core.TaskExecutor;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.boost.config.SingletonHolder;

import com.lorririx.boost.whatsappcleaner.model.RecycledFileGroup;

import java.util.List;
import java.util.Set;

public class FileRecycleBinPresenter extends BasePresenter<RecycledFilesView> implements DuplicateFilesView {
    public static final ThLogger LOG = ThLogger.forClass(FileRecycleBinPresenter.class);

    /**
     * A BehaviorSubject keeps its latest signal, so a refresh pushed before loadRecycledFiles
     * subscribes still causes one load once it does. The map step ignores the value itself; only
     * its arrival matters.
     */
    public BehaviorSubject<Object> refreshSubject;
    /**
     * Holds the RecycleBinRestoreTask started by showSelectedFiles, so the next call or onDropView
     * can cancel it.
     */
    public RecycleBinRestoreTask deleteTask;
    /**
     * Holds the RecycleBinDeleteTask started by showRemovedFiles, so the next call or onDropView
     * can cancel it.
     */
    public RecycleBinDeleteTask restoreTask;
    public Disposable disposable;

    /**
     * Built in onTakeView just before the subscription whose map step reads it.
     */
    public FileRemover recycleBinManager;

    /**
     * One listener instance serves every task this presenter starts. As an inner class it reads
     * the view through the presenter's getView.
     */
    public final RecycleBinRestoreTask.RestoreListener deleteListener = new DeleteCallback();
    public final RecycleBinDeleteTask.DeleteProgressListener restoreListener = new RestoreCallback();

    public FileRecycleBinPresenter() {
        this.refreshSubject = BehaviorSubject.create();
    }

    @Override
    public void showSelectedFiles(Set<RecycledFileRecord> records) {
        // The earlier task is cancelled and detached before it is replaced, so two runs never
        // report into the same view.
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask.setListener(null);
        }

        // With no view attached no new task starts, and any earlier one stays cancelled.
        RecycledFilesView view = getView();
        if (view != null) {
            deleteTask = new RecycleBinRestoreTask(view.getContext(), records);
            deleteTask.setListener(deleteListener);
            TaskExecutor.executeAsync(deleteTask);
        }
    }

    @Override
    public void showRemovedFiles(Set<RecycledFileRecord> records) {
        if (restoreTask != null) {
            restoreTask.cancel(true);
            restoreTask.setListener(null);
        }

        RecycledFilesView view = getView();
        if (view != null) {
            restoreTask = new RecycleBinDeleteTask(view.getContext(), records);
            restoreTask.setListener(restoreListener);
            TaskExecutor.executeAsync(restoreTask);
        }
    }

    @Override
    public void refreshView() {
        // The loaded groups reach the view through the subscription set up in loadRecycledFiles,
        // not from here.
        refreshSubject.onNext(SingletonHolder.INSTANCE);
    }

    @Override
    public void onDropView() {
        // Both tasks are cancelled and detached so no callback touches the view after onDropView. The
        // fields are nulled so a second onDropView finds nothing to cancel.
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask.setListener(null);
            deleteTask = null;
        }

        if (restoreTask != null) {
            restoreTask.cancel(true);
            restoreTask.setListener(null);
            restoreTask = null;
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * The first observeOn moves the group lookup off the main thread, and the second moves
     * delivery back before the view is touched. An error ends the subscription, so after one is
     * logged, later refresh signals load nothing.
     */
    public final void loadRecycledFiles() {
        // Each refresh signal reloads the recycled file groups and hands them to the view
        disposable = refreshSubject
                .observeOn(Schedulers.io())
            .map(new Function<Object, List<RecycledFileGroup>>() {
                @Override
                public List<RecycledFileGroup> apply(Object obj) {
                    return recycleBinManager.getRecycledFileGroups();
                }
            })
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<RecycledFileGroup>>() {
                @Override
                public void accept(List<RecycledFileGroup> recycledFileGroups) {
                    // The view may be dropped while the lookup runs, and this check then skips
                    // delivery.
                    RecycledFilesView view = getView();
                    if (view != null) {
                        view.showRecycledGroups(recycledFileGroups);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    LOG.error(throwable);
                }
            });
    }

    @Override
    public void onTakeView(RecycledFilesView view) {
        // The remover is created before subscribing because a signal the subject already holds is
        // processed as soon as the subscription starts.
        recycleBinManager = new FileRemover(view.getContext());
        loadRecycledFiles();
    }

    // 回调接口的实现

    public class DeleteCallback implements RecycleBinRestoreTask.RestoreListener {

        @Override
        public void onStart(String message, int fileCount) {
            RecycledFilesView view = getView();
            if (view != null) {
                view.showStatus(message, fileCount);
            }
        }

        @Override
        public void onProgress(int fileCount, int deletedCount) {
            RecycledFilesView view = getView();
            if (view != null) {
                view.showCount(fileCount, deletedCount);
            }
        }

        @Override
        public void onDone(int fileCount, int deletedCount) {
            RecycledFilesView view = getView();
            if (view != null) {
                view.updateSize(fileCount, deletedCount);
                // The groups are reloaded once the task is done, so the list reflects the records
                // it handled.
                refreshView();
            }
        }
    }

    public class RestoreCallback implements RecycleBinDeleteTask.DeleteProgressListener {

        @Override
        public void onStart(String message, int fileCount) {
            RecycledFilesView view = getView();
            if (view != null) {
                view.showWarning(message, fileCount);
            }
        }

        @Override
        public void onProgress(int fileCount, int deletedCount) {
            RecycledFilesView view = getView();
            if (view != null) {
                view.updateCount(fileCount, deletedCount);
                // Every progress callback pushes a signal, so each one queues a reload of the
                // groups.
                refreshView();
            }
        }

        @Override
        public void onDone(int fileCount, int deletedCount) {
            // update view here
            RecycledFilesView view = getView();
            if (view != null) {
                // Only the final counts go to the view here; the reloads come from the progress
                // callbacks.
                view.updateProgress(fileCount, deletedCount);
            }
        }
    }
}
