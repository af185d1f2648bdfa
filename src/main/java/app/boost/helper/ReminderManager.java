/*
 * Decides which feature reminder to post as a system notification, and posts a few fixed
 * notifications of its own. sendRandomRemind checks a global cooldown and asks each Reminder from
 * createReminder whether it is due. It then picks and sends one, and uses the recentTypes queue to
 * cancel the older of the last two reminder notifications. The clipboard, app diary and antivirus
 * methods build notifications that open LandingActivity with a feature action, while game boost
 * posts through NotificationGenerator. Every successful post sends a "notify_" tracking event
 * named by getTypeName. The enable, disable and interval methods only read or write reminder
 * settings through ReminderPrefs.
 */
package app.boost.helper;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lorririx.boost.main.ui.activity.LandingActivity;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import app.gameboost.manager.GameBoostManager;
import app.notification.model.NotificationContent;
import app.reminder.feature.AppLockReminder;
import app.reminder.feature.BigFilesReminder;
import app.reminder.feature.JunkCleanReminder;
import app.reminder.feature.Reminder;
import app.reminder.feature.SimilarPhotosReminder;
import app.boost.config.AppPrefs;
import app.boost.config.RemoteConfig;
import app.util.TimeFormatter;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.tracker.core.EasyTracker;

public class ReminderManager {

