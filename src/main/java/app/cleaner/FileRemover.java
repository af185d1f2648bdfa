package app.cleaner;

import android.content.Context;
import android.util.SparseArray;

import com.lorririx.boost.whatsappcleaner.model.RecycledFileGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.boost.config.RecycleBinPaths;
import app.cleaner.recycle.RecycleBinCursor;
import app.cleaner.recycle.RecycleBinDao;
import app.core.ThLogger;
import app.device.PasswordValidator;
import app.scan.model.RecycledFileRecord;

/**
 * The chat-app file recycle bin: moves files into the bin directory under UUID names with a
 * database record each, restores them, deletes them for good and lists them by days left.
 */
public class FileRemover {
    public static final ThLogger LOG = ThLogger.forClass(FileRemover.class);
    /**
     * Files stay this many days in the bin before the clean job deletes them.
     */
    public static final int KEEP_DAYS = 7;

    public final Context appContext;
    public final RecycleBinDao dao;

    public FileRemover(Context context) {
        appContext = context.getApplicationContext();
        dao = new RecycleBinDao(appContext);
    }

    /**
     * Moves the file at path into the bin and records it with its media type. False when the file
     * is missing, can't be moved or the record can't be written.
     */
    public boolean remove(String path, int type) {
        File file = new File(path);
        if (!file.exists()) {
            LOG.error("File does not exist, path: " + path);
            return false;
        }
        String uuid = UUID.randomUUID().toString();
        File binFile = RecycleBinPaths.getWhatsappBinFile(appContext, uuid);
        if (!file.renameTo(binFile)) {
            LOG.error("Fail to move file, " + path + " -> " + binFile.getAbsolutePath());
            return false;
        }
        RecycledFileRecord record = new RecycledFileRecord();
        record.sourcePath = path;
        record.uuid = uuid;
        record.deletedTime = System.currentTimeMillis();
        record.mediaType = type;
        if (dao.insert(record) > 0) {
            return true;
        }
        LOG.error("Fail to insert record to db, " + record);
        return false;
    }

    /**
     * Moves the binned file back to its source path and drops the record. A missing bin file
     * drops the record and gives false; a failed move keeps it.
     */
    public boolean restore(RecycledFileRecord record) {
        File binFile = RecycleBinPaths.getWhatsappBinFile(appContext, record.uuid);
        if (!binFile.exists()) {
            LOG.error("Recycled file does not exist, uuid: " + record.uuid);
            deleteRecord(record);
            return false;
        }
        if (!binFile.renameTo(new File(record.sourcePath))) {
            LOG.error("Fail to restore recycled file, " + binFile.getAbsolutePath() + " -> " + record.sourcePath);
            return false;
        }
        return deleteRecord(record);
    }

    /**
     * Deletes the binned file and its record. A file already gone still has its record dropped.
     */
    public boolean deleteRecycledFile(RecycledFileRecord record) {
        File binFile = RecycleBinPaths.getWhatsappBinFile(appContext, record.uuid);
        if (binFile.exists() && !binFile.delete()) {
            LOG.error("Recycled file delete failed, uuid: " + record.uuid);
            return false;
        }
        return deleteRecord(record);
    }

    /**
     * Records of the last KEEP_DAYS days, grouped by the days left before they expire, fewest
     * days first.
     */
    public List<RecycledFileGroup> getRecycledFileGroups() {
        long now = System.currentTimeMillis();
        SparseArray<List<RecycledFileRecord>> byDaysLeft = new SparseArray<>();
        for (RecycledFileRecord record : readRecords(new RecycleBinCursor(dao.queryDeletedBefore(KEEP_DAYS)))) {
            int daysLeft = KEEP_DAYS - (int) ((now - record.deletedTime) / 86_400_000L);
            List<RecycledFileRecord> records = byDaysLeft.get(daysLeft);
            if (records == null) {
                records = new ArrayList<>();
                byDaysLeft.put(daysLeft, records);
            }
            records.add(record);
        }
        List<RecycledFileGroup> groups = new ArrayList<>();
        for (int days = 1; days <= KEEP_DAYS; days++) {
            List<RecycledFileRecord> records = byDaysLeft.get(days);
            if (!PasswordValidator.isEmpty(records)) {
                groups.add(new RecycledFileGroup(days, records));
            }
        }
        return groups;
    }

    /**
     * Records older than KEEP_DAYS days, which the clean job deletes.
     */
    public List<RecycledFileRecord> getRecycledFiles() {
        return readRecords(new RecycleBinCursor(dao.queryExpired(KEEP_DAYS)));
    }

    public final List<RecycledFileRecord> readRecords(RecycleBinCursor cursor) {
        List<RecycledFileRecord> records = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                records.add(cursor.readItem());
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    public final boolean deleteRecord(RecycledFileRecord record) {
        if (dao.delete(record) > 0) {
            return true;
        }
        LOG.error("Recycled file record delete failed, " + record);
        return false;
    }
}
