/*
 * Fetches the recycled file records from FileRemover in a background job and deletes each one,
 * logging success or failure per record. enqueueCleanJob queues the work under a fixed job id.
 * onHandleWork creates the remover on first use and returns early when isEmpty reports no records.
 */
package com.lorririx.boost.whatsappcleaner.ui.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.cleaner.FileRemover;
import app.scan.model.RecycledFileRecord;
import app.core.ThLogger;
import app.device.PasswordValidator;

import com.lorririx.boost.common.FCJobIntentService;

import java.util.List;

/**
 * Background job that permanently deletes the expired records of the recycle bin, one at a time.
 */
public class CleanFileRecycleBinJobIntentService extends FCJobIntentService {

    public FileRemover recycleBinManager;

        public static final ThLogger LOG = ThLogger.forClass(CleanFileRecycleBinJobIntentService.class);

    public static void enqueueCleanJob(Context context) {
        Intent intent = new Intent(context, CleanFileRecycleBinJobIntentService.class);
        // JobIntentService expects one job id per service class, so every enqueue here uses the
        // same value.
        JobIntentService.enqueueWork(context, CleanFileRecycleBinJobIntentService.class, 191111, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        // Created on the first work item and reused for later items while this service instance
        // lives.
        if (recycleBinManager == null) {
            recycleBinManager = new FileRemover(this);
        }

        List<RecycledFileRecord> recordList = recycleBinManager.getRecycledFiles();
        if (PasswordValidator.isEmpty(recordList)) {
            return;
        }

        for (RecycledFileRecord toDelete : recordList) {
            // A failed deletion is logged and the loop goes on to the next record, so one failure
            // does not stop the rest.
            if (recycleBinManager.deleteRecycledFile(toDelete)) {
                LOG.trace("Delete file succeed, " + toDelete.toString());
            } else {
                LOG.error("Delete file failed, " + toDelete.toString());
            }
        }
    }
}