    /**
     * Process-wide singleton set lazily by getInstance. It is volatile so the double-checked null
     * test in getInstance sees a fully built object.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile ReminderManager instance;

    public final Context context;

    public static final ThLogger logger = ThLogger.forClass(ReminderManager.class);

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * hold on to an Activity.
     */
    public ReminderManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it. The second null check inside the lock stops two threads that both
     * saw null from creating two instances.
     */
    public static ReminderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ReminderManager.class) {
                if (instance == null) {
                    instance = new ReminderManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Types of the most recently sent random reminders, oldest first. sendRandomRemind keeps at
     * most two entries and no duplicates: dismissPreviousNotification polls the head once two are
     * stored, then the new type is removed and re-added at the tail.
     */
    public final Queue<Integer> recentTypes = new LinkedList<>();

    /**
     * Posts the clipboard notification at most once per minute and returns whether it was posted.
     * The throttle time is saved only after notify, so a missing NotificationManager leaves the
     * next call free to try again.
     */
    public boolean showClipboardNotification() {
        long now = System.currentTimeMillis();
        long lastRemindClipboardTime = ReminderPrefs.getLastRemindClipboardTime(context);
        // A stored time in the future fails the first test, so it does not suppress the post.
        // Example: a last post 30 s ago gives a gap of 30000, within 60000, so it returns false.
        if (now >= lastRemindClipboardTime && now - lastRemindClipboardTime <= 60000L) {
            // 如果现在时间在之前的一分钟内，直接返回
            return false;
        }

        // Channels exist only from Android O; re-creating an existing channel id on each call does
        // not reset its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                NotificationChannel channel = new NotificationChannel(
                        "clip_board", context.getString(R.string.title_clipboard_manager),
                        NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
            }
        }

        RemoteViews remoteView = new RemoteViews(context.getApplicationContext().getPackageName(),
                R.layout.notification_clipboard);

        Intent intent = new Intent(context, LandingActivity.class);
        intent.setAction("action_jump_feature_page_clip_board");
        intent.putExtra("source", "Notification");

        // FLAG_IMMUTABLE exists from M. FLAG_UPDATE_CURRENT makes a later call with request code
        // 201 replace the extras of the existing pending intent.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pi = PendingIntent.getActivity(context,
                201, intent, flag);

        // 2 is NotificationCompat.PRIORITY_MAX, which pre-O devices use in place of channel
        // importance.
        int notificationFlag = 2;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "clip_board");
        remoteView.setTextViewText(R.id.tv_title, Html.fromHtml(
                context.getResources().getString(R.string.title_clipboard_content)));
        remoteView.setTextViewText(R.id.Q,
                context.getString(R.string.text_notification_clip_board));
        remoteView.setImageViewResource(R.id.iv_logo, R.drawable.ic_notification_clipboard);
        remoteView.setTextViewText(R.id.tv_time,
                TimeFormatter.formatDateTime(context, System.currentTimeMillis()));

        builder.setCustomContentView(remoteView);
        builder.setSmallIcon(R.drawable.ic_notification_clipboard_small);
        builder.setContentIntent(pi);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setPriority(notificationFlag);
        // -1 is NotificationCompat.VISIBILITY_SECRET, which hides the notification on a secure
        // lock screen.
        builder.setVisibility(-1);
        builder.setWhen(System.currentTimeMillis());

        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // The fixed id means each post replaces the previous clipboard notification rather than
        // stacking.
        manager.notify(190509, builder.build());

        ReminderPrefs.setLastRemindClipboardTime(context, now);

        // Type 7 becomes the event "notify_Clipboard" through getTypeName.
        logNotifyEvent(7);

        return true;
    }

    /**
     * Maps a type to a new Reminder: 0 junk clean, 1 big files, 2 similar photos, 4 app lock. Type
     * 3 and any other value give null, which each caller checks, so sendRandomRemind never selects
     * type 3.
     */
    public final Reminder createReminder(int type) {
        Reminder reminder = null;
        switch (type) {
            case 0:
                reminder = new JunkCleanReminder(context);
                break;

            case 1:
                reminder = new BigFilesReminder(context);
                break;

            case 2:
                reminder = new SimilarPhotosReminder(context);
                break;

            case 4:
                reminder = new AppLockReminder(context);
                break;
        }
        return reminder;
    }

    /**
     * Posts the app diary notification with no throttle, returning true unless NotificationManager
     * is unavailable. Its id 190307 is the one cancelAppDiaryNotification removes. Request code
     * 202 keeps its pending intent apart from the clipboard and antivirus ones.
     */
    public boolean showAppDiaryNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                NotificationChannel channel = new NotificationChannel(
                        "app_diary", context.getString(R.string.title_app_diary),
                        NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
            }
        }

        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.notification_reminder);

        Intent intent = new Intent(context, LandingActivity.class);
        intent.setAction("action_jump_feature_page_app_diary");
        intent.putExtra("source", "Notification");

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pi = PendingIntent.getActivity(context,
                202, intent, flag);

        // 1 is NotificationCompat.PRIORITY_HIGH.
        int notificationFlag = 1;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "app_diary");
        remoteView.setTextViewText(R.id.tv_title, Html.fromHtml(
                context.getResources().getString(R.string.title_app_diary)));
        remoteView.setTextViewText(R.id.Q,
                context.getString(R.string.slogan_app_diary));
        remoteView.setImageViewResource(R.id.iv_logo, R.drawable.ic_notification_app_diary);
        remoteView.setTextViewText(R.id.btn_action, context.getString(R.string.check));

        builder.setCustomContentView(remoteView);
        builder.setSmallIcon(R.drawable.ic_notification_app_diary_small);
        builder.setContentIntent(pi);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setPriority(notificationFlag);
        builder.setWhen(System.currentTimeMillis());

        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.notify(190307, builder.build());

        logNotifyEvent(8);

        return true;
    }

    /**
     * Posts a scan prompt whose title is formatted with updatedAppCount. The subtitle view is
     * hidden, leaving the title as the only text. Id 190719 matches cancelAntivirusNotification.
     */
    public boolean showAntivirusNotification(int updatedAppCount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                NotificationChannel channel = new NotificationChannel(
                        "antivirus", context.getString(R.string.title_anti_virus),
                        NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
            }
        }

        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.notification_reminder);

        Intent intent = new Intent(context, LandingActivity.class);
        intent.setAction("action_jump_feature_page_antivirus");
        intent.putExtra("source", "Notification");

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pi = PendingIntent.getActivity(context,
                203, intent, flag);

        int notificationFlag = 1;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "antivirus");
        // Calls TextView.setSingleLine(false) through RemoteViews so the longer title can wrap.
        remoteView.setBoolean(R.id.tv_title, "setSingleLine", false);
        remoteView.setTextViewText(R.id.tv_title, Html.fromHtml(
                context.getResources().getString(R.string.text_scan_upgraded_apps,
                        updatedAppCount)));
        remoteView.setViewVisibility(R.id.Q,
                View.GONE);
        remoteView.setImageViewResource(R.id.iv_logo, R.drawable.ic_notification_antivirus);
        remoteView.setTextViewText(R.id.btn_action, context.getString(R.string.scan));

        builder.setCustomContentView(remoteView);
        builder.setSmallIcon(R.drawable.ic_notification_antivirus_small);
        builder.setContentIntent(pi);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setPriority(notificationFlag);
        builder.setWhen(System.currentTimeMillis());

        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.notify(190719, builder.build());

        logNotifyEvent(9);

        return true;
    }

    /**
     * These getters and the enable and disable methods below only read or write ReminderPrefs
     * flags; none posts or cancels a notification.
     */
    public boolean isRemindEnabled() {
        return ReminderPrefs.isUninstalledAppsEnabled(context);
    }

    public boolean isLockRemindEnabled() {
        return ReminderPrefs.isApkInstallReminderEnabled(context);
    }

    /**
     * Returns the stored junk-clean reminder frequency index, the same value setRemindInterval
     * writes.
     */
    public int getRemindIntervalLevel() {
        return ReminderPrefs.getJunkCleanReminderFrequency(context);
    }

    public void enableRemindSettingA() {
        ReminderPrefs.setUninstalledAppsEnabled(context, true);
    }

    public void enableRemindSettingB() {
        ReminderPrefs.setPhoneBoostReminderEnabled(context, true);
    }

    public void enableRemindSettingC() {
        ReminderPrefs.setCpuCoolerReminderEnabled(context, true);
    }

    public void enableRemindSettingD() {
        ReminderPrefs.setBatterySaverReminderEnabled(context, true);
    }

    public void enableRemindSettingE() {
        ReminderPrefs.setApkInstallReminderEnabled(context, true);
    }

    /**
     * Runs after a new reminder is sent, before the queue is updated. With two recorded types it
     * removes the older one and cancels its notification if it differs from currentType. Example:
     * for queue [0, 1] and current 2 it polls 0, cancels junk clean and leaves [1]. For [1, 2] and
     * current 1 it polls 1 and returns, since the new post reuses that notification.
     */
    public final void dismissPreviousNotification(int currentType) {
        if (recentTypes.size() < 2) {
            // 不到两种提醒，无需销毁
            return;
        }

        Integer prevType = recentTypes.poll();
        // prevType is unboxed here; it cannot be null because only int types are ever added.
        if (currentType == prevType) {
            // 提醒类型仍为上次的类型，无需销毁
            return;
        }

        Reminder reminder = createReminder(prevType);
        if (reminder == null) {
            return;
        }

        logger.trace("Dismiss notification for type: " + prevType);
        reminder.cancelNotification();
    }

    /**
     * Cancels the notification of the given type and drops every entry of that type from
     * recentTypes, so dismissPreviousNotification will not poll it later. It does nothing when
     * that type is not queued.
     */
    public void dismissCompletedNotification(int type) {
        if (recentTypes == null || recentTypes.isEmpty()) {
            // 无待销毁的通知
            return;
        }

        Iterator<Integer> iterator = recentTypes.iterator();
        while (iterator.hasNext()) {
            Integer nextType = iterator.next();
            if (type != nextType) {
                continue;
            }

            Reminder reminder = createReminder(nextType);
            if (reminder != null) {
                logger.trace("==> dismissNotificationIfComplete");
                reminder.cancelNotification();
            }

            // Removing through the iterator avoids a ConcurrentModificationException while the
            // loop goes on.
            iterator.remove();
        }
    }

    /**
     * Cancels by the id showAppDiaryNotification posts with; nothing happens if that notification
     * is not showing.
     */
    public void cancelAppDiaryNotification() {
        Context appContext = context.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(190307);
        }
    }

    public void cancelAntivirusNotification() {
        Context appContext = context.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(190719);
        }
    }

    public void disableRemindSettingA() {
        ReminderPrefs.setUninstalledAppsEnabled(context, false);
    }

    public void disableRemindSettingB() {
        ReminderPrefs.setPhoneBoostReminderEnabled(context, false);
    }

    public void disableRemindSettingC() {
        ReminderPrefs.setCpuCoolerReminderEnabled(context, false);
    }

    public void disableRemindSettingD() {
        ReminderPrefs.setBatterySaverReminderEnabled(context, false);
    }

    public void disableRemindSettingE() {
        ReminderPrefs.setApkInstallReminderEnabled(context, false);
    }

    /**
     * The event is "notify_" plus the type name, so an unmapped type such as 6 sends just
     * "notify_".
     */
    public final void logNotifyEvent(int type) {
        EasyTracker.getInstance().sendEvent("notify_" + getTypeName(type), null);
    }

    /**
     * Stores the index that getRemindIntervalLevel returns.
     */
    public void setRemindInterval(int index) {
        ReminderPrefs.setJunkCleanReminderFrequency(context, index);
    }

    /**
     * 随机发送一个提醒，两次提醒之间至少间隔远程配置的提醒间隔时间
     */
    public void sendRandomRemind() {
        // Each candidate's own shouldRemind adds its per-type interval and conditions on top of
        // this global cooldown. The global time is saved only after a successful send.
        long now = System.currentTimeMillis();
        long lastRemindTime = ReminderPrefs.getLastRemindTime(context);
        long interval = RemoteConfig.getNotificationRemindInterval(context);
        // Example: with an interval of 4 h and a last send 1 h ago, the gap lies inside (0,
        // interval), so it returns. A last time in the future gives a negative gap, and the check
        // lets the reminder through.
        if (now - lastRemindTime > 0L && now - lastRemindTime < interval
                && !AppPrefs.isAlwaysRemindPhoneBoost(context)) {
            ReminderManager.logger.trace(
                    "Less than interval since last notification remind, interval: " + interval);
            return;
        }

        // Type 3 is listed, but createReminder returns null for it, so it is always logged as not
        // to remind.
        int[] availableReminderTypes = new int[] {0, 1, 2, 3, 4};

        List<Integer> reminderList = new ArrayList<>();
        for (int type : availableReminderTypes) {
            Reminder reminder = createReminder(type);
            // shouldRemind runs on a throwaway instance; the chosen type gets a fresh one below.
            if (reminder != null && reminder.shouldRemind()) {
                reminderList.add(type);
                logger.trace("Should remind for type: " + type);
            } else {
                logger.trace("Should not remind for type: " + type);
            }
        }

        int remindReminderSize = reminderList.size();
        if (remindReminderSize <= 0) {
            // 当前暂无适合种类提醒
            return;
        }

        int reminderType;
        if (remindReminderSize == 1) {
            reminderType = reminderList.get(0);
        } else {
            // When several types qualify, junk clean (0) wins; otherwise each eligible type has an
            // equal chance.
            if (reminderList.contains(0)) {
                // 优先推荐清理
                reminderType = 0;
            } else {
                Random rnd = new Random();
                reminderType = reminderList.get(rnd.nextInt(remindReminderSize));
            }
        }

        ReminderManager.logger.trace("Random choose type: " + reminderType);

        Reminder reminder = createReminder(reminderType);
        // sendReminder returns false when the reminder has nothing to show or the post fails; then
        // no event, time or queue change is recorded.
        if (reminder != null && reminder.sendReminder()) {
            ReminderManager.logger.trace("Send notification remind, type: " + reminderType);
            logNotifyEvent(reminderType);

            ReminderPrefs.setLastRemindTime(context, System.currentTimeMillis());

            // 销毁之前的通知
            dismissPreviousNotification(reminderType);

            // 保存最近两条提醒的类型
            recentTypes.remove(reminderType);
            // The remove just above is Collection.remove(Object) with the boxed type, since Queue
            // has no index form. So an existing entry of this type is dropped before the type goes
            // to the tail.
            recentTypes.add(reminderType);
        }
    }

    /**
     * Returns false without posting when packageName is empty or no bitmap can be made from its
     * icon. Otherwise the game's icon becomes the notification bitmap and NotificationGenerator
     * posts it under id 190111. Event 5 is logged only on success.
     */
    public boolean showGameBoostNotification(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            logger.trace("game package name is empty");
            return false;
        }
        NotificationContent notificationContent = new NotificationContent(
                Html.fromHtml(context.getResources().getString(R.string.title_notification_game_boost)),
                context.getString(R.string.notification_desc_game_boost));
        notificationContent.buttonText = context.getString(R.string.boost);
        Drawable icon = GameBoostManager.getInstance(context).getAppIcon(packageName);
        Bitmap bitmap = icon == null ? null : AppUtils.drawableToBitmap(icon);
        if (bitmap == null) {
            logger.trace("cannot create game boost notification when bitmap is null");
            return false;
        }
        notificationContent.bitmap = bitmap;
        notificationContent.smallIconResId = R.drawable.ic_notification_applock_small;
        notificationContent.action = "action_jump_feature_page_game_boost";
        boolean suc = NotificationGenerator.showReminderNotification(context, notificationContent, 190111);
        if (suc) {
            logNotifyEvent(5);
        }
        return suc;
    }

    /**
     * Event names for logNotifyEvent: 0 to 4 cover the sendRandomRemind types, 5 game boost, 7
     * clipboard, 8 app diary and 9 antivirus. Type 6 and unknown values give an empty string.
     */
    public final String getTypeName(int type) {
        String typeName;
        switch (type) {
            case 0:
                typeName = "MireRia";
                break;
            case 1:
                typeName = "PhoneBoost";
                break;
            case 2:
                typeName = "CoolDownCPU";
                break;
            case 3:
                typeName = "BatteryDrain";
                break;
            case 4:
                typeName = "AppLock";
                break;
            case 5:
                typeName = "ZalmeNia";
                break;
            case 7:
                typeName = "Clipboard";
                break;
            case 8:
                typeName = "AppDiary";
                break;
            case 9:
                typeName = "Antivirus";
                break;
            default:
                typeName = "";
                break;
        }
        return typeName;
    }
}
