/*
 * Checks one slice of junk-path rules against external storage and adds the ones that exist to a
 * shared list. run() loads the valid entries between fromIndex and toIndex from JpDatabase and
 * reports each entry to the listener. It keeps an entry when its wildcard pattern matches
 * something in external storage, or when its plain path exists there. Kept entries are gathered in
 * results and added to data in one step under a class-wide lock, so several tasks can fill the
 * same list.
 */
package app.appdata;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.junk.model.JunkEntryInfo;
import app.junk.util.JunkCleanUtil;
import app.core.ThLogger;

public class JunkPathScanTask implements Runnable {

    static {
        ThLogger.forClass(JunkPathScanTask.class);
    }

    public Context appContext;

    public int fromIndex, toIndex;
    public Set<String> systemIconWhitelist;
    public List<JunkEntryInfo> data;
    /**
     * Buffer for this task alone; only this task touches it until the final merge.
     */
    public List<JunkEntryInfo> results = new ArrayList<>();

    public ScanListener listener;

    public interface ScanListener {

        void onItemScanned(JunkEntryInfo entryInfo);

        boolean isCancelled();
    }

    public JunkPathScanTask(Context context, int startPos, int endPos, Set<String> whitelist, List<JunkEntryInfo> outputList, ScanListener listener) {
        appContext = context.getApplicationContext();
        fromIndex = startPos;
        toIndex = endPos;
        systemIconWhitelist = whitelist;
        data = outputList;
        this.listener = listener;
    }

    @Override
    public void run() {
        JpDatabase db = JpDatabase.getInstance(appContext);
        List<JunkEntryInfo> currentEntrys = db.queryValidItems(fromIndex, toIndex);
        if (currentEntrys == null || currentEntrys.isEmpty()) {
            return;
        }
        for (JunkEntryInfo entryInfo : currentEntrys) {
            // On cancel the loop stops, but the entries kept so far are still merged into data.
            if (listener.isCancelled()) {
                break;
            }
            listener.onItemScanned(entryInfo);
            if (!entryInfo.name.startsWith("/>_<")) {
                String packageName;
                int length = entryInfo.name.indexOf("/", 1);
                if (length >= 0) {
                    packageName = entryInfo.name.substring(1, length).toLowerCase();
                } else {
                    packageName = entryInfo.name.substring(1).toLowerCase();
                }
                systemIconWhitelist.contains(packageName);
            }
            if (JunkCleanUtil.containsWildcard(entryInfo.name)) {
                if (JunkCleanUtil.existsInExternalStorage(entryInfo.name)) {
                    results.add(entryInfo);
                }
            } else {
                File dir = new File(Environment.getExternalStorageDirectory(), entryInfo.name);
                if (dir.exists()) {
                    results.add(entryInfo);
                }
            }
        }
        // The lock is the class object, so every task instance writing to data shares it.
        synchronized (JunkPathScanTask.class) {
            data.addAll(results);
        }
    }
}
