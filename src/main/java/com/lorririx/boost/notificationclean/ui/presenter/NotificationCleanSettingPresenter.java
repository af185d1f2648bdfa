/*
 * Loads the per-app notification intercept settings for the settings screen and saves the toggle
 * of one app's setting. onTakeView creates the CompositeDisposable that loadSettings adds its
 * observer to, and onDestroy disposes it so a load still in flight no longer reaches the view. The
 * package list is built on a new thread and delivered on the main thread to SettingsLoadObserver.
 * That observer passes the list to showAppList, or an empty list on error.
 */
package com.lorririx.boost.notificationclean.ui.presenter;

import android.content.pm.PackageManager;

import app.notify.clean.core.NotificationUtils;
import app.notify.db.CleanConfigDao;
import app.notify.model.NotificationCleanConfig;
import app.boost.notify.clean.ui.contract.NotificationCleanSettingPresenterContract;
import app.boost.notify.clean.ui.contract.NotificationCleanSettingView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;

public class NotificationCleanSettingPresenter extends BasePresenter<NotificationCleanSettingView> implements NotificationCleanSettingPresenterContract {
    public static ThLogger logger = ThLogger.forClass(NotificationCleanSettingPresenter.class);
    /**
     * Created in onTakeView. onDestroy dereferences it, so onTakeView must run first.
     */
    public CompositeDisposable disposables;

    /**
     * One instance is subscribed per loadSettings call and held in the CompositeDisposable, so
     * disposing that container cancels it.
     */
    public class SettingsLoadObserver extends DisposableObserver<List<NotificationCleanConfig>> {
        @Override
        public void onNext(List<NotificationCleanConfig> notificationCleanConfigs) {
            NotificationCleanSettingView view = NotificationCleanSettingPresenter.this.getView();
            // The view may have detached while the list was loading; in that case the result is
            // dropped.
            if (view != null) {
                NotificationCleanSettingPresenter.logger.trace("=> load Settings complete");
                view.showAppList(notificationCleanConfigs);
            }
        }

        @Override
        public void onComplete() {
        }

        /**
         * Errors are logged, and the view is given an empty list so it leaves the loading state.
         */
        @Override
        public void onError(Throwable e) {
            NotificationCleanSettingPresenter.logger.error("=> load error, e: ", e);
            NotificationCleanSettingView view = NotificationCleanSettingPresenter.this.getView();
            if (view != null) {
                view.showAppList(new ArrayList<NotificationCleanConfig>());
            }
        }
    }

    @Override
    public void toggleConfig(NotificationCleanConfig config) {
        NotificationCleanSettingView view = getView();
        if (view != null) {
            int previousType = config.getInterceptType();
            // Only 0 maps to 1 and any other value becomes 0: for example 1 becomes 0, and 2 also
            // becomes 0.
            config.setInterceptType(previousType == 0 ? 1 : 0);
            // The outcome is logged. On failure the config object gets its previous value back,
            // and the view is not told.
            if (new CleanConfigDao(view.getContext()).updateConfig(config) > 0) {
                logger.trace("=> update Config success");
            } else {
                config.setInterceptType(previousType);
                logger.trace("=> update Config failed");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Disposing cancels every settings load still running before the base cleanup runs.
        this.disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onTakeView(NotificationCleanSettingView view) {
        super.onTakeView(view);
        // Created after the base class takes the view, so every loadSettings call from then on has
        // a container to add to.
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void loadSettings(PackageManager packageManager) {
        NotificationCleanSettingView view = getView();
        if (view != null) {
            // The loading state is shown first and ends only when the observer calls showAppList,
            // on success or on error.
            view.showLoading();
            logger.trace("=> load Settings");
            // The list is built on a new thread and observed on the main thread, so showAppList
            // runs on the UI thread.
            Observable<List<NotificationCleanConfig>> configSource = NotificationUtils.getPackagesList(view.getContext(), packageManager).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
            SettingsLoadObserver loadObserver = new SettingsLoadObserver();
            configSource.subscribe(loadObserver);
            // The DisposableObserver is itself the disposable, so it is added to the container
            // after subscribing.
            this.disposables.add(loadObserver);
        }
    }
}
