/*
 * Notification listener callback that stores notifications judged junk, cancels them from the
 * status bar, and shows one foreground summary notification with a count and up to three app
 * icons. Posted notifications go to a worker HandlerThread. There interceptNotification stores
 * them and the shared volatile junkSummary is rebuilt, then the same message code goes to a
 * main-thread handler. That handler cancels the original and redraws the RemoteViews from the
 * summary. onListenerCreated must run first because it builds both handlers, the RemoteViews and
 * the channel. onListenerConnected then registers for EventBus events, which become reload or
 * refresh requests or hide the summary.
 */
package notification.clean.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.notification.listener.NotificationCallback;
import app.notify.clean.core.NotificationManagerHelper;
import app.notify.clean.core.NotificationPrefs;
import app.notify.clean.core.NotificationUtils;
import app.notify.access.NotificationInterceptor;
import app.notify.model.NotificationInfo;
import app.notify.model.NotificationSnapshot;
import notification.clean.event.AllCleanCompleteEvent;
import notification.clean.event.CleanCompleteEvent;
import notification.clean.event.CleanDisabledEvent;
import notification.clean.event.CleanEnabledEvent;
import notification.clean.event.NotificationUpdateEvent;

import com.lorririx.boost.main.ui.activity.LandingActivity;
import com.lorririx.boost.notificationclean.ui.activity.NotificationCleanMainActivity;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.List;

