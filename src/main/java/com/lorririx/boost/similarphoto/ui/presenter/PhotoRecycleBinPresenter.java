/*
 * Drives the recycle-bin screen by loading recycled photo groups through an RxJava pipeline and
 * running a BatchDeleteTask or TrashTask on a chosen photo set. onTakeView must come first, since
 * it creates the manager that the pipeline reads and subscribes the pipeline to refreshSubject.
 * Each task reports start, progress and completion through its listener to the ToolbarView. When a
 * task completes with a view attached, showEmptyState pushes a new signal, so the groups reload
 * after every run. onDropView cancels both tasks, detaches their listeners and disposes the
 * subscription.
 */
package com.lorririx.boost.similarphoto.ui.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import app.similarphoto.hash.RecycledPhotoManager;
import app.similar.cleaner.BatchDeleteTask;
import app.similar.cleaner.TrashTask;
import app.similar.photo.model.RecycledPhoto;
import app.toolbar.contract.AppListView;
import app.toolbar.contract.ToolbarView;
import com.lorririx.boost.similarphoto.model.RecycledPhotoGroup;
import app.core.TaskExecutor;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.boost.config.SingletonHolder;

import java.util.List;
import java.util.Set;

public class PhotoRecycleBinPresenter extends BasePresenter<ToolbarView> implements AppListView {

    public static final ThLogger LOG = ThLogger.forClass(PhotoRecycleBinPresenter.class);

    public BatchDeleteTask batchTask;
    public TrashTask trashTask;
    public RecycledPhotoManager manager;

    /**
     * A BehaviorSubject replays its latest value to a new subscriber, so a signal pushed before
     * loadGroups subscribes still causes one load.
     */
    public BehaviorSubject<Object> refreshSubject = BehaviorSubject.create();
    public Disposable disposable;

    @Override
    public void onTakeView(ToolbarView launcherView) {
        // The manager has to exist before loadGroups subscribes, because LoadGroupsFunction reads
        // it on an io thread.
        manager = new RecycledPhotoManager(launcherView.getContext());
        loadGroups();
    }

    // Every refresh signal reloads the recycled groups off the main thread and shows them on it
    public final void loadGroups() {
        // If loading throws, ErrorConsumer logs the error and the subscription ends, so later
        // refresh signals load nothing until loadGroups subscribes again.
        disposable = refreshSubject
                .observeOn(Schedulers.io())
                .map(new LoadGroupsFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GroupsConsumer(), new ErrorConsumer());
    }

    @Override
    public void onDropView() {
        // The task is cancelled and its listener cleared so it is detached from this presenter
        // before the view goes away.
        if (batchTask != null) {
            batchTask.cancel(true);
            batchTask.setListener(null);
            batchTask = null;
        }
        if (trashTask != null) {
            trashTask.cancel(true);
            trashTask.setListener(null);
            trashTask = null;
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void showEmptyState() {
        // The pushed value is only a trigger, because LoadGroupsFunction ignores its argument and
        // reloads from the manager.
        refreshSubject.onNext(SingletonHolder.INSTANCE);
    }

    @Override
    public void showSelectedApps(Set<RecycledPhoto> set) {
        // A running task is cancelled and unhooked before it is replaced, so only the newest task
        // reports to deleteListener.
        if (batchTask != null) {
            batchTask.cancel(true);
            batchTask.setListener(null);
        }

        ToolbarView loadingView = getView();
        // Without a view no task starts and the selection is dropped, since the task takes its
        // context from the view.
        if (loadingView != null) {
            batchTask = new BatchDeleteTask(loadingView.getContext(), set);
            batchTask.setListener(deleteListener);
            TaskExecutor.executeAsync(batchTask);
        }
    }

    @Override
    public void showAppList(Set<RecycledPhoto> set) {
        if (trashTask != null) {
            trashTask.cancel(true);
            trashTask.setListener(null);
        }

        ToolbarView loadingView = getView();
        if (loadingView != null) {
            trashTask = new TrashTask(loadingView.getContext(), set);
            trashTask.setListener(trashListener);
            TaskExecutor.executeAsync(trashTask);
        }
    }

    /**
     * These listener instances are reused across runs, and they call getView() on every callback,
     * so they reach whichever view is attached at that moment.
     */
    public final BatchDeleteTask.DeleteListener deleteListener = new DeleteHandler();
    public final TrashTask.TrashListener trashListener = new TrashHandler();

    public class LoadGroupsFunction implements Function<Object, List<RecycledPhotoGroup>> {

        @Override
        public List<RecycledPhotoGroup> apply(Object o) {
            return manager.getRecycledPhotoGroups();
        }
    }

    public class GroupsConsumer implements Consumer<List<RecycledPhotoGroup>> {

        @Override
        public void accept(List<RecycledPhotoGroup> groups) {
            // The view may have been dropped by the time a load finishes, in which case the groups
            // are discarded.
            ToolbarView loadingView = getView();
            if (loadingView != null) {
                loadingView.showRecycledGroups(groups);
            }
        }
    }

    public class ErrorConsumer implements Consumer<Throwable> {

        @Override
        public void accept(Throwable throwable) {
            LOG.error(throwable);
        }
    }

    public class DeleteHandler implements BatchDeleteTask.DeleteListener {

        @Override
        public void onStarted(String label, int total) {
            ToolbarView loadingView = getView();
            if (loadingView != null) {
                loadingView.showPackageState(label, total);
            }
        }

        @Override
        public void onProgress(int current, int total) {
            ToolbarView loadingView = getView();
            if (loadingView != null) {
                loadingView.showCpuProgress(current, total);
            }
        }

        @Override
        public void onCompleted(int successCount, int failedCount) {
            ToolbarView loadingView = getView();
            if (loadingView != null) {
                // The refresh is requested only while a view is attached, so a task that completes
                // after detach does not reload the groups.
                loadingView.showMemoryProgress(successCount, failedCount);
                showEmptyState();
            }
        }
    }

    public class TrashHandler implements TrashTask.TrashListener {

        @Override
        public void onStarted(String label, int total) {
            ToolbarView loadingView = getView();
            if (loadingView != null) {
                loadingView.showPackageRemoved(label, total);
            }
        }

        @Override
        public void onProgress(int current, int total) {
            ToolbarView loadingView = getView();
            if (loadingView != null) {
                loadingView.showStorageProgress(current, total);
            }
        }

        @Override
        public void onCompleted(int successCount, int failedCount) {
            ToolbarView loadingView = getView();
            if (loadingView != null) {
                // As with deletion, the reload after trashing happens only while a view is
                // attached.
                loadingView.showNetworkSpeed(successCount, failedCount);
                showEmptyState();
            }
        }
    }
}
