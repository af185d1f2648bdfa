/*
 * Shows the app diary notification when this receiver fires. It returns early on a null intent or
 * when the daily report preference is off, and it shows the notification only on Lollipop MR1 or
 * later with usage access granted.
 */
package com.lorririx.boost.appdiary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.diary.prefs.DiaryPrefs;
import app.boost.helper.ReminderManager;
import app.boost.config.PermissionHelper;
import app.core.ThLogger;

public class AppDiaryNotificationPublisher extends BroadcastReceiver {
	public static final ThLogger LOG = ThLogger.forTag("AppDiaryNotificationPublisher");

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null) {
			return;
		}

		LOG.trace("==> onReceive");
		if(!DiaryPrefs.isDailyReportEnabled(context)) {
			LOG.trace("daily report not enabled");
			return;
		}

		// Both checks must pass, so older platforms and devices without usage access get no
		// notification and no log line.
		if(PermissionHelper.isLollipopMr1OrLater() && PermissionHelper.isUsageGranted(context)) {
			ReminderManager.getInstance(context).showAppDiaryNotification();
		}
	}
}
