/*
 * Presenter that loads the yearly usage summary in the background and shows it on the attached
 * view. A view attached without usage access leaves pendingLoad set, and onStart starts the load
 * once access is present. Otherwise onTakeView loads at once. The query runs on the io scheduler
 * and its result comes back on the main thread. onDropView disposes the kept subscription so a
 * late result is not delivered.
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

public class YearlyAppUsagePresenter extends BasePresenter<AppUsageView> {
    public Disposable disposable;
    /**
     * Set when the view attached without usage access; cleared by the onStart that then starts the
     * load.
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
        // Disposes only a subscription that is still active, then drops the reference.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public class YearlyUsageSource implements ObservableOnSubscribe<UsageSummary> {
        public final AppUsageView view;

        public YearlyUsageSource(YearlyAppUsagePresenter presenter, AppUsageView view) {
            this.view = view;
        }

        @Override
        public void subscribe(ObservableEmitter<UsageSummary> emitter) {
            // Called on the io thread; the view passed at load time supplies the Context for
            // AppDiaryManager.
            AppDiaryManager manager = AppDiaryManager.getInstance(view.getContext());
            // Emits one summary and then completes, so each subscription produces a single result.
            emitter.onNext(manager.queryYearlyUsage());
            emitter.onComplete();
        }
    }

    public class YearlyUsageConsumer implements Consumer<UsageSummary> {

        @Override
        public void accept(UsageSummary usageSummary) {
            // Reads the current view again, since it may have been detached while the yearly query
            // ran.
            AppUsageView view = getView();
            if(view == null) {
                return;
            }
            view.showUsageData(usageSummary);
        }
    }

    public final void loadUsage() {
        AppUsageView view = getView();
        if(view == null) {
            return;
        }
        // The subscription is stored so onDropView can dispose it; the consumer receives the
        // summary on the main thread.
        disposable = Observable.create(new YearlyUsageSource(this, view))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new YearlyUsageConsumer());
    }

    @Override
    public void onTakeView(AppUsageView appUsageView) {
        if(!PermissionHelper.isUsageGranted(appUsageView.getContext())) {
            pendingLoad = true;
            return;
        }
        loadUsage();
    }
}
