package app.junk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import app.appdata.ScanCallback;
import app.core.ThLogger;
import app.device.PasswordValidator;
import app.foreground.StorageStats;
import app.foreground.AppUtils.PackageMeta;
import app.junk.model.NameSizePair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.junkclean.model.junkItem.ApkJunkItem;
import com.superstorm.cleanmaster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Static helpers for junk scanning. In path patterns, a segment prefixed with ">_<" is a regular
 * expression.
 */
public class JunkCleanUtil {
    public static final ThLogger LOG = ThLogger.forClass(JunkCleanUtil.class);

    public JunkCleanUtil() {
        // Static-only class; construction always throws.
        throw new IllegalStateException("JunkCleanUtil should not be instantiated");
    }

    // Segments starting with ">_<" are regex patterns and kept alone; plain segments are joined into one path.
    public static List<String> splitPath(String path) {
        String[] splits = path.split("/");
        List<String> names = new ArrayList<>(splits.length);
        StringBuilder regexName = null;
        for (int i = 0, splitsLength = splits.length; i < splitsLength; i++) {
            String s = splits[i];
            // Empty segments from leading or doubled slashes are skipped.
            if (s.length() > 0) {
                // Flush any plain run first, so the output keeps the input order.
                if (s.startsWith(">_<")) {
                    if (!PasswordValidator.isEmpty(regexName)) {
                        names.add(regexName.toString());
                        regexName = null;
                    }
                    names.add(s);
                } else {
                    if (regexName == null) {
                        regexName = new StringBuilder();
                    }
                    regexName.append(s);
                    regexName.append(File.separator);
                }
                // String.split drops trailing empty strings, so the last element is non-empty and
                // this flush always runs for a trailing plain run.
                if (i == splitsLength - 1 && !PasswordValidator.isEmpty(regexName)) {
                    names.add(regexName.toString());
                }
            }
        }
        return names;
    }

    public static boolean containsWildcard(String path) {
        return path.contains(">_<");
    }

