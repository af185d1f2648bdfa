/*
 * Starts Android services while working within background-start limits, and reports each attempt's
 * outcome through a StartCallback. startForegroundService and startBackgroundService both route
 * into startServiceInternal. Below API 26 that method just calls startService. Otherwise it takes
 * the foreground path for foreground requests. For plain services it starts them directly when the
 * app has notification-listener access or its resident service runs in the foreground, and
 * otherwise first brings the resident service up. The foreground path binds the service and lets
 * ForegroundBindConnection promote it once connected; when a direct start is not allowed, it
 * schedules an exact alarm tagged with a random token and arms a 10-second timeout on a private
 * handler thread.
 */
package app.foreground;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.welvelix.common.util.ForegroundService;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.core.ExceptionReporter;
import app.core.ThLogger;

public class ForegroundServiceStarter {

    public static final ThLogger log = ThLogger.forClass(ForegroundServiceStarter.class);

    public ActivityManager activityManager;
    /**
     * Process-wide singleton, also read by ForegroundBindConnection.onServiceConnected; volatile
     * so the double-checked lock in getInstance publishes a fully built object.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile ForegroundServiceStarter instance;
    /**
     * Runs on its own "ServiceStarter-Thread" looper, so the start timeout fires off the caller's
     * thread.
     */
    public final Handler handler;
    public Context context;

    /**
     * Maps an exact-alarm start token to the listener waiting for that start; concurrent because
     * entries are put on the caller's thread and removed by the timeout on the handler thread.
     */
    public final Map<String, ForegroundBindConnection.BindListener> pendingStarts = new ConcurrentHashMap<>();

