/*
 * Keeps a persistent low-priority notification that shows RAM usage, CPU temperature and the
 * busier network direction. On create it sets up the "toolbar" channel on Android O and later,
 * registers with the default EventBus and posts the foreground notification. Each subscribed event
 * (CPU temperature, app traffic record, memory usage) stores its reading in a static field and
 * calls refreshNotification, which rebuilds the notification and reposts it under the same id.
 * onDestroy unregisters from the bus, and onStartCommand reposts the foreground notification and
 * returns START_STICKY.
 */
package com.lorririx.boost.toolbar.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.util.ForegroundService;

import app.cpu.cooler.data.CpuTemperature;
import app.boost.model.MemoryUsageEvent;
import app.boost.main.memory.AppHibernateManager;
import app.networkanalysis.model.AppTrafficRecord;
import app.toolbar.notification.ToolbarNotificationBuilder;
import app.core.ThLogger;
import app.rom.detect.SamsungDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToolbarService extends ForegroundService {
    public static final ThLogger LOG = ThLogger.forTag(ToolbarService.class.getSimpleName());

    /**
     * The latest readings are static and volatile, so they outlive one service instance and stay
     * zero until the first event arrives.
     */
    public volatile static long downloadBytes = 0;
    public volatile static long uploadBytes = 0;
    public volatile static float cpuTemperature = 0.0f;
    public volatile static int ramUsage = 0;

    public final ForegroundServiceBinder binder = new LocalBinder();

    public String networkName = "";

    public NotificationManager notificationManager;
    public Notification notification;

    @Override
    public void onForegroundStart() {
        startForegroundNotification();
    }

    @Override
    public ForegroundServiceBinder createBinder(Intent intent) {
        return this.binder;
    }

    public final void refreshNotification() {
        // Ties, including both counts being zero, show the upload count. Example: rx 500 and tx
        // 200 gives download with 500; rx 200 and tx 200 gives upload with 200.
        boolean networkDownloadPriority = downloadBytes > uploadBytes;
        RemoteViews remoteViews = ToolbarNotificationBuilder.getInstance(this).buildRemoteViews(ramUsage);
        buildNotification(remoteViews);
        // The views are built and wrapped into the notification first, then filled with the
        // current values before the notify call.
        ToolbarNotificationBuilder.getInstance(this).updateRemoteViews(ramUsage, cpuTemperature, networkDownloadPriority, networkDownloadPriority ? downloadBytes : uploadBytes, networkName);
        // Uses the same id as startForeground, so this replaces the foreground notification
        // instead of adding a second one.
        getNotificationManager().notify(180702, notification);
    }

    public final void startForegroundNotification() {
        RemoteViews remoteViews = ToolbarNotificationBuilder.getInstance(this).buildRemoteViews(ramUsage);
        buildNotification(remoteViews);
        // Any exception from startForeground or notify is logged and sent to Crashlytics rather
        // than ending the service.
        try {
            startForeground(180702, notification);
            getNotificationManager().notify(180702, notification);
        } catch (Exception e) {
            LOG.error(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final NotificationManager getNotificationManager() {
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return this.notificationManager;
    }

    public final void buildNotification(RemoteViews remoteViews) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "toolbar");
        builder.setCustomContentView(remoteViews);
        builder.setSmallIcon(R.drawable.ic_notification);
        // -1 and -2 are NotificationCompat's VISIBILITY_SECRET and PRIORITY_MIN, which keep the
        // toolbar off the lock screen and low in the shade.
        builder.setVisibility(-1);
        builder.setPriority(-2);
        // startTime is fixed in onCreate, so every rebuild keeps the same timestamp instead of
        // moving the entry.
        builder.setWhen(this.startTime);
        // The sound is cleared on every device except Samsung devices running API 23.
        if (!(SamsungDevice.isSamsung() && Build.VERSION.SDK_INT == Build.VERSION_CODES.M))
            builder.setSound(null);
        this.notification = builder.build();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCpuTemperatureUpdate(CpuTemperature cpuTemperature) {
        ToolbarService.cpuTemperature = cpuTemperature.value;
        this.refreshNotification();
    }

    /**
     * Stays -1 until onCreate records the creation time.
     */
    public long startTime = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.trace("==> onCreate");
        startTime = System.currentTimeMillis();
        // Android O and later need the channel before posting; its id must match the "toolbar" id
        // passed to the builder. Sound and vibration are turned off on the channel itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getNotificationManager();
            if (nm != null) {
                NotificationChannel channel = new NotificationChannel("toolbar", getString(R.string.channel_name_toolbar), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                channel.enableVibration(false);
                nm.createNotificationChannel(channel);
            }
        }
        EventBus eventBus = EventBus.getDefault();
        // EventBus throws when an already registered subscriber registers again, so the check
        // guards a repeated onCreate.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        // The memory state posted at app start came before this service listened; read it anew.
        AppHibernateManager.getInstance(this).init();
        // Posts the notification right away so the service enters the foreground before any event
        // arrives.
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true);
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateUpdate(AppTrafficRecord record) {
        // Received bytes count as download and transmitted bytes as upload; the record's package
        // name is shown as the network label.
        ToolbarService.downloadBytes = record.getRxBytes();
        ToolbarService.uploadBytes = record.getTxBytes();
        this.networkName = record.getPackageName();
        this.refreshNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRamUsageStateUpdate(MemoryUsageEvent event) {
        ToolbarService.ramUsage = event.info.getUsedPercent();
        this.refreshNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Lets bound clients reach this service instance through getService.
     */
    public class LocalBinder extends ForegroundServiceBinder {

        @Override
        public ForegroundService getService() {
            return ToolbarService.this;
        }
    }
}
