/*
 * Finds storage roots, the primary external storage plus any removable card, by trying several
 * sources in turn and caching the result. findAllExternalStorage adds Environment's external
 * storage directory when it is not null. It then probes getExternalFilesDirs, the StorageManager
 * volume list via reflection, the SECONDARY_STORAGE variable, the mount command's output and
 * finally vold.fstab, returning as soon as one source has added a new path. Each candidate must
 * pass isValidStoragePath and a set check that drops duplicates. getStorageList wraps the search
 * in a class-level lock and keeps a static copy of the last result.
 */
package app.foreground;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.core.AppContext;
import app.core.ThLogger;
import app.storage.StoragePath;
import app.storage.StorageType;

public class StorageUtils {

    public final static ThLogger log = ThLogger.forTag("StorageUtils");

    /**
     * Enables the mount-command probe on API 21 and later, where findAllExternalStorage otherwise
     * skips it.
     */
    public static boolean useMountCommand = false;

    /**
     * Last search result; read and replaced only under the StorageUtils.class lock in
     * getStorageList, and callers always receive a copy.
     */
    public static List<StoragePath> cachedStorages;

    /**
     * Calls getVolumeList and the StorageVolume getters reflectively and returns the path of the
     * first volume whose removable flag equals isRemovable. Example: with a non-removable internal
     * volume and a removable card, passing true returns the card's path. It returns null when
     * nothing matches or any reflective step fails.
     */
    public static String getVolumePath(Context context, boolean isRemovable) {
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovableMtd = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(mStorageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovableMtd.invoke(storageVolumeElement);
                if (isRemovable == removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            log.warn(e);
        } catch (IllegalAccessException e) {
            log.warn(e);
        } catch (NoSuchMethodException e) {
            log.warn(e);
        } catch (InvocationTargetException e) {
            log.warn(e);
        }
        return null;
    }
    
    /**
     * Runs "mount" with stderr merged into stdout and reads all of its output before waiting for
     * exit; any failure returns the empty list, never null.
     */
    public static List<String> getMountedSdcardPaths()
    {
        final StringBuilder output = new StringBuilder();
        List<String> ret = new ArrayList<String>();
        try {
            final Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
            final InputStream is = process.getInputStream();
            final byte[] buffer = new byte[1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                output.append(new String(buffer, 0, n));
            }
            is.close();
            process.waitFor();
        } catch (final Exception e) {
        	log.error(e.getMessage(), e);
            return ret;
        }
        for (String line : output.toString().split("\n")) {
            // Lines mentioning "asec", in any case, are skipped before the filesystem match.
            if (line.toLowerCase(Locale.US).contains("asec"))
            {
                continue;
            }
            // 匹配由 vold 挂载且可读写的常见文件系统
            if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*"))
            {
                // Example: "/dev/block/vold/x /mnt/media_rw/sdcard1 vfat rw" splits on spaces; the
                // device token is dropped for containing "vold", "vfat" and "rw" do not start with
                // "/", and "/mnt/media_rw/sdcard1" is kept once.
                final String[] lineElements = line.split(" ");
                for (String element : lineElements) {
                    if (element.startsWith("/") && !element.toLowerCase(Locale.US).contains("vold")
                            && !ret.contains(element)) {
                        ret.add(element);
                    }
                }
            }
        }
        return ret;
    }
    
    /**
     * Get a list of external SD card paths.
     * 
     * If the file doesn't exist or can't be read, will return null.
     * 
     * Android system file path: /system/etc/vold.fstab
     * 
     * @return A list of external SD card paths.
     */
    public static List<String> getVoldFstabSdcardPaths() {

        File file = new File("/system/etc/vold.fstab");
        if (!file.exists()) {
            return null;
        }
        
        FileReader fr = null;
        BufferedReader br = null;
        List<String> retList = null;
        try {
            fr = new FileReader("/system/etc/vold.fstab");
            br = new BufferedReader(fr);
            retList = new ArrayList<String>();

            // Example: "dev_mount sdcard /mnt/sdcard auto /devices/x" gives the mount path
            // "/mnt/sdcard" from token 2. At least five tokens are required; splitting on a single
            // space means repeated spaces create empty tokens and shift the positions.
            while (br.ready()) {
                String line = br.readLine().trim();
                if (line.startsWith("dev_mount")) {
                    String[] tokens = line.split(" ");
                    if (tokens.length >= 5) {
                        if (tokens[0].equals("dev_mount")
                                && (tokens[1].equals("sdcard") || tokens[1].equals("ext_card"))) {
                            String mountPath = tokens[2];
                            retList.add(mountPath);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            // Any error discards partial results and returns null, unlike an empty list, which
            // means the file was read but no line matched.
            retList = null;
        } finally {
            IoUtils.closeQuietly(fr);
            IoUtils.closeQuietly(br);
        }
        
        return retList;
    }

    /**
     * Relative suffix without a leading slash, used as the search key inside absolute
     * external-files paths.
     */
    public static String getAndroidDataFilesPath(String packageName) {
        return "Android/data/" + packageName + "/files";
    }
    
    /**
     * 通过 getExternalFilesDirs() 获取各存储设备的根路径，即去掉 Android/data/<package name>/files 后缀后的部分
     */
    public static List<String> getExternalFileDirsStorages() {
        log.debug("getAllExternalStoragesByExternalFileDirs");
        // Returns null when no app context is available or the platform is older than KitKat.
        if(AppContext.getContext() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }

        try {
            File[] files = ContextCompat.getExternalFilesDirs(AppContext.getContext(), null);
            // An empty array falls through to return null rather than an empty list; any exception
            // also ends in null.
            if (files.length > 0) {
                List<String> listOfAllExternalDirs = new ArrayList<>();
                for (File file : files) {
                    log.debug("getAllExternalStoragesByExternalFileDirs, file:" + file);
                    if (file == null) {
                        continue;
                    }
                    String fileAbsolutePath = file.getAbsolutePath();
                    int androidDataIndex = fileAbsolutePath.indexOf(getAndroidDataFilesPath(AppContext.getContext().getPackageName()));
                    // Index 0 is rejected, and substring also drops the slash before the suffix.
                    // For example, "/storage/emulated/0/Android/data/com.example/files" becomes
                    // "/storage/emulated/0". A null entry (an unavailable volume) is skipped.
                    if (androidDataIndex > 0) {
                        String externalFilesDirStr = fileAbsolutePath.substring(0, androidDataIndex - 1);
                        listOfAllExternalDirs.add(externalFilesDirStr);
                    }
                }
                return listOfAllExternalDirs;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * The whole lookup holds the class lock, so concurrent callers never search at the same time.
     * With byCache and a cache present, a copy is returned; otherwise the search reruns and the
     * cache is replaced with a copy. The inner synchronized re-enters the same monitor.
     */
    public static ArrayList<StoragePath> getStorageList(boolean byCache) {
        synchronized (StorageUtils.class) {
            if (byCache && cachedStorages != null) {
                synchronized (StorageUtils.class) {
                    return new ArrayList<StoragePath>(cachedStorages);
                }
            }
            ArrayList<StoragePath> storages = findAllExternalStorage();
            cachedStorages = new ArrayList<StoragePath>(storages);
            return storages;
        }
    }

    public static ArrayList<StoragePath> getCachedStorageList() {
        return getStorageList(true);
    }

    /**
     * oldSize is taken after the primary storage, so each later "newSize > oldSize" asks whether
     * any step so far added a card. Example: primary "/storage/emulated/0" gives size 1;
     * getExternalFilesDirs yields that root again (skipped) and "/storage/card" (added), so size 2
     * is greater than 1 and the list returns.
     */
    public static ArrayList<StoragePath> findAllExternalStorage() {
        log.debug("==> findAllExternalStorage");
        ArrayList<StoragePath> pathList = new ArrayList<StoragePath>();
        Set<String> pathSet = new HashSet<String>();

        File mountDir = Environment.getExternalStorageDirectory();
        if (mountDir != null) {
            log.debug("Add device storage: " + mountDir.getAbsolutePath());
            pathList.add(new StoragePath(StorageType.ExternalStorage, mountDir.getAbsolutePath()));
            pathSet.add(mountDir.getAbsolutePath());
        }else{
            log.debug("Device storage is null");
        }

        int oldSize = 0;
        int newSize = 0;

        // 1 get sdcard by get StorageList from Android API 19 if it support
        log.debug("Get sdcard from ExternalFileDir");
        oldSize = pathList.size();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            List<String> storagePathList = getExternalFileDirsStorages();
            if (storagePathList != null && storagePathList.size() > 0) {
                for (String storagePath : storagePathList) {
                    if (isValidStoragePath(storagePath)
                            && !pathSet.contains(storagePath)) {
                        log.debug("Add sdcard by Android ExternalFileDirs: " + storagePath);
                        pathList.add(new StoragePath(StorageType.SdCard, storagePath));
                        pathSet.add(storagePath);
                    }
                }
            }

            newSize = pathList.size();
            // if find SdCard, return
            if (newSize > oldSize) {
                return pathList;
            }
        }

        // 2 get sdcard by StorageManager
        String storageManagerPath = StorageUtils.getVolumePath(AppContext.getContext(), true);
        log.debug("Get sdcard by StorageManager:" + storageManagerPath);
        if (isValidStoragePath(storageManagerPath) && !pathSet.contains(storageManagerPath)) {
            log.debug("Add sdcard by StorageManager:" + storageManagerPath);
            pathList.add(new StoragePath(StorageType.SdCard, storageManagerPath));
            pathSet.add(storageManagerPath);
        }
        
        // if find SdCard, return
        newSize = pathList.size();
        if (newSize > oldSize) {
            return pathList;
        }
        
        // 3 get sdcard by system env: SECONDARY_STORAGE
        String env_storage = System.getenv("SECONDARY_STORAGE");
        log.debug("get storage by SECONDARY_STORAGE: " + env_storage);
        if (isValidStoragePath(env_storage) && !pathSet.contains(env_storage)) {
            log.debug("Add sdcard by SECONDARY_STORAGE:" + env_storage);
            pathList.add(new StoragePath(StorageType.SdCard, env_storage));
            pathSet.add(env_storage);
        }
        // if find SdCard, return
        newSize = pathList.size();
        if (newSize > oldSize) {
            return pathList;
        }

        // 4 get sdcard by command
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || useMountCommand) {
            log.debug("Get sdcard from Command");
            List<String> commandPathList = getMountedSdcardPaths();
            if (commandPathList != null) {
                for (String commandPath : commandPathList) {
                    if (isValidStoragePath(commandPath) && !pathSet.contains(commandPath)) {
                        log.debug("Add sdcard by Command: " + commandPath);
                        pathList.add(new StoragePath(StorageType.SdCard, commandPath));
                        pathSet.add(commandPath);
                    }
                }
            }
            // if find SdCard, return
            newSize = pathList.size();
            if (newSize > oldSize) {
                return pathList;
            }
        }

        // 5 get sdcard by read '/system/etc/vold.fstab'

        log.debug("Get sdcard from File");

        // Last resort: whatever has been gathered is returned even if no card was found, which may
        // be just the primary storage or an empty list.
        List<String> fileIoPathList = getVoldFstabSdcardPaths();
        if (fileIoPathList != null) {
            for (String fileIoPath : fileIoPathList) {
                if (isValidStoragePath(fileIoPath) && !pathSet.contains(fileIoPath)) {
                    log.debug("Add sdcard by file: " + fileIoPath);
                    pathList.add(new StoragePath(StorageType.SdCard, fileIoPath));
                    pathSet.add(fileIoPath);
                }
            }
        }
        
        return pathList;
    }

    /**
     * Check if the storage path is exist and valid.
     * 
     * Check storage path exist and the total storage size is greater then 0.
     * 
     * @param storagePath
     * @return Is the storage path exist and available.
     */
    public static boolean isValidStoragePath(String storagePath) {
        
        // A path counts only when it exists and StorageStats reports a total size above zero; a
        // null stats result counts as invalid.
        if(storagePath == null) {
            return false;
        }
        
        File file = new File(storagePath);
        if (file.exists()) {
            StorageStats.StorageStatsResult statsResult = StorageStats.getStorageInfo(storagePath);
            if (statsResult != null && statsResult.totalSpace > 0) {
                log.debug("SdcardPath: " + storagePath + " exist.");
                return true;
            }

            log.debug(storagePath + " total size is 0. Not set it as storage.");
        } else {
            log.debug(storagePath + " doesn't exist. Not set it as storage.");
        }

        return false;
    }
}
