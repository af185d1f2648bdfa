package app.cleaner;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateUtils;

import com.lorririx.boost.whatsappcleaner.model.JunkGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.ThLogger;
import app.scan.model.FileGroup;
import app.scan.model.JunkFile;
import app.scan.model.ScanResult;

/**
 * Finds the chat app's files on external storage, one FileGroup per type: 1 video, 2 image,
 * 3 voice note, 4 audio, 5 document, 6 junk files (trash, shared cache, wallpaper backups).
 */
public class CleanerManager {
    public static final ThLogger LOG = ThLogger.forClass(CleanerManager.class);
    /**
     * The app's folders relative to external storage: the old location and the one used since
     * Android 11.
     */
    public static final String[] ROOTS = {"WhatsApp", "Android/media/com.whatsapp/WhatsApp"};
    /**
     * The folders of each type, relative to a root; the index is the type.
     */
    public static final String[][] TYPE_FOLDERS = {
            {},
            {"Media/WhatsApp Video"},
            {"Media/WhatsApp Images"},
            {"Media/WhatsApp Voice Notes"},
            {"Media/WhatsApp Audio"},
            {"Media/WhatsApp Documents"},
            {".trash", ".Shared", "Media/wallpaper", "Backups/wallpaper.bkup"}
    };

    public static volatile CleanerManager instance;

    public final Context appContext;

    public CleanerManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static CleanerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanerManager.class) {
                if (instance == null) {
                    instance = new CleanerManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Walks the folders of every type; each group holds its files newest first and their total
     * size.
     */
    public ScanResult getStats() {
        File storage = Environment.getExternalStorageDirectory();
        List<FileGroup> groups = new ArrayList<>();
        long totalSize = 0;
        for (int type = 1; type < TYPE_FOLDERS.length; type++) {
            List<JunkFile> files = new ArrayList<>();
            for (String root : ROOTS) {
                for (String folder : TYPE_FOLDERS[type]) {
                    collectFiles(new File(storage, root + "/" + folder), type, files);
                }
            }
            Collections.sort(files);
            long groupSize = 0;
            for (JunkFile file : files) {
                groupSize += file.getSize();
            }
            groups.add(new FileGroup(type, files, groupSize));
            totalSize += groupSize;
        }
        LOG.trace("Scanned " + groups.size() + " groups, size: " + totalSize);
        return new ScanResult(groups, totalSize);
    }

    /**
     * Groups the files by the month they were last modified, newest month first, keeping the
     * order of the list inside each group.
     */
    public List<JunkGroup> groupFiles(List<JunkFile> files) {
        List<JunkFile> sorted = new ArrayList<>(files);
        Collections.sort(sorted, new Comparator<JunkFile>() {
            @Override
            public int compare(JunkFile a, JunkFile b) {
                return Long.compare(monthIndex(b.getModifiedTime()), monthIndex(a.getModifiedTime()));
            }
        });
        Map<String, List<JunkFile>> byMonth = new LinkedHashMap<>();
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR;
        for (JunkFile file : sorted) {
            String month = DateUtils.formatDateTime(appContext, file.getModifiedTime(), flags);
            List<JunkFile> monthFiles = byMonth.get(month);
            if (monthFiles == null) {
                monthFiles = new ArrayList<>();
                byMonth.put(month, monthFiles);
            }
            monthFiles.add(file);
        }
        List<JunkGroup> groups = new ArrayList<>();
        for (Map.Entry<String, List<JunkFile>> entry : byMonth.entrySet()) {
            groups.add(new JunkGroup(entry.getKey(), entry.getValue()));
        }
        return groups;
    }

    private static long monthIndex(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) * 12L + calendar.get(Calendar.MONTH);
    }

    /**
     * Adds every file below dir (or dir itself when it is a file), skipping .nomedia markers.
     */
    public final void collectFiles(File dir, int type, List<JunkFile> out) {
        if (dir.isFile()) {
            out.add(new JunkFile(dir, type, dir.getAbsolutePath(), dir.getName(), dir.length(), dir.lastModified()));
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory() || !".nomedia".equals(child.getName())) {
                collectFiles(child, type, out);
            }
        }
    }
}