import app.device.PasswordValidator;
import app.core.ThLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationCleanService extends NotificationCallback {

    public static final ThLogger logger = ThLogger.forTag(NotificationCleanService.class.getSimpleName());

    /**
     * Count taken from the latest notifications summary
     */
    public static int notificationCount;
    /**
     * Replaced wholesale by the summary's list in loadSummaryAndUpdate; when
     * PasswordValidator.isEmpty reports it empty, showForegroundNotification hides the summary
     * instead of drawing it.
     */
    public List<NotificationInfo> junkNotifications;
    /**
     * Written by WorkerCallback just before it sends a UI message, then read on the main thread by
     * loadSummaryAndUpdate, so the UI shows the summary the worker just built.
     */
    public volatile NotificationSnapshot junkSummary; // volatile for thread safe
    /**
     * Holds each stored notification's content intent, keyed by the stored id as a string; see
     * interceptNotification.
     */
    public NotificationManagerHelper cleanManager;
    /**
     * Bound to the WorkerThread looper; storage and summary work run here, off the main thread.
     */
    public Handler workerHandler;
    /**
     * Bound to the main looper; cancelling originals and updating the foreground view happen here.
     */
    public Handler uiHandler;
    /**
     * Host service received in onListenerCreated; cancelNotification, getActiveNotifications,
     * startForeground and stopForeground all go through it.
     */
    public NotificationListenerService listenerService;
    /**
     * One RemoteViews instance is reused: icon, text and count setters mutate it in place before
     * each startForeground.
     */
    public RemoteViews remoteViews;

    /**
     * Created at construction because onListenerCreated hands both callbacks to the Handler
     * constructors.
     */
    public Handler.Callback workerCallback = new WorkerCallback();
    public Handler.Callback uiCallback = new UiCallback();

    @Override
    public void onNotificationRemoved(android.service.notification.NotificationListenerService listenerService,
                                      android.service.notification.StatusBarNotification sbn) {
        super.onNotificationRemoved(listenerService, sbn);
    }

    @Override
    public void onNotificationPosted(android.service.notification.NotificationListenerService listenerService,
                                     android.service.notification.StatusBarNotification sbn) {
        super.onNotificationPosted(listenerService, sbn);
        // Only intercept while the feature is enabled and fewer than 500 junk notifications are counted
        if (NotificationManagerHelper.getInstance(this.listenerService).isEnabled() && notificationCount < 500) {
            // The StatusBarNotification rides as msg.obj; the worker decides whether to store it,
            // and only a stored one is later cancelled on the main thread.
            workerHandler.obtainMessage(NOTIFICATION_POSTED, sbn).sendToTarget();
        }
    }

    @Override
    public void onListenerDisconnected(android.service.notification.NotificationListenerService listenerService) {
        logger.trace("==> onListenerDisconnected");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        NotificationPrefs.setShouldAutoGuideNotificationClean(listenerService, true);
        hideNotificationIcon();
        super.onListenerDisconnected(listenerService);
    }

    @Override
    public void onListenerConnected(android.service.notification.NotificationListenerService listenerService) {
        super.onListenerConnected(listenerService);

        logger.trace("==> onListenerConnected");
        handleServiceConnected(listenerService);
    }

    @Override
    public void onListenerDestroyed(android.service.notification.NotificationListenerService listenerService) {

        // Looper.quit discards messages still queued on the worker, so pending posts or refreshes
        // are dropped and the thread ends.
        logger.trace("==> onDestroy");
        hideNotificationIcon();
        workerHandler.getLooper().quit();
        NotificationPrefs.setShouldAutoGuideNotificationClean(listenerService, true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            NotificationPrefs.setShouldAutoGuideNotificationClean(listenerService, true);
        }
        super.onListenerDestroyed(listenerService);
    }

    @Override
    public void onListenerCreated(android.service.notification.NotificationListenerService parentRef) {
        super.onListenerCreated(parentRef);
        this.listenerService = parentRef;
        logger.trace("==> onCreate");
        // start() must come before getLooper(), which returns null for a thread that is not alive.
        HandlerThread workerThread = new HandlerThread("WorkerThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), workerCallback);
        uiHandler = new Handler(Looper.getMainLooper(), uiCallback);

        // UI variable initialize
        junkNotifications = new ArrayList<>();
        // The static count resets with each new listener, so the 500 cap in onNotificationPosted
        // starts again from zero.
        notificationCount = 0;
        remoteViews = new RemoteViews(listenerService.getPackageName(), R.layout.service_notification_clean);
        cleanManager = NotificationManagerHelper.getInstance(listenerService);

        // The id "notification_clean" must match the builder's channel in
        // showForegroundNotification; sound and vibration are off so frequent summary updates stay
        // silent on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) listenerService.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel channel = new NotificationChannel("notification_clean", parentRef.getString(R.string.channel_name_notification_clean), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                channel.enableVibration(false);
                manager.createNotificationChannel(channel);
            }
        }
        // Below Lollipop, start a background thread that sleeps in an endless loop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Thread keepAlive = new Thread(new KeepAliveRunnable(parentRef));
            keepAlive.start();
        }
    }

    public final void hideNotificationIcon() {
        // Passing true also removes the summary notification that startForeground posted.
        listenerService.stopForeground(true);
    }

    public final void requestReload() {
        // RELOAD only rebuilds the summary from storage and does not scan the status bar.
        workerHandler.obtainMessage(NOTIFICATION_RELOAD).sendToTarget();
    }

    public final void requestRefresh() {
        // REFRESH first scans active status-bar notifications, storing and cancelling any junk,
        // then rebuilds the summary.
        workerHandler.obtainMessage(NOTIFICATION_REFRESH).sendToTarget();
    }

    /**
     * Runs on the main thread after a worker message; while no summary has been built yet, nothing
     * changes.
     */
    public final void loadSummaryAndUpdate() {
        logger.trace("load junk notifications summary to update notification");
        if (junkSummary != null) {
            notificationCount = junkSummary.getCount();
            junkNotifications = junkSummary.getInfos();
            setIconBitmaps(junkSummary.getBitmaps());
            showForegroundNotification();
        }
    }

    /**
     * Fills icon slots 1 to 3 from the first three bitmaps and clears unused slots; slot 4 gets a
     * "more" drawable once there are four or more. Example: 2 bitmaps set slots 1 and 2 and clear
     * 3 and 4; 5 bitmaps set slots 1 to 3 and show "more" in slot 4. A null list leaves every slot
     * as it was.
     */
    public final void setIconBitmaps(List<Bitmap> bitmaps) {
        if (bitmaps == null) return;
        try {
            remoteViews.setImageViewBitmap(R.id.iv_icon_1, bitmaps.size() >= 1 ? bitmaps.get(0) : null);
            remoteViews.setImageViewBitmap(R.id.iv_icon_2, bitmaps.size() >= 2 ? bitmaps.get(1) : null);
            remoteViews.setImageViewBitmap(R.id.iv_icon_3, bitmaps.size() >= 3 ? bitmaps.get(2) : null);
            if (bitmaps.size() >= 4) {
                remoteViews.setImageViewResource(R.id.iv_icon_4, R.drawable.img_noti_clean_notification_more);
            } else {
                remoteViews.setImageViewBitmap(R.id.iv_icon_4, null);
            }
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    /**
     * Runs on the worker thread. It returns true only when shouldIntercept accepts the
     * notification and storeNotification completes, and callers use that to decide whether to
     * cancel the original. The title falls back to a default string when empty; the text is stored
     * as-is.
     */
    public final boolean interceptNotification(final StatusBarNotification sbn) {
        boolean isStoredJunkNotification = false;
        if (NotificationInterceptor.shouldIntercept(listenerService, sbn)) {
            logger.trace("Intercepting this Notification " + sbn.getPackageName());

            try {
                Notification notification = sbn.getNotification();
                String packageName = sbn.getPackageName();
                // "android.title" and "android.text" are the standard Notification extras keys for
                // the title and body.
                String stitle = NotificationInterceptor.charSequenceToString(notification.extras.getCharSequence("android.title"));
                String stext = NotificationInterceptor.charSequenceToString(notification.extras.getCharSequence("android.text"));
                int id = sbn.getId();
                PendingIntent pendingIntent = notification.contentIntent;

                int uniqueId = NotificationInterceptor.storeNotification(listenerService, packageName, id,
                        TextUtils.isEmpty(stitle) ? listenerService.getString(R.string.desc_default_noti_title) : stitle,
                        stext, sbn.getPostTime());
                // Set right after storing, so a later failure in putPendingIntent or in posting
                // the event still reports true and the original is still cancelled.
                isStoredJunkNotification = true;
                logger.trace("New Notification Id: " + uniqueId);
                if (pendingIntent != null) {
                    cleanManager.putPendingIntent(String.valueOf(uniqueId), pendingIntent);
                }

                // Notify subscribers that the stored notifications changed
                EventBus.getDefault().post(new NotificationUpdateEvent());
            } catch (Exception ex) {
                logger.error(ex);
                // The notification counts as intercepted only when storing succeeded
            }
        } else {
            logger.trace("We shouldn't intercept this notification from " + sbn.getPackageName());
        }
        return isStoredJunkNotification;
    }

    public final void setupNotificationViews() {
        // Reapplies logo, description text and colors on every count update, since the same
        // RemoteViews is reused.
        remoteViews.setImageViewResource(R.id.iv_logo, R.drawable.img_noti_clean_logo);
        remoteViews.setTextColor(R.id.tv_desc, ContextCompat.getColor(listenerService, R.color.th_dialog_title_text));
        remoteViews.setTextViewText(R.id.tv_desc, listenerService.getString(R.string.desc_noti_title));
        // ARGB literal with full alpha, used as the count's text color.
        remoteViews.setTextColor(R.id.tv_count, 0xfffa7055);
    }

    public final void cancelNotification(final StatusBarNotification sbn) {
        try {
            // Above KITKAT_WATCH, that is API 21 and later, it cancels by key; older releases
            // cancel by package, tag and id.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                listenerService.cancelNotification(sbn.getKey());
            } else {
                listenerService.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
        } catch (SecurityException e) {
            // Swallowed after logging, so a refused cancel leaves the original visible while it
            // stays stored.
            logger.error("Failed to cancel notification " + sbn.getId(), e);
        }
    }

    public final void handleServiceConnected(final NotificationListenerService parentRef) {

        // A pending jump request enables the feature and opens the main activity; the flag is then
        // cleared, so one request causes one jump.
        if (NotificationPrefs.shouldJumpNotificationList(parentRef)) {
            NotificationManagerHelper.getInstance(parentRef).enable();
            NotificationCleanMainActivity.start(parentRef);
        }
        NotificationPrefs.setShouldJumpNotificationList(parentRef, false);
        // A REFRESH here picks up junk already sitting in the status bar when the listener
        // connects.
        if (NotificationManagerHelper.getInstance(parentRef).isEnabled()) {
            // Re-sync the notifications data
            workerHandler.obtainMessage(NOTIFICATION_REFRESH).sendToTarget();
        }

        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Start listening an EventBus
            EventBus.getDefault().register(this);
        }
    }

    public final void updateCountView() {
        setupNotificationViews();
        remoteViews.setTextViewText(R.id.tv_count, String.valueOf(notificationCount));
    }

    public final void showForegroundNotification() {
        // With nothing stored, the summary is removed rather than showing a zero count.
        if (PasswordValidator.isEmpty(junkNotifications)) {
            hideNotificationIcon();
            return;
        }

        updateCountView();

        Intent intent = new Intent(listenerService, LandingActivity.class);
        intent.setAction("action_jump_feature_page_notification_clean");
        int intentFlag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE is only available from M; FLAG_UPDATE_CURRENT with the fixed request
            // code 401 makes repeated calls reuse one PendingIntent and just refresh its extras.
            intentFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent actionIntent = PendingIntent.getActivity(listenerService, 401, intent, intentFlag);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(listenerService, "notification_clean");

        // Set action
        remoteViews.setOnClickPendingIntent(R.id.btn_noti_clean, actionIntent);
        mBuilder.setCustomContentView(remoteViews);

        mBuilder.setSmallIcon(R.drawable.ic_notification_clean_small);
        mBuilder.setContentIntent(actionIntent);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSound(null);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setWhen(System.currentTimeMillis());
        // The fixed id 180725 makes each call replace the same foreground notification instead of
        // adding one.
        listenerService.startForeground(180725, mBuilder.build());
    }


    /**
     * Both clean events only change storage, so a RELOAD of the summary is enough and no
     * status-bar scan is needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationCleanAllComplete(AllCleanCompleteEvent event) {
        logger.trace("Receive Notification JunkClean All Event");
        requestReload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationCleanComplete(CleanCompleteEvent event) {
        logger.trace("Receive Notification JunkClean Event");
        requestReload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationCleanDisabled(CleanDisabledEvent event) {
        logger.trace("Receive Disabled Event");
        hideNotificationIcon();
    }

    /**
     * Enabling rescans the status bar so junk posted before enabling is caught.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationCleanEnabled(CleanEnabledEvent event) {
        logger.trace("Receive Enabled Event");
        requestRefresh();
    }

    /**
     * Message codes used by both callbacks: the worker forwards POSTED, REFRESH and RELOAD under
     * the same code, and sends CANCELED only from a REFRESH scan.
     */
    private static final int NOTIFICATION_POSTED = 1;
    private static final int NOTIFICATION_CANCELED = 0;
    private static final int NOTIFICATION_REFRESH = 2;
    private static final int NOTIFICATION_RELOAD = 3;    // only does reload

    /**
     * Runs on the main looper and returns true for every code, so no message falls through to
     * Handler.handleMessage.
     */
    public class UiCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFICATION_POSTED:
                    logger.trace("Ui Thread received NOTIFICATION_POSTED");
                    // The original is cancelled before the view is redrawn from the summary the
                    // worker already rebuilt.
                    cancelNotification((StatusBarNotification) msg.obj);
                    loadSummaryAndUpdate();
                    break;
                case NOTIFICATION_CANCELED:
                    logger.trace("Ui Thread received NOTIFICATION_CANCELED");
                    // No redraw here; the REFRESH message sent after the scan redraws once for the
                    // whole batch.
                    cancelNotification((StatusBarNotification) msg.obj);
                    break;
                case NOTIFICATION_REFRESH:
                    logger.trace("Ui Thread received NOTIFICATION_REFRESH");
                    loadSummaryAndUpdate();
                    break;
                case NOTIFICATION_RELOAD:
                    logger.trace("Ui Thread received NOTIFICATION_RELOAD");
                    loadSummaryAndUpdate();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Runs on the worker thread and does all storage reads and writes there.
     */
    public class WorkerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            boolean isNotificaionStore = false;
            switch (message.what) {
                case NOTIFICATION_POSTED:
                    logger.trace("Worker Thread received NOTIFICATION_POSTED");
                    isNotificaionStore = interceptNotification((StatusBarNotification) message.obj);
                    // Non-junk or failed notifications stay in the status bar because no UI
                    // message is sent for them.
                    if (isNotificaionStore) {
                        junkSummary = NotificationUtils.getNotificationsSummary(listenerService);
                        uiHandler.obtainMessage(message.what, message.obj).sendToTarget();
                    }
                    break;
                // No 500 cap applies here. Each stored active notification gets its own CANCELED
                // message. With no active notifications, only the summary is reloaded and shown.
                case NOTIFICATION_REFRESH:
                    logger.trace("Worker Thread received NOTIFICATION_REFRESH");
                    try {
                        StatusBarNotification[] notifications = listenerService.getActiveNotifications();
                        if (notifications != null && notifications.length > 0) {
                            for (StatusBarNotification sbn : notifications) {
                                isNotificaionStore = interceptNotification(sbn);
                                if (isNotificaionStore) {
                                    uiHandler.obtainMessage(NOTIFICATION_CANCELED, sbn).sendToTarget();
                                }
                            }
                        }
                        // Rebuilt even when nothing was stored; an exception during the scan skips
                        // both the rebuild and the UI message.
                        junkSummary = NotificationUtils.getNotificationsSummary(listenerService);
                        uiHandler.obtainMessage(NOTIFICATION_REFRESH).sendToTarget();
                    } catch (Exception ex) {
                        logger.error("Failed to get active notifications, e: ", ex);
                    }
                    break;
                case NOTIFICATION_RELOAD:
                    // No scan: only storage is re-read, e.g. after a clean has removed entries.
                    junkSummary = NotificationUtils.getNotificationsSummary(listenerService);
                    uiHandler.obtainMessage(NOTIFICATION_RELOAD).sendToTarget();
                    break;
                default:
                    break;
            }

            return true;
        }
    }

    /**
     * Started only below Lollipop, holding the listener passed to onListenerCreated.
     */
    public class KeepAliveRunnable implements Runnable {
        public final NotificationListenerService listenerService;

        public KeepAliveRunnable(NotificationListenerService listenerService) {
            this.listenerService = listenerService;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    logger.error(e);
                }
            }
        }
    }
}
