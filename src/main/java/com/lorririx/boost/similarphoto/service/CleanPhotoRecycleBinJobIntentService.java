/*
 * Empties the photo recycle bin as background work. enqueueClean schedules this service, and
 * onHandleWork creates a RecycledPhotoManager if none exists yet, fetches the recycled photos and
 * deletes each photo together with its record. The result for each photo is logged, and a failure
 * does not stop the loop.
 */
package com.lorririx.boost.similarphoto.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.similarphoto.hash.RecycledPhotoManager;
import app.similar.photo.model.RecycledPhoto;
import app.core.ThLogger;
import app.device.PasswordValidator;

import com.lorririx.boost.common.FCJobIntentService;

import java.util.List;

public class CleanPhotoRecycleBinJobIntentService extends FCJobIntentService {

    public static final ThLogger LOG = ThLogger.forClass(CleanPhotoRecycleBinJobIntentService.class);

    public RecycledPhotoManager recycleBinManager;

    public static void enqueueClean(Context context) {
        // The same job id must be passed on every enqueue of this class, as JobIntentService
        // requires, and the intent carries no extras because the job reads no input.
        JobIntentService.enqueueWork(context, CleanPhotoRecycleBinJobIntentService.class, 180907,
                new Intent(context, CleanPhotoRecycleBinJobIntentService.class));
    }

    @Override
    public void onHandleWork(Intent intent) {
        // The manager is created on first use and kept in the field, so later work handled by the
        // same service instance reuses it.
        if (recycleBinManager == null) {
            recycleBinManager = new RecycledPhotoManager(this);
        }
        // 清理回收站中的所有图片
        List<RecycledPhoto> allDeletedPhotos = recycleBinManager.getRecycledPhotos();
        // When PasswordValidator.isEmpty returns true for the list, nothing is deleted and the
        // work ends.
        if (!PasswordValidator.isEmpty(allDeletedPhotos)) {
            for (RecycledPhoto photo : allDeletedPhotos) {
                // A failed deletion is only logged, and the loop moves on to the next photo.
                boolean isDeleted = recycleBinManager.deletePhotoAndRecord(photo);
                if (isDeleted) {
                    LOG.trace("Delete photo succeed, " + photo.toString());
                } else {
                    LOG.error("Delete photo failed, " + photo.toString());
                }
            }
        }
    }
}
