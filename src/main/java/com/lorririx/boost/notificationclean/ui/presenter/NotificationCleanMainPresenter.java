/*
 * Shows the stored junk-notification list on the main notification-clean screen and runs clean
 * actions for it. onTakeView creates the DAO and subscribes two BehaviorSubjects, and
 * loadJunkNotifications uses that DAO, so onTakeView must come first. Cursors pushed into
 * cursorSubject reach the view's showJunkNotifications, and booleans pushed into
 * cleanResultSubject reach onCleanFinish, both on the main thread. A full clean runs as a
 * NotificationCleanTask whose finish callback calls the view's startCleaning, and an EventBus
 * NotificationUpdateEvent triggers a reload. onDestroy disposes both subscriptions, while the
 * EventBus registration is dropped separately through unregister.
 */
package com.lorririx.boost.notificationclean.ui.presenter;

import android.database.Cursor;

import app.notify.clean.core.NotificationCleanTask;
import app.notify.clean.core.NotificationManagerHelper;
import app.notify.clean.core.NotificationPrefs;
import app.notify.db.NotificationInfoCursor;
import app.notify.db.NotificationInfoDao;
import notification.clean.event.NotificationUpdateEvent;
import app.boost.notify.clean.ui.contract.NotificationCleanMainPresenterContract;
import app.boost.notify.clean.ui.contract.NotificationCleanMainView;

import app.core.TaskExecutor;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationCleanMainPresenter extends BasePresenter<NotificationCleanMainView> implements NotificationCleanMainPresenterContract {
    public static final ThLogger logger = ThLogger.forClass(NotificationCleanMainPresenter.class);
    public Disposable cleanDisposable;
    public final NotificationCleanTask.TaskListener cleanCallback = new JunkNotificationCleanCallback();
    public Disposable loadDisposable;
    public NotificationInfoDao notificationLoader;
    /**
     * Holds the latest cursor, so a subscription made after an onNext still receives it; each new
     * query sends a new cursor to the view.
     */
    public BehaviorSubject<Cursor> cursorSubject = BehaviorSubject.create();
    /**
     * Carries the Boolean result of a single-item clean; only true results reach the view.
     */
    public BehaviorSubject<Boolean> cleanResultSubject = BehaviorSubject.create();

    public class CleanCompleteConsumer implements Consumer<Boolean> {
        @Override
        public void accept(Boolean success) {
            NotificationCleanMainView mainView = NotificationCleanMainPresenter.this.getView();
            if (mainView != null) {
                NotificationCleanMainPresenter.logger.trace("=> clean junk noti complete");
                // A false result is dropped after the trace, so the view is not told and keeps its
                // current state.
                if (success) {
                    mainView.onCleanFinish();
                }
            }
        }
    }

    public class NotificationCursorConsumer implements Consumer<Cursor> {
        @Override
        public void accept(Cursor cursor) {
            // Each emitted cursor is wrapped first, so the view receives a NotificationInfoCursor
            // rather than the raw Cursor.
            NotificationInfoCursor junkCursor = new NotificationInfoCursor(cursor);
            NotificationCleanMainView mainView = NotificationCleanMainPresenter.this.getView();
            if (mainView != null) {
                mainView.showJunkNotifications(junkCursor);
            }
        }
    }

    /**
     * Listener for the whole-list clean task: only onFinished acts, by calling the view's
     * startCleaning; start and progress events are ignored.
     */
    public class JunkNotificationCleanCallback implements NotificationCleanTask.TaskListener {
        @Override
        public void onStart(String taskId) {
        }

        @Override
        public void onFinished() {
            NotificationCleanMainView mainView = NotificationCleanMainPresenter.this.getView();
            if (mainView != null) {
                mainView.startCleaning();
            }
        }

        @Override
        public void onProgress(int process) {
        }
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        loadJunkNotifications();
        // EventBus rejects a second registration of the same subscriber, so this check lets
        // onStart be called repeatedly without registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops delivery to the view; the subjects themselves stay, so a later
        // subscribeStreams call can attach fresh consumers.
        if (this.loadDisposable != null && !this.loadDisposable.isDisposed()) {
            this.loadDisposable.dispose();
        }
        if (this.cleanDisposable != null && !this.cleanDisposable.isDisposed()) {
            this.cleanDisposable.dispose();
        }
    }

    @Override
    public void loadJunkNotifications() {
        logger.trace("==> loadJunkNotifications");
        if (getView() != null) {
            // The cursor is pushed through cursorSubject, so it reaches the view only via the
            // consumer set up in subscribeStreams. notificationLoader is set only in onTakeView.
            this.cursorSubject.onNext(this.notificationLoader.queryAllInfos());
        }
    }

    public final void subscribeStreams() {
        // Both streams are observed on the Android main thread, so the consumers can call view
        // methods directly.
        this.loadDisposable = this.cursorSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NotificationCursorConsumer());
        this.cleanDisposable = this.cleanResultSubject.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CleanCompleteConsumer());
    }

    @Override
    public void onTakeView(NotificationCleanMainView view) {
        // The DAO needs the view's context, so it can only be created once a view is attached.
        this.notificationLoader = new NotificationInfoDao(view.getContext());
        subscribeStreams();
    }

    @Override
    public void cleanNotification(int position) {
        NotificationCleanMainView mainView = getView();
        if (mainView != null) {
            // cleanJunk runs on the calling thread for the given item position; its Boolean result
            // goes through the subject, so CleanCompleteConsumer decides whether to notify the
            // view.
            this.cleanResultSubject.onNext(NotificationManagerHelper.getInstance(mainView.getContext()).cleanJunk(false, position));
        }
    }

    @Override
    public void cleanJunkNotifications() {
        NotificationCleanMainView mainView = getView();
        if (mainView != null) {
            // The task runs asynchronously through TaskExecutor, and completion comes back through
            // cleanCallback rather than through this method.
            NotificationCleanTask task = new NotificationCleanTask(mainView.getContext());
            task.setListener(this.cleanCallback);
            TaskExecutor.executeAsync(task, new Void[0]);
            // The preference is cleared as soon as the task is started, not when it finishes.
            NotificationPrefs.setShowOpenSuccessInList(mainView.getContext(), false);
        }
    }

    /**
     * Delivered on the main thread, each update event queries the store again and pushes a fresh
     * cursor to the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationCleanComplete(NotificationUpdateEvent event) {
        logger.trace("Receive Notification JunkClean Event");
        loadJunkNotifications();
    }
}
