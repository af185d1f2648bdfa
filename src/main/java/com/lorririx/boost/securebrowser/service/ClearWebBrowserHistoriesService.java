/*
 * Background job that prunes the secure browser's history and the favicons tied to it. Callers
 * enqueue work through start, and onHandleWork then takes one of two paths. When the clear_all
 * extra is true it wipes every history row and both favicon cache directories. Otherwise it runs
 * two passes: it removes rows older than a fixed age, then takes the visit time of the last row of
 * a 2000-row recent query and removes rows older than that. Both passes hand their cursors to
 * deleteHistoryRows, which deletes row by row and drops a host's favicon once no rows for that
 * host remain.
 */
package com.lorririx.boost.securebrowser.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.core.app.JobIntentService;
import androidx.core.app.ThinkJobIntentService;

import app.bookmark.favicon.FavIconController;
import app.browser.data.BrowserHistoryDao;
import app.core.ThLogger;

public class ClearWebBrowserHistoriesService extends ThinkJobIntentService {
    public static final ThLogger logger = ThLogger.forClass(ClearWebBrowserHistoriesService.class);

    /**
     * Every call uses job id 1009 with this class, and the given intent reaches onHandleWork as
     * its argument.
     */
    public static void start(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, ClearWebBrowserHistoriesService.class, 1009, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        // A missing extra counts as false, so an intent without it runs the age and count pruning
        // instead of the full wipe.
        boolean clearAll = intent.getBooleanExtra("clear_all", false);
        if (clearAll) {
            int rows = new BrowserHistoryDao(this).clearAll();
            logger.debug("Browsing history cleared, rows: " + rows);

            logger.debug("Clear all fav icons");
            FavIconController.getInstance().clearFallbackCacheDir(this);
            FavIconController.getInstance().clearCacheDir(this);

            return;
        }

        // Only the regular cache directory is cleared on this path; the fallback cache directory
        // is cleared only by the full wipe above.
        FavIconController.getInstance().clearCacheDir(this);

        // 清除超过 60 天的记录
        BrowserHistoryDao browserHistoryDao = new BrowserHistoryDao(this);
        long timeThreshold;

        Cursor cursor;
        try {
            // 5184000000 ms is 60 × 86,400,000 ms, so the cutoff handed to queryOlderThan is the
            // current time minus sixty days.
            timeThreshold = System.currentTimeMillis() - 5184000000L;
            cursor = browserHistoryDao.queryOlderThan(new String[]{"_id", "host"}, timeThreshold);
        } catch (Throwable e) {
            // Errors are ignored and the rest of the cleanup is skipped
            return;
        }
        if (cursor != null) {
            try {
                logger.debug("Delete browser histories too early, timeThreshold: " + timeThreshold + ", rows: " + cursor.getCount());
                deleteHistoryRows(cursor);
            } catch (Throwable e) {
                // If deleting fails, the cursor is closed and the method returns, so the 2000-row
                // cap pass is skipped.
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    return;
                }
                return;
            }
        }

        // 再确保消除数量超过 2000 的数据
        try {
            // After a successful first pass the cursor is still open, so it is closed here before
            // the variable is reused for the recent query.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            try {
                cursor = browserHistoryDao.queryRecent(new String[]{"last_visit_time_utc"}, 2000L);
                // An empty recent query makes moveToLast return false and nothing more is deleted;
                // otherwise the last row's visit time becomes the cutoff for the second delete.
                if (cursor != null && cursor.moveToLast()) {
                    timeThreshold = cursor.getLong(cursor.getColumnIndex("last_visit_time_utc"));
                    logger.debug("Delete browser histories too many, keptRows: 2000, timeThreshold: " + timeThreshold);

                    Cursor olderRows = browserHistoryDao.queryOlderThan(new String[]{"_id", "host"}, timeThreshold);
                    if (olderRows != null) {
                        logger.debug("Delete browser histories too early, timeThreshold: " + timeThreshold + ", rows: " + olderRows.getCount());
                        deleteHistoryRows(olderRows);
                    }
                    if (olderRows != null) {
                        olderRows.close();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            // Errors are ignored
        }
    }

    /**
     * Expects a cursor with _id and host columns; an empty cursor deletes nothing. Each row is
     * deleted before its host is counted, so the count only sees rows that remain, and the host's
     * favicon goes as soon as that count reaches zero.
     */
    public final void deleteHistoryRows(Cursor cursor) {
        BrowserHistoryDao browserHistoryDao = new BrowserHistoryDao(this);
        if (cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex("_id");
            int urlHostColumn = cursor.getColumnIndex("host");
            do {
                long id = cursor.getLong(idColumn);
                String urlHost = cursor.getString(urlHostColumn);
                browserHistoryDao.deleteById(id);

                // 如果要删除 host 已经没有记录了，则也顺便清除其对应的 favicon
                boolean isAnyHistoriesExist = browserHistoryDao.countByHost(urlHost) > 0;
                if (!isAnyHistoriesExist) {
                    logger.trace("Delete fav icon, urlHost: " + urlHost);
                    FavIconController.getInstance().deleteFavIcon(this, urlHost);
                }
            } while (cursor.moveToNext());
        }
    }
}