    public ForegroundServiceStarter(Context context) {
        // Keeps the application context rather than the given one, so the long-lived singleton
        // does not hold an Activity.
        this.context = context.getApplicationContext();
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        HandlerThread handlerThread = new HandlerThread("ServiceStarter-Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Only the first caller's context builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static ForegroundServiceStarter getInstance(final Context context) {
        if (instance == null) {
            synchronized (ForegroundServiceStarter.class) {
                if (instance == null) {
                    instance = new ForegroundServiceStarter(context);
                }
            }
        }
        return instance;
    }

    public interface StartCallback {
        void onResult(boolean isSuccess);
    }
    /**
     * Turns a refused start (IllegalStateException, as thrown for background starts on API 26+)
     * into false after logging and reporting it; any other exception still propagates to the
     * caller.
     */
    public static boolean startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
            return true;
        } catch (IllegalStateException e) {
            log.error(e);
            ExceptionReporter.getInstance().report(e);
            return false;
        }
    }
    /**
     * Either binds the service now or defers through an exact alarm. Example: on API 31 with
     * targetSdk 31, app in background, no overlay permission and no battery exemption,
     * canStartForegroundDirectly is false, so the alarm branch runs if SCHEDULE_EXACT_ALARM is
     * held, otherwise the callback gets false at once.
     */
    @SuppressLint("MissingPermission")
    public final void startForegroundWithFallback(final Intent serviceIntent, StartCallback callback) {
        // Shared bind step, used directly or later through PendingStartCallback; BIND_AUTO_CREATE
        // creates the service if needed so the connection can reach and promote it.
        Runnable doStartForegroundService = new Runnable() {
            @Override
            public void run() {
                log.debug("==> doStartForegroundService, enter bind service action");
                try {
                    if (!context.bindService(serviceIntent, new ForegroundBindConnection(context, serviceIntent,
                                    new CallbackAdapter(callback)), Context.BIND_AUTO_CREATE)) {
                        callback.onResult(false);
                    }
                } catch (Exception e) {
                    log.error(e);
                    ContextCompat.startForegroundService(context, serviceIntent);
                    callback.onResult(true);
                }

            }
        };

        if (canStartForegroundDirectly()) {
            log.debug("==> doStartForegroundService, bind foreground service directly");
            doStartForegroundService.run();
        } else {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (context.checkSelfPermission(Manifest.permission.SCHEDULE_EXACT_ALARM) == PackageManager.PERMISSION_GRANTED
                    && alarmManager.canScheduleExactAlarms()) {
                log.debug("==> doStartForegroundService, use exact alarm to start");
                // A fresh token tags the intent so the start can be matched in pendingStarts; its
                // hashCode is the request code, so distinct tokens normally get distinct
                // PendingIntents even though extras alone do not make intents differ.
                String token = UUID.randomUUID().toString();
                serviceIntent.putExtra("fgs:start_token", token);
                PendingIntent pi = PendingIntent.getForegroundService(
                        context, token.hashCode(), serviceIntent, PendingIntent.FLAG_IMMUTABLE
                );
                // Fires 100 ms from now, and the allow-while-idle variant lets it go off in idle
                // mode; the PendingIntent delivers the intent as a foreground-service start.
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC,
                        System.currentTimeMillis() + 100,
                        pi
                );

                // 加上超时保护
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // remove returns non-null only while the token is still registered, so
                        // failure is reported only for a start nobody has claimed within the 10
                        // seconds.
                        if (pendingStarts.remove(token) != null) {
                            log.debug("==> doStartForegroundService, timeout:" + serviceIntent);
                            callback.onResult(false); // fallback
                        }
                    }
                }, 10_000);

                // 按启动令牌登记待处理的启动
                pendingStarts.put(token, new PendingStartCallback(serviceIntent, doStartForegroundService, callback));
            } else {
                // Without exact-alarm permission the start is refused up front instead of risking
                // an exception from the alarm call.
                log.debug("no permission, start may crash, so return failed");
                callback.onResult(false);
            }
        }
    }

    /**
     * Maps bind outcomes straight onto StartCallback: bound gives true, failed gives false.
     */
    public class CallbackAdapter implements ForegroundBindConnection.BindListener {
        public final StartCallback callback;

        public CallbackAdapter(StartCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onBound() {
            callback.onResult(true);
        }

        @Override
        public void onFailed() {
            callback.onResult(false);
        }
    }

    /**
     * 判断是否可以直接执行 startForegroundService().
     * Android 12 (API 31)及更高版本在startForegroundService时，如果app处于后台，那么系统会抛android.app.ForegroundServiceStartNotAllowedException
     * 不过如下场景是允许后台执行startForegroundService的：
     * 1. targetSdkVersion低于31
     * 2. 具备SYSTEM_ALERT_WINDOW权限
     * 3. 已经忽略电池优化
     * 4. AppUtils.isForeground(true) 返回 true
     */
    public final boolean canStartForegroundDirectly() {
        // True if any condition holds, checked in order with short-circuiting; on API 30 the first
        // test already succeeds and nothing else is queried. onServiceConnected calls it again,
        // since the app's state can change between bind and connect.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
            || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S
            || (context.checkSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED)
            || ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getPackageName())
            || AppUtils.isForeground(true);
    }

    /**
     * 启动前台服务
     * @param serviceIntent 待启动的服务Intent
     * @param residentServiceClass 常驻服务类（当前未被使用）
     * @param callback callback on result
     */
    public void startForegroundService(Intent serviceIntent, Class<? extends ForegroundService> residentServiceClass,
                                       StartCallback callback) {
        startServiceInternal(serviceIntent, true, residentServiceClass, callback);
    }

    /**
     * 启动后台服务
     * @param serviceIntent 待启动的服务Intent
     * @param callback callback on result
     */
    public void startBackgroundService(Intent serviceIntent, StartCallback callback) {
        startServiceInternal(serviceIntent, false, null, callback);
    }

    /**
     * Optional, raw-typed; while null, isResidentServiceRunning returns false and background
     * starts that need the resident service fail immediately.
     */
    public Class residentServiceClass;

    public void setResidentServiceClass(Class<? extends ForegroundService> serviceClass) {
        this.residentServiceClass = serviceClass;
    }

    /**
     * One-shot connection: after onServiceConnected it unbinds itself on every branch, so each
     * instance serves a single start.
     */
    public static class ForegroundBindConnection implements ServiceConnection {

        public interface BindListener {
            void onBound();
            void onFailed();
        }

        public BindListener listener;
        public Context context;
        public Intent intent;

        public ForegroundBindConnection(Context context, Intent intent, BindListener listener) {
            this.context = context;
            this.intent = intent;
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log.debug("==> onServiceConnected, ComponentName: " + name);
            // A binder of another type cannot be cast to reach the local service object, so the
            // bind is undone and failure reported.
            if (!(service instanceof ForegroundService.ForegroundServiceBinder)) {
                log.debug("ServiceBinder is not ForegroundService.BinderForForeground. " +
                        "It may start the service in different process. Cancel this service start. Service: " + intent);
                context.unbindService(this);
                listener.onFailed();
                return;
            }

            ForegroundService.ForegroundServiceBinder foregroundBinder = (ForegroundService.ForegroundServiceBinder) service;
            ForegroundService foregroundService = foregroundBinder.getService();
            // Uses the static instance, so getInstance must have run before any bind completes;
            // the start command is issued before onForegroundStart is invoked on the bound
            // service.
            if (instance.canStartForegroundDirectly()) {
                ContextCompat.startForegroundService(context, intent);
                foregroundService.onForegroundStart();
                listener.onBound();
            } else {
                log.debug("==> onServiceConnected, can't start foreground directly");
                listener.onFailed();
            }
            // The binding was only needed to reach the service object; after a successful start
            // the service stays alive through its start command.
            context.unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            log.debug("==> onServiceDisconnected, ComponentName: " + name);
        }
    }

    /**
     * Listener stored for an alarm-deferred start: onBound strips the token extra from the intent
     * and then runs the same bind step used for direct starts; onFailed reports false.
     */
    public class PendingStartCallback implements ForegroundBindConnection.BindListener {
        public final Intent intent;
        public final Runnable runnable;
        public final StartCallback callback;

        public PendingStartCallback(Intent intent, Runnable runnable, StartCallback callback) {
            this.intent = intent;
            this.runnable = runnable;
            this.callback = callback;
        }

        @Override
        public void onBound() {
            intent.removeExtra("fgs:start_token");
            runnable.run();
        }

        @Override
        public void onFailed() {
            callback.onResult(false);
        }
    }

    /**
     * Example on API 33: a background start without notification access, resident service not
     * running and residentServiceClass set starts the resident class as a foreground service with
     * action "action_start_resident_service", then on success calls startService for the original
     * intent and forwards that result.
     */
    public final void startServiceInternal(final Intent intent, boolean isForegroundService, final Class<? extends ForegroundService> ResidentService,
                                      final StartCallback callback) {
        log.debug("==> startService, isForeground: " + isForegroundService);
        // Before API 26 there are no background start limits, so startService is used even when a
        // foreground start was requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection deprecation
            boolean isSuccessful = startServiceSafely(context, intent);
            if (callback != null) {
                callback.onResult(isSuccessful);
            }
        } else {
            if (isForegroundService) {
                startForegroundWithFallback(intent, callback);
            } else {
                // Either condition is taken as enough to start directly; startServiceSafely still
                // catches a refusal and turns it into false.
                if (hasNotificationAccess()) {
                    log.debug("Has notification access permission already");
                    boolean isSuccessful = startServiceSafely(context, intent);
                    if (callback != null) {
                        callback.onResult(isSuccessful);
                    }
                } else if (isResidentServiceRunning()) {
                    log.debug("Resident service is currently running");
                    boolean isSuccessful = startServiceSafely(context, intent);
                    if (callback != null) {
                        callback.onResult(isSuccessful);
                    }
                } else if (residentServiceClass != null) {
                    // Copies the field into a local so the callback uses the class configured at
                    // call time.
                    final Class residentServiceClass = this.residentServiceClass;
                    Intent serviceIntent = new Intent(context, residentServiceClass)
                            .setAction("action_start_resident_service");
                    startForegroundWithFallback(serviceIntent, new StartCallback() {
                        @Override
                        public void onResult(boolean isSuccessful) {
                            log.debug("==> doStartBackgroundService, doStartForegroundService callback: ");
                            if (callback == null) {
                                return;
                            }
                            if (isSuccessful) {
                                callback.onResult(startServiceSafely(context, intent));
                            } else {
                                callback.onResult(false);
                            }
                        }
                    });
                } else if (callback != null){
                    callback.onResult(false);
                }
            }
        }
    }

    /**
     * Matches only a running foreground entry whose class name equals the configured class
     * exactly; getRunningServices reports only this app's own services on recent platforms.
     */
    public final boolean isResidentServiceRunning() {
        if (residentServiceClass == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            log.debug("Running service: " + service.service.getClassName());
            if (service.foreground && residentServiceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive comparison of this package name against each package with an enabled
     * notification listener.
     */
    public final boolean hasNotificationAccess() {
        Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context);
        for (String pn : enabledPackages) {
            if (pn.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

}
