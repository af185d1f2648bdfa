/*
 * Queues background work that asks ReminderManager to send a random reminder; the intent carries
 * no extras and onHandleWork ignores it.
 */
package com.lorririx.boost.main.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.boost.helper.ReminderManager;

import com.lorririx.boost.common.FCJobIntentService;

public class NotificationReminderJobIntentService extends FCJobIntentService {
    public static void enqueue(Context context) {
        Intent intent = new Intent(context, NotificationReminderJobIntentService.class);

        // JobIntentService expects one fixed job id per service class across calls.
        int jobId = 180908;
        JobIntentService.enqueueWork(context, NotificationReminderJobIntentService.class, jobId, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        ReminderManager.getInstance(this).sendRandomRemind();
    }
}
