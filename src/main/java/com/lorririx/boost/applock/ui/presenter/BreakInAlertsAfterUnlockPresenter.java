/*
 * Shows the latest break-in reports after an unlock and purges the records when the screen stops.
 * onTakeView must run first, because it sets alertDb. onStart builds a DetailSection on a new
 * thread through an Observable and delivers it on the main thread to showDisguiseOption. onStop
 * disposes that subscription and starts a thread that calls purgeReports.
 */
package com.lorririx.boost.applock.ui.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.device.PasswordValidator;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.foreground.AppUtils;
import app.lock.apps.IntruderPhotoCapture;
import app.lock.db.BreakInReportDao.BreakInReport;
import app.applock.model.AppEntry;
import app.applock.ui.adapter.BreakInAlertDetailAdapter.DetailSection;
import app.applock.ui.contract.DisguiseView;

/**
 * Class: BreakInAlertsAfterUnlockPresenter
 * 查询入侵者 Alerts
 *
 */
public class BreakInAlertsAfterUnlockPresenter extends BasePresenter<DisguiseView> {
    public Disposable disposable;
    public IntruderPhotoCapture alertDb;

    @Override
    public void onStop() {
        // Disposing drops a result still pending, so the consumer does not run after the stop.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }

        // The purge runs on every stop, whether or not the load had finished.
        new Thread(new ClearRecordsRunnable()).start();
    }

    @Override
    public void onStart() {
        disposable = Observable.create(new LoadAlertsSource())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisplayAlertsConsumer());
    }

    @Override
    public void onTakeView(DisguiseView view) {
        alertDb = IntruderPhotoCapture.getInstance(view.getContext());
    }

    /**
     * 查询入侵者信息
     *
     * @return DetailSection
     */
    public final DetailSection buildAlertList() {
        DisguiseView view = getView();
        // This runs on the worker thread; the view is needed only as the context for label
        // lookups.
        if (null == view)
            return null;

        // One report more than MAX is requested, to learn whether more exist: 11 returned keeps
        // the first 10 and sets hasMore, while 10 returned keeps all 10 with hasMore false.
        final int MAX = 10;
        List<BreakInReport> originalReports = alertDb.getReports(MAX + 1);
        if (PasswordValidator.isEmpty(originalReports))
            return null;    // 没有数据

        DetailSection detailSection = new DetailSection();
        if (originalReports.size() > MAX) {
            originalReports = originalReports.subList(0, MAX);
            detailSection.hasMore = true;
        }

        List<AppEntry> entries = new ArrayList<>();
        for (final BreakInReport report : originalReports) {
            // Each report is paired with the label of the app it names.
            AppEntry appEntry = new AppEntry(AppUtils.getAppLabel(view.getContext(), report.packageName), report);
            entries.add(appEntry);
        }
        detailSection.alerts = entries;

        return detailSection;
    }

    /**
     * Class: LoadAlertsSource
     * 创建数据源
     *
     */
    public class LoadAlertsSource implements ObservableOnSubscribe<DetailSection> {
        @Override
        public void subscribe(final ObservableEmitter<DetailSection> emitter) {
            // buildAlertList may return null, in which case nothing is emitted.
            DetailSection section = buildAlertList();
            if (null != section)
                emitter.onNext(section);
            emitter.onComplete();
        }
    }

    /**
     * Class: DisplayAlertsConsumer
     * 更新消费者
     *
     */
    public class DisplayAlertsConsumer implements Consumer<DetailSection> {
        @Override
        public void accept(final DetailSection alertList) {
            DisguiseView view = getView();
            // The view is checked again on the main thread, since it may have been dropped while
            // the list was built.
            if (null != view) {
                view.showDisguiseOption(alertList);
            }
        }
    }

    /**
     * Class: ClearRecordsRunnable
     * 清理记录 Runnable
     *
     */
    public class ClearRecordsRunnable implements Runnable {
        @Override
        public void run() {
            alertDb.purgeReports();
        }
    }

}
