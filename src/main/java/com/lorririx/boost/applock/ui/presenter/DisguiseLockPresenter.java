/*
 * Drives a locked-apps screen between two lock modes, running LockManager calls off the main
 * thread and delivering results to a LockedAppsView. onTakeView creates the Handler, LockManager
 * and task listener that the later calls use. onCreate either reloads the list through
 * InstalledAppsTask when disguise lock was initialized before, or runs a first-time chain that
 * locks all apps temporarily and records the initialized flag. Per-app changes run on plain
 * threads and post back through the handler, while bulk changes run as RxJava chains on io that
 * are observed on the main thread. Each chain's Disposable is kept in a field so it can be
 * replaced or disposed later.
 */
package com.lorririx.boost.applock.ui.presenter;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import app.lock.apps.LockManager;
import app.lock.apps.task.InstalledAppsTask;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;
import app.applock.model.AppInfo;
import app.applock.ui.contract.LockAppView;
import app.applock.ui.contract.LockedAppsView;
import app.core.TaskExecutor;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.device.PasswordValidator;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements LockAppView so that lock events (showAppAdded, showAppRemoved, hideLockAppMenu,
 * showLockEmpty) arrive as presenter calls, while LockedAppsView is the view it updates.
 */
public class DisguiseLockPresenter extends BasePresenter<LockedAppsView> implements LockAppView {
    public static final ThLogger logger = ThLogger.forClass(DisguiseLockPresenter.class);

    public LockManager lockManager;
    /**
     * Held so onDropView can detach its listener and cancel it; set only on the onCreate path
     * where disguise lock was already initialized.
     */
    public InstalledAppsTask lockTask;
    /**
     * First-time chain from startLoadLockedApps; disposed in onDropView.
     */
    public Disposable lockDisposable;
    /**
     * Chain from hideLockAppMenu; disposed before each restart and in onDestroy.
     */
    public Disposable undisguiseDisposable;
    public InstalledAppsTask.InstalledAppsListener callback;
    /**
     * Chain from showLockEmpty, despite its name; disposed before each restart and in onDestroy.
     */
    public Disposable loadDisposable;
    public Handler handler;

    @Override
    public void onTakeView(LockedAppsView view) {
        // A no-argument Handler binds to the current thread's Looper. The worker runnables post
        // their results through it, so onTakeView has to run on the main thread for those posts to
        // reach the UI.
        handler = new Handler();
        lockManager = LockManager.getInstance(view.getContext());
        callback = new LockListCallback();
    }

    @Override
    public void onDropView() {
        // Detaching the listener before cancelling keeps a result the task has already produced
        // from reaching a dropped view. callback is cleared only in this branch.
        if (lockTask != null) {
            lockTask.setListener(null);
            lockTask.cancel(true);
            lockTask = null;
            callback = null;
        }
        // Only the first-time chain is disposed here; the other two chains live until onDestroy.
        if (lockDisposable != null && !lockDisposable.isDisposed()) {
            lockDisposable.dispose();
        }
    }

    @Override
    public void onCreate() {
        LockedAppsView view = getView();
        if (view != null) {
            // LockedAppsConsumer sets this flag after a first run yields a non-empty list.
            boolean inited = AppLockSettings.isDisguiseLockInited(view.getContext());
            if (inited) {
                // Uses the LockListCallback made in onTakeView, which passes the loaded list to
                // updateLockedApps.
                lockTask = new InstalledAppsTask(view.getContext());
                lockTask.setListener(callback);
                TaskExecutor.executeAsync(lockTask);
            } else {
                startLoadLockedApps();
            }
        }
    }

    public final void startLoadLockedApps() {
        // Stored so onDropView can dispose it. Counting runs on io and the result is delivered on
        // the main thread.
        lockDisposable = Observable.create(new DisguiseLockCountLoader())
                .map(new LockedAppsMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LockedAppsConsumer());
    }