    public static boolean existsInExternalStorage(String rpath) {
        try {
            // Index -1 means no segment is consumed yet; the first ++index reads element 0.
            return JunkCleanUtil.matchPath(Environment.getExternalStorageDirectory(),
                    JunkCleanUtil.splitPath(rpath), -1);
        } catch (PatternSyntaxException e) {
            // A malformed regex segment is logged and reported, and counts as "not present".
            LOG.error(e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Codes 0, 1 and 2 are the values getApkState returns; -1 is shown as broken. Any other value
     * is logged and shown as not installed.
     */
    public static String getApkStateText(Context context, ApkJunkItem item) {
        if (item.versionCode == -1) {
            return context.getString(R.string.broken);
        } else if (item.versionCode == 0) {
            return context.getString(R.string.installed);
        } else if (item.versionCode == 1) {
            return context.getString(R.string.not_installed);
        } else if (item.versionCode == 2) {
            return context.getString(R.string.new_version);
        } else {
            LOG.error("Unknown Apkjunkitem state, state: " + item.versionCode);
            return context.getString(R.string.not_installed);
        }
    }

    /**
     * Returns 1 if there is no PackageManager or the package is not installed. Returns 2 only if
     * the APK's versionCode is positive and higher than the installed one; otherwise it returns 0.
     */
    public static int getApkState(Context context, PackageMeta apkInfo) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return 1;
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(apkInfo.packageName, 0);
            if (apkInfo.versionCode > 0 && apkInfo.versionCode > packageInfo.versionCode) {
                return 2;
            } else {
                return 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * Unlike existsInExternalStorage, this does not catch PatternSyntaxException, so a bad regex
     * segment propagates to the caller.
     */
    public static List<String> findPaths(String path) {
        List<String> names = new ArrayList<>();
        File file = Environment.getExternalStorageDirectory();
        collectPaths(file, splitPath(path), -1, names);
        return names;
    }

    /**
     * index is the last consumed segment. Once every segment is consumed and the file exists, the
     * result is true.
     */
    public static boolean matchPath(File file, List<String> dirs, int index) {
        if (!file.exists()) {
            return false;
        }
        if (index >= dirs.size() - 1) {
            return true;
        }
        String name = dirs.get(++index);
        if (!name.startsWith(">_<")) {
            // A plain element may hold several levels such as "a/b/", which new File resolves in
            // one step.
            return matchPath(new File(file, name), dirs, index);
        }
        // Pattern.matches needs the whole child name to match. For example, "x.*" matches "xcache"
        // but not "cache_x".
        name = name.replace(">_<", "");
        if (file.isDirectory()) {
            File[] subfiles = file.listFiles();
            if (subfiles != null && subfiles.length > 0) {
                for (File subfile : subfiles) {
                    // The pattern is recompiled for every child.
                    if (java.util.regex.Pattern.matches(name, subfile.getName())
                            && matchPath(subfile, dirs, index)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same walk as matchPath, but every matching child is followed. Absolute paths of full matches
     * are appended to names in listing order.
     */
    public static void collectPaths(File file, List<String> dirs, int index,
                                    List<String> names) {
        if (!file.exists()) {
            return;
        }
        // An empty segment list adds the start directory itself.
        if (index >= dirs.size() - 1) {
            names.add(file.getAbsolutePath());
            return;
        }
        String name = dirs.get(++index);
        if (containsWildcard(name)) {
            name = name.replace(">_<", "");
            if (file.isDirectory()) {
                File[] subfiles = file.listFiles();
                if (subfiles != null && subfiles.length > 0) {
                    for (File subfile : subfiles) {
                        if (java.util.regex.Pattern.matches(name, subfile.getName())) {
                            collectPaths(subfile, dirs, index, names);
                        }
                    }
                }
            }
        } else {
            collectPaths(new File(file, name), dirs, index, names);
        }
    }

    /**
     * Scans the entries of the external storage root, which count as level 0.
     */
    public static void scanFiles(String suffix, ScanCallback callback) {
        File file = Environment.getExternalStorageDirectory();
        File[] subfiles = file.listFiles();
        final int level = 0;
        JunkCleanUtil.scanDirectory(subfiles, suffix, callback, level);
    }

    // Searches at most three directory levels deep.
    public static void scanDirectory(final File[] subfiles, String suffix,
                                     ScanCallback callback, int level) {
        // Levels 0 to 2 are scanned. For example, root/a/b/x.apk is reported, but root/a/b/c/x.apk
        // is not. A null listing, as for an unreadable directory, is skipped.
        if (level >= 3 || subfiles == null || subfiles.length <= 0) {
            return;
        }
        for (File subfile : subfiles) {
            // Cancellation is checked before each entry. Nested calls share the callback, so every
            // level stops.
            if (callback.isCancelled()) {
                break;
            }
            if (subfile.isDirectory()) {
                scanDirectory(subfile.listFiles(), suffix, callback, level + 1);
            } else {
                String name = subfile.getName();
                // Suffix matching is case-sensitive.
                if (name.endsWith(suffix)) {
                    NameSizePair nameSizePair = new NameSizePair(subfile.getAbsolutePath(), subfile.length());
                    LOG.trace("path: " + subfile.getAbsolutePath());
                    callback.onResult(nameSizePair);
                }
            }
        }
    }

    /**
     * A null or missing file is a no-op. Failures are only logged, never thrown.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            boolean r = StorageStats.deleteRecursively(file);
            if (!r) {
                LOG.error("Fail to delete dir, path: " + file.getAbsolutePath());
            }
        } else {
            boolean r = file.delete();
            if (!r) {
                LOG.error("Fail to delete file, path: " + file.getAbsolutePath());
            }
        }
    }

    /**
     * Deletes only direct children, with no recursion.
     */
    public static void clearDirectory(File file) {
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        for (File subfile : file.listFiles()) {
            // File.delete fails on a non-empty subdirectory. That subdirectory stays in place and
            // the failure is logged.
            boolean r = subfile.delete();
            if (!r) {
                LOG.error("Fail to delete file, path: " + subfile.getAbsolutePath());
            }
        }
    }
}
