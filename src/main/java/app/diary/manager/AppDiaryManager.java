/*
 * Schedules a repeating daily alarm aimed at the notification publisher receiver, decides whether
 * the once-a-day usage report is due, and builds that report from Android usage statistics. The
 * shared state lives in DiaryPrefs: the enabled flag, the configured report hour and the day of
 * year on which a report was last shown. Both scheduleDailyReportAlarm and executeDailyReportIfDue
 * skip their work once that stored day equals today. executeDailyReportIfDue hands a ReportTask to
 * TaskExecutor. The task's runTask calls buildDailyReport, which queries the last day's usage and
 * merges it per package through collectUsageStats. For a non-null result, onTaskResult opens the
 * report screen and records today.
 */
package app.diary.manager;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.boost.config.PermissionHelper;
import app.core.TaskExecutor;
import app.core.ThLogger;
import app.foreground.AppUtils;
import async.task.TrackedTask;
import app.diary.model.AppUsage;
import app.diary.model.UsageSummary;
import app.diary.prefs.DiaryPrefs;

import com.lorririx.boost.appdiary.model.AppUsageReport;
import com.lorririx.boost.appdiary.ui.activity.AppDiaryReportActivity;
import com.lorririx.boost.appdiary.receiver.AppDiaryNotificationPublisher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AppDiaryManager {
    public static final ThLogger LOGGER = ThLogger.forClass(AppDiaryManager.class);
    @SuppressLint("StaticFieldLeak")
    public static volatile AppDiaryManager instance;
    /**
     * Always the application context, taken in the constructor, so the process-wide singleton
     * keeps no reference to the caller's activity or service.
     */
    public Context appContext;

    public AppDiaryManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * scheduleDailyReportAlarm and executeDailyReportIfDue both require this to be true, so below
     * API 22 neither schedules nor runs a report.
     */
    public static boolean isAtLeastLollipopMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Double-checked locking on a volatile field. Only the first call's context is used; contexts
     * passed on later calls are ignored.
     */
    public static AppDiaryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDiaryManager.class) {
                if (instance == null) {
                    instance = new AppDiaryManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The first trigger is today's configured hour, or the same hour tomorrow if that moment has
     * passed. For example, with "08:30" stored and a call at 09:00, the minutes are dropped, 08:00
     * today is already past, and the alarm first fires at 08:00 tomorrow.
     */
    public void scheduleDailyReportAlarm() {
        // No alarm is set once today's report has already been shown.
        if (isAtLeastLollipopMr1() && PermissionHelper.isUsageGranted(this.appContext) && DiaryPrefs.getLastReportDayOfYear(this.appContext) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            long timeInMillis = getReportTimeMillis();
            // Strictly later, so a call made at exactly the report time still schedules for today.
            if (System.currentTimeMillis() > timeInMillis) {
                LOGGER.trace("Alarm time needed one more day set up");
                timeInMillis += 86400000;
            }
            LOGGER.trace("startDailyReportAlarmNotification at " + timeInMillis + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Long.valueOf(timeInMillis)));
            AlarmManager alarmManager = (AlarmManager) this.appContext.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // The alarm repeats every 24 hours. Reusing the same PendingIntent makes a later
                // call replace this alarm.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, AlarmManager.INTERVAL_DAY, createAlarmPendingIntent());
            }
        }
    }

    /**
     * Cancelling works because createAlarmPendingIntent rebuilds an equal intent with the same
     * request code, which matches the alarm that was set.
     */
    public void cancelDailyReportAlarm() {
        AlarmManager alarmManager = (AlarmManager) this.appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(createAlarmPendingIntent());
        }
    }

    /**
     * Does nothing while the daily report is disabled. Otherwise scheduleDailyReportAlarm still
     * applies its own API, permission and already-shown checks.
     */
    public void rescheduleAlarmIfEnabled() {
        if (DiaryPrefs.isDailyReportEnabled(this.appContext)) {
            scheduleDailyReportAlarm();
        }
    }

    /**
     * Returns true only when a report task was started, not when a report was actually shown.
     * Today's day is stored only for a non-null report. So on a day with too little usage, later
     * calls after the report hour keep starting new tasks.
     */
    public boolean executeDailyReportIfDue() {
        if (!DiaryPrefs.isDailyReportEnabled(this.appContext) || !isAtLeastLollipopMr1() || !PermissionHelper.isUsageGranted(this.appContext) || DiaryPrefs.getLastReportDayOfYear(this.appContext) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) || System.currentTimeMillis() < getReportTimeMillis()) {
            return false;
        }
        TaskExecutor.executeAsync(new ReportTask(this.appContext), new Void[0]);
        return true;
    }

    /**
     * If the service is missing, the returned summary is empty with totalTime 0, and
     * buildDailyReport then returns null.
     */
    public UsageSummary queryDailyUsage() {
        UsageSummary summary = new UsageSummary();
        Calendar calendar = Calendar.getInstance();
        // The window covers the last 24 hours, queried in daily buckets.
        calendar.add(Calendar.DATE, -1);
        UsageStatsManager usageStatsManager = (UsageStatsManager) this.appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            LOGGER.error("Fail to get UsageStatsManager");
            return summary;
        }
        collectUsageStats(this.appContext, summary, usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis(), System.currentTimeMillis()));
        return summary;
    }

    /**
     * Returns an empty summary if the service is missing. collectUsageStats merges the yearly
     * buckets per package, so each app appears once.
     */
    public UsageSummary queryYearlyUsage() {
        UsageSummary summary = new UsageSummary();
        Calendar calendar = Calendar.getInstance();
        // This covers the past year in yearly buckets.
        calendar.add(Calendar.YEAR, -1);
        UsageStatsManager usageStatsManager = (UsageStatsManager) this.appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            LOGGER.error("Fail to get UsageStatsManager");
            return summary;
        }
        collectUsageStats(this.appContext, summary, usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, calendar.getTimeInMillis(), System.currentTimeMillis()));
        return summary;
    }

    /**
     * The receiver class and the fixed request code together identify the one alarm this class
     * manages. FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent instead of creating a
     * second one.
     */
    public final PendingIntent createAlarmPendingIntent() {
        Context context = this.appContext;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        Intent intent = new Intent(context, AppDiaryNotificationPublisher.class);
        // On API 23+ the intent is also marked immutable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, 190315, intent, flags);
    }

    /**
     * Only the text before the first colon of the stored time is parsed; minutes, seconds and
     * millis are zeroed. "07:45" yields 07:00:00.000 today, and an unparseable hour falls back to
     * 20.
     */
    public final long getReportTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        int hour = 20;
        try {
            hour = Integer.valueOf(DiaryPrefs.getDailyReportTime(this.appContext).split(":")[0]);
        } catch (NumberFormatException e) {
            LOGGER.error(e);
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns null when there is no foreground time or fewer than three apps. The apps arrive
     * sorted longest first, so indexes 0 and 1 are the two most used. For A 40 min, B 25 min and C
     * 5 min, openCount is 3, totalUsage is 70 min, first is A and second is B.
     */
    public AppUsageReport buildDailyReport() {
        UsageSummary usage = queryDailyUsage();
        AppUsageReport appUsageReport = null;
        if (usage.totalTime <= 0) {
            LOGGER.debug("No app usage summary data to report");
            return null;
        }
        AppUsageReport report = new AppUsageReport();
        List apps = usage.getApps();
        if (apps.size() < 3) {
            LOGGER.debug("Apps used less than 3, avoid to report");
        } else {
            report.openCount = apps.size();
            report.totalUsage = usage.totalTime;
            report.firstAppName = ((AppUsage) apps.get(0)).packageName;
            report.firstAppTime = ((AppUsage) apps.get(0)).totalTimeInForeground;
            report.secondAppName = ((AppUsage) apps.get(1)).packageName;
            report.secondAppTime = ((AppUsage) apps.get(1)).totalTimeInForeground;
            appUsageReport = report;
        }
        return appUsageReport;
    }

    /**
     * Drops buckets with no foreground time, uninstalled packages, system apps and launcher
     * packages, removing them from the given list itself. Buckets of the same package are merged:
     * foreground times are summed and the latest timestamp is kept, so buckets of 10 and 5 minutes
     * give 15. The merged records are added to the summary longest first.
     */
    public final void collectUsageStats(Context context, UsageSummary usageSummary, List<UsageStats> list) {
        // An empty list leaves the summary untouched, with no apps and a total of 0.
        if (list.size() <= 0) {
            LOGGER.debug("UsageStats is empty");
            return;
        }
        // The launcher set is fetched once rather than once per bucket.
        Set<String> launcherPackages = AppUtils.getLauncherPackages(context);
        HashMap usageByPackage = new HashMap();
        Iterator<UsageStats> statsIterator = list.iterator();
        while (statsIterator.hasNext()) {
            UsageStats usageStats = statsIterator.next();
            String packageName = usageStats.getPackageName();
            if (usageStats.getTotalTimeInForeground() <= 0 || !AppUtils.isPackageInstalled(context, packageName) || AppUtils.isSystemApp(context, packageName) || launcherPackages.contains(packageName)) {
                statsIterator.remove();
            } else if (usageByPackage.containsKey(packageName)) {
                AppUsage appUsage = (AppUsage) usageByPackage.get(packageName);
                appUsage.totalTimeInForeground += usageStats.getTotalTimeInForeground();
                appUsage.lastTimeStamp = Math.max(appUsage.lastTimeStamp, usageStats.getLastTimeStamp());
            } else {
                AppUsage appUsage = new AppUsage(packageName);
                appUsage.totalTimeInForeground = usageStats.getTotalTimeInForeground();
                appUsage.lastTimeStamp = usageStats.getLastTimeStamp();
                usageByPackage.put(packageName, appUsage);
            }
        }
        ArrayList sorted = new ArrayList(usageByPackage.values());
        Collections.sort(sorted, new AppUsageComparator());
        Iterator it = sorted.iterator();
        while (it.hasNext()) {
            usageSummary.addApp((AppUsage) it.next());
        }
    }

    /**
     * runTask builds the report through the singleton, and onTaskResult acts only on a non-null
     * report.
     */
    public static class ReportTask extends TrackedTask<Void, Void, AppUsageReport> {
        @SuppressLint("StaticFieldLeak")
        public Context context;

        public ReportTask(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public AppUsageReport runTask(Void... params) {
            return AppDiaryManager.getInstance(this.context).buildDailyReport();
        }

        @Override
        public void onTaskResult(AppUsageReport appUsageReport) {
            if (appUsageReport != null) {
                int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                AppDiaryReportActivity.startReport(this.context, appUsageReport);
                // Storing today's day after opening the report makes the due check and the alarm
                // scheduling skip the rest of today.
                DiaryPrefs.setLastReportDayOfYear(this.context, dayOfYear);
            }
        }
    }

    /**
     * Orders by descending foreground time. Collections.sort is stable, so ties keep the HashMap's
     * unspecified iteration order.
     */
    public class AppUsageComparator implements Comparator<AppUsage> {
        public AppUsageComparator() {
        }

        // Longest foreground time first
        @Override
        public int compare(AppUsage appUsage, AppUsage appUsage2) {
            return Long.compare(appUsage2.totalTimeInForeground, appUsage.totalTimeInForeground);
        }
    }
}
