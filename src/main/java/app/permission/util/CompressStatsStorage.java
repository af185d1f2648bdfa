/*
 * Holds a grouped media listing (GroupItem) and a data path in static fields, and counts the
 * images waiting under its "Camera" and "Screenshots" groups. setDataProvider stores a listing and
 * at once writes that count to preferences under "result_rcmd_imagecompress_count".
 * updateDataProvider stores a listing without reporting. removePendingPath drops one path from
 * pendingPaths and from the first group holding it. Counting and removal synchronize on the
 * singleton instance, but the setters assign without that lock.
 */
package app.permission.util;

import com.lorririx.boost.imgcompress.othermodel.DocumentInfo;
import com.lorririx.boost.imgcompress.othermodel.FileGroup;
import com.lorririx.boost.imgcompress.othermodel.GroupItem;

import java.util.ArrayList;
import java.util.HashMap;

public class CompressStatsStorage {
    /**
     * All state is static, so getInstance and any directly created instance read and write the
     * same fields.
     */
    public static CompressStatsStorage instance = null;
    public static GroupItem dataProvider = null;
    public static String dataPath = null;
    public static ArrayList<String> pendingPaths = null;

    public static CompressStatsStorage getInstance() {
        if (instance == null) {
            instance = new CompressStatsStorage();
        }
        return instance;
    }

    /**
     * Returns the Camera item count plus the Screenshots item count, so 5 camera images and 3
     * screenshots give 8. A missing or empty map gives 0, and any exception thrown while counting
     * also gives 0.
     */
    public static int countPendingImages() {
        try {
            synchronized (getInstance()) {
                if (dataProvider == null || dataProvider.getInfoMap() == null || dataProvider.getInfoMap().size() == 0) {
                    return 0;
                }
                int imageCount = 0;
                // totalSize, studentFs and todayHasShot feed only the verbose log below; they
                // never change the returned count.
                long totalSize = 0;

                HashMap<String, FileGroup> infoMap = dataProvider.getInfoMap();
                FileGroup fileGroup = infoMap.get("Camera");
                if (null != fileGroup && null != fileGroup.getItems()) {
                    imageCount += fileGroup.getItems().size();
                    for (DocumentInfo documentInfo : fileGroup.getItems()) {
                        totalSize = totalSize + documentInfo.getSize();
                    }
                }

                int studentFs = 0;
                boolean todayHasShot = false;
                fileGroup = infoMap.get("Screenshots");
                if (null != fileGroup && null != fileGroup.getItems()) {
                    studentFs = fileGroup.getItems().size();
                    imageCount += fileGroup.getItems().size();
                    for (DocumentInfo screenshotInfo : fileGroup.getItems()) {
                        totalSize = totalSize + screenshotInfo.getSize();
                        // todayHasShot becomes true if at least one screenshot's modify time falls
                        // on the current day, as DateUtils.isSameDay decides.
                        if (DateUtils.isSameDay(screenshotInfo.getModifyTime())) {
                            todayHasShot = true;
                        }
                    }
                }

                AppLogger.logVerbose("DocumentDataStorage", "fileNum = " + imageCount + " mTotalFileSize = " + totalSize + " shotFileNum = " + studentFs + " todayHasShot = " + todayHasShot, new Object[0]);

                return imageCount;
            }
        } catch (Exception ex) {
            //ignore
        }
        return 0;
    }

    /**
     * The path leaves pendingPaths even when the listing is empty. Camera is searched first, and a
     * match there returns before Screenshots is checked. Only the first matching entry is removed.
     * A null shotPath throws inside the loop, and the exception is caught and printed.
     */
    public void removePendingPath(String shotPath) {
        try {
            synchronized (getInstance()) {
                if (pendingPaths != null) {
                    pendingPaths.remove(shotPath);
                }
                if (dataProvider == null || dataProvider.getInfoMap() == null || dataProvider.getInfoMap().size() == 0) {
                    return;
                }
                DocumentInfo item = null;
                boolean find = false;
                HashMap<String, FileGroup> dataProviderInfoMap = dataProvider.getInfoMap();
                FileGroup fileGroup = dataProviderInfoMap.get("Camera");
                if (null != fileGroup && null != fileGroup.getItems()) {
                    // The match is only remembered here and removed after the loop, so the list is
                    // not changed while it is being iterated.
                    for (DocumentInfo documentInfo : fileGroup.getItems()) {
                        if (shotPath.equals(documentInfo.getPath())) {
                            find = true;
                            item = documentInfo;
                            break;
                        }
                    }
                    if (find) {
                        fileGroup.getItems().remove(item);
                        return;
                    }
                }
                fileGroup = dataProviderInfoMap.get("Screenshots");
                if (null != fileGroup && null != fileGroup.getItems()) {
                    for (DocumentInfo documentInfo : fileGroup.getItems()) {
                        if (shotPath.equals(documentInfo.getPath())) {
                            item = documentInfo;
                            find = true;
                            break;
                        }
                    }
                    if (find) {
                        fileGroup.getItems().remove(item);
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setDataProvider(GroupItem provider) {
        dataProvider = provider;
        // Reporting on every set keeps the stored preference in step with the provider just
        // assigned.
        reportImageCount();
    }

    public void setDataPath(String path) {
        dataPath = path;
    }

    /**
     * Unlike setDataProvider, this writes no count to preferences, so the stored value keeps the
     * previous report.
     */
    public void updateDataProvider(GroupItem provider) {
        dataProvider = provider;
    }

    public String getDataPath() {
        return dataPath;
    }

    public GroupItem getDataProvider() {
        return dataProvider;
    }

    public final void reportImageCount() {
        // countPendingImages returns 0 on any failure, so a failed count is stored as 0.
        PrefsManager.getInstance().putInt("result_rcmd_imagecompress_count", countPendingImages());
    }
}
