/*
 * File helpers for image compression. They refresh the media index after a file changes, move
 * originals into a hidden backup folder under the external cache, and purge backups whose records
 * are older than seven days. The purge reads expired records through the shared ImgCmpRecDataBase
 * DAO, deletes each record's backup file, and then deletes the same records using the same cutoff.
 */
package com.lorririx.boost.imgcompress.othermodel;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import app.permission.util.AppLogger;

import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.imgcompress.dao.ImgCmpRecDataBase;
import com.lorririx.boost.imgcompress.view.ImgCompressingActivity;

import java.io.File;
import java.util.List;

public class FileUtil {
    static {
        /*当前运行设备系统版本号 */
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * 更新媒体库中的文件状态
     *
     * @param context 上下文
     * @param file    文件
     */
    public static void notifyMediaScanner(Context context, File file) {
        // A null context only logs a warning and skips both notifications.
        if (context == null) {
            AppLogger.logWarning("ybc-505_FileUtil", "updateMediaStore context is null");
            return;
        }
        // Two notifications are sent: a direct scan request through MediaScannerConnection, and
        // the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast for the file's URI.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
    }

    /**
     * 清除过期备份文件
     */
    public static void removeExpiredBackups() {

        ImgCmpDao imgCmpDao = ImgCmpRecDataBase.getInstance(MainApplication.getInstance()).getImgCmpDao();
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which fits in an int; the cutoff is the
        // current time minus seven days.
        long since7days = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;
        //删除7天前的记录
        List<ImgCmpDbBean> list = null;
        // A failing query only logs a warning and leaves list null, so the method returns without
        // deleting anything.
        try {
            list = imgCmpDao.getBefore(since7days);
        } catch (Throwable e) {
            AppLogger.logWarning("ybc-505_FileUtil", "removeBackupFile exception:" + e.getMessage());
        }
        if (list == null || list.size() == 0) {
            return;
        }
        File file;
        // Backup files that no longer exist are skipped, and the result of delete is not checked.
        for (ImgCmpDbBean bean : list) {
            file = new File(bean.copyPath);
            if (file.exists()) {
                file.delete();
            }
        }
        // Records are removed with the same cutoff as the query, after their files are gone.
        imgCmpDao.deleteBefore(since7days);
    }

    /**
     * 获取备份目录
     *
     * @return 备份目录
     */
    public static File getBackupDir(ImgCompressingActivity activity) {
        // The folder name starts with a dot, which hides it from many file listings; the folder is
        // created on first use.
        File dir = new File(activity.getExternalCacheDir() + File.separator + ".pmbackup");
        if (!dir.exists()) {
            boolean ret = dir.mkdirs();
            // A failed mkdirs only logs a warning, and the directory is still returned.
            if (!ret) {
                AppLogger.logWarning("ybc-505_FileUtil", "backupFile mkdir error");
            }
        }
        return dir;
    }


    /**
     * 备份文件
     *
     * @param file 需要备份的文件
     * @return 备份的文件
     */
    public static File backupFile(File file, ImgCompressingActivity activity) {
        File backupDir = getBackupDir(activity);
        // The backup keeps the original name plus a suffix, so photo.jpg becomes photo.jpg_backup
        // in the backup folder.
        File backupFile = new File(backupDir, file.getName() + "_backup");

        // The file is moved, not copied: after a successful rename the original path no longer
        // exists. If the rename fails, null is returned.
        if (!file.renameTo(backupFile)) {
            AppLogger.logWarning("ybc-505_FileUtil", "backupFile rename error");
            return null;
        }
        return backupFile;
    }
}
