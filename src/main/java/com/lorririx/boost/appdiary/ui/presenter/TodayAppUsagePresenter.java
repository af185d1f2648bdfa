/*
 * Presenter that loads today's usage summary off the main thread and hands it to the attached
 * view. When a view attaches with usage access granted, the load starts at once. Otherwise
 * pendingLoad is set, and a later onStart that finds access granted runs the load. Each load
 * queries AppDiaryManager on the io scheduler and delivers on the main thread. The Disposable is
 * kept so onDropView can cancel a query still running.
 */
package com.lorririx.boost.appdiary.ui.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.diary.manager.AppDiaryManager;
import app.diary.model.UsageSummary;
import app.usage.view.AppUsageView;
import app.boost.config.PermissionHelper;
import lib.common.core.ui.mvp.presenter.BasePresenter;

public class TodayAppUsagePresenter extends BasePresenter<AppUsageView> {
    public Disposable disposable;
    /**
     * True only between an onTakeView without usage access and the first later onStart that finds
     * access granted.
     */
    public boolean pendingLoad = false;

    @Override
    public void onStart() {
        AppUsageView view = getView();
        if(view != null && pendingLoad && PermissionHelper.isUsageGranted(view.getContext())) {
            pendingLoad = false;
            loadUsage();
        }
    }

    @Override
    public void onDropView() {
        // Cancels a query still in flight, so its result cannot reach a view that has been
        // dropped.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public final void loadUsage() {
        AppUsageView view = getView();
        if(view == null) {
            return;
        }
        // The query runs on the io scheduler and the result is observed on the main thread,
        // because the consumer updates the view.
        disposable = Observable.create(new TodayUsageSource(this, view))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TodayUsageConsumer());
    }

    @Override
    public void onTakeView(AppUsageView appUsageView) {
        if(!PermissionHelper.isUsageGranted(appUsageView.getContext())) {
            pendingLoad = true;
            return;
        }
        loadUsage();
    }

    public class TodayUsageSource implements ObservableOnSubscribe<UsageSummary> {
        public final AppUsageView view;

        public TodayUsageSource(TodayAppUsagePresenter presenter, AppUsageView view) {
            this.view = view;
        }

        @Override
        public void subscribe(ObservableEmitter<UsageSummary> emitter) {
            // Runs on the io thread and uses the view captured when the load started, only for its
            // Context.
            AppDiaryManager manager = AppDiaryManager.getInstance(view.getContext());
            emitter.onNext(manager.queryDailyUsage());
            emitter.onComplete();
        }
    }

    public class TodayUsageConsumer implements Consumer<UsageSummary> {

        @Override
        public void accept(UsageSummary usageSummary) {
            // The view is read again here because it may have been dropped while the query ran.
            AppUsageView view = getView();
            if(view == null) {
                return;
            }
            view.showUsageData(usageSummary);
        }
    }
}