    @Override
    public void onDestroy() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        if (undisguiseDisposable != null && !undisguiseDisposable.isDisposed()) {
            undisguiseDisposable.dispose();
        }
        // A null token removes every pending runnable, so queued PostDisguisedResult and
        // PostUndisguisedResult posts never reach the view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showAppAdded(AppInfo appInfo) {
        if (getView() != null) {
            new Thread(new DisguiseAppRunnable(appInfo)).start();
        }
    }

    @Override
    public void hideLockAppMenu() {
        // Disposing the earlier run first keeps an older result from arriving after a newer one.
        if (undisguiseDisposable != null && !undisguiseDisposable.isDisposed()) {
            undisguiseDisposable.dispose();
        }
        // lockAllApps runs on io. A positive count reloads the locked app details, and a non-empty
        // list replaces the view's list.
        undisguiseDisposable = Observable.create(new UndisguiseCountLoader())
                .map(new UndisguisedAppsMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UndisguisedAppsConsumer());
    }

    @Override
    public void showAppRemoved(AppInfo appInfo) {
        if (getView() != null) {
            new Thread(new UndisguiseAppRunnable(appInfo)).start();
        }
    }

    @Override
    public void showLockEmpty() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        // Runs lockAllAppsTemporarily on io, then applies the same mapping and consumer rule as
        // hideLockAppMenu.
        loadDisposable = Observable.create(new DisguiseCountLoader())
                .map(new DisguisedAppsMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisguisedAppsConsumer());
    }

    public class UndisguiseAppRunnable implements Runnable {

        public final AppInfo appInfo;

        public UndisguiseAppRunnable(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void run() {
            // Runs on the thread started by showAppRemoved, so lockApp blocks only that thread.
            if (lockManager.lockApp(appInfo.packageName)) {
                handler.post(new PostUndisguisedResult());
            } else {
                logger.error("Disguise lock app failed");
            }
        }

        public class PostUndisguisedResult implements Runnable {

            @Override
            public void run() {
                // The view is looked up again at post time because it may have been dropped while
                // the lock call ran.
                LockedAppsView view = getView();
                if (view != null) {
                    view.onAppRemoved(appInfo);
                }
            }
        }
    }

    public class DisguiseAppRunnable implements Runnable {

        public final AppInfo appInfo;

        public DisguiseAppRunnable(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void run() {
            if (lockManager.lockAppTemporarily(appInfo.packageName)) {
                handler.post(new PostDisguisedResult());
            } else {
                logger.error("Disguise lock app failed");
            }
        }

        public class PostDisguisedResult implements Runnable {

            @Override
            public void run() {
                LockedAppsView view = getView();
                if (view != null) {
                    view.onAppAdded(appInfo);
                }
            }
        }
    }

    public class DisguisedAppsMapper implements Function<Integer, List<AppInfo>> {

        @Override
        public List<AppInfo> apply(Integer integer) throws Exception {
            // Runs on the io thread because map sits before observeOn. For example, a count of 3
            // fetches getLockedAppDetails, while a count of 0 or less yields an empty list that
            // DisguisedAppsConsumer then ignores.
            if (integer > 0) {
                return lockManager.getLockedAppDetails();
            } else {
                return new ArrayList<>();
            }
        }
    }

    public class UndisguisedAppsMapper implements Function<Integer, List<AppInfo>> {

        @Override
        public List<AppInfo> apply(Integer integer) throws Exception {
            if (integer > 0) {
                return lockManager.getLockedAppDetails();
            } else {
                return new ArrayList<>();
            }
        }
    }

    /**
     * Feeds LockedAppsConsumer, where an empty list means the first-time setup is not recorded.
     */
    public class LockedAppsMapper implements Function<Integer, List<AppInfo>> {

        @Override
        public List<AppInfo> apply(Integer integer) throws Exception {
            if (integer > 0) {
                return lockManager.getLockedAppDetails();
            } else {
                return new ArrayList<>();
            }
        }
    }

    public class DisguisedAppsConsumer implements Consumer<List<AppInfo>> {

        @Override
        public void accept(List<AppInfo> lockedApps) throws Exception {
            LockedAppsView view = getView();
            // An empty list never clears the view here, so a zero-count run leaves the current
            // list shown.
            if (view != null && !PasswordValidator.isEmpty(lockedApps)) {
                view.updateLockedApps(lockedApps);
            }
        }
    }

    public class UndisguisedAppsConsumer implements Consumer<List<AppInfo>> {

        @Override
        public void accept(List<AppInfo> lockedApps) throws Exception {
            LockedAppsView view = getView();
            if (view != null && !PasswordValidator.isEmpty(lockedApps)) {
                view.updateLockedApps(lockedApps);
            }
        }
    }

    public class LockedAppsConsumer implements Consumer<List<AppInfo>> {

        @Override
        public void accept(List<AppInfo> lockedApps) throws Exception {
            LockedAppsView view = getView();
            if (view != null) {
                // Only a non-empty first result marks disguise lock as initialized and enables it.
                // An empty one just refreshes the view, so the next onCreate tries the full
                // disguise again.
                if (!PasswordValidator.isEmpty(lockedApps)) {
                    AppLockSettings.setDisguiseLockInited(view.getContext(), true);
                    LockSettingsManager.getInstance(view.getContext()).setDisguiseEnabled(true);
                    view.showLockedApps(lockedApps);
                } else {
                    view.updateLockedApps(lockedApps);
                }
            }
        }
    }

    /**
     * Used only for InstalledAppsTask on the already-initialized path; it pushes whatever list the
     * task loaded straight to updateLockedApps.
     */
    public class LockListCallback implements InstalledAppsTask.InstalledAppsListener {

        @Override
        public void onLoaded(List<AppInfo> appInfos) {
            LockedAppsView view = getView();
            if (view != null) {
                view.updateLockedApps(appInfos);
            }
        }
    }

    public class UndisguiseCountLoader implements ObservableOnSubscribe<Integer> {

        @Override
        public void subscribe(ObservableEmitter<Integer> e) throws Exception {
            // Called on the io thread because the chain subscribes on Schedulers.io(). It emits
            // exactly one count and then completes.
            int successCount = lockManager.lockAllApps();
            logger.trace("Do not disguise lock apps, succeed count: " + successCount);
            e.onNext(successCount);
            e.onComplete();
        }
    }

    public class DisguiseCountLoader implements ObservableOnSubscribe<Integer> {

        @Override
        public void subscribe(ObservableEmitter<Integer> e) throws Exception {
            int successCount = lockManager.lockAllAppsTemporarily();
            logger.trace("Disguise lock apps, succeed count: " + successCount);
            e.onNext(successCount);
            e.onComplete();
        }
    }

    /**
     * Does the same work as DisguiseCountLoader; used by the first-time chain in
     * startLoadLockedApps.
     */
    public class DisguiseLockCountLoader implements ObservableOnSubscribe<Integer> {

        @Override
        public void subscribe(ObservableEmitter<Integer> e) throws Exception {
            int successCount = lockManager.lockAllAppsTemporarily();
            logger.trace("Disguise lock apps, succeed count: " + successCount);
            e.onNext(successCount);
            e.onComplete();
        }
    }
}
