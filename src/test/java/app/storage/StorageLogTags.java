package app.storage;

import app.alvavel.hash.RecycledPhotoManager;
import app.alvavel.hash.SimilarPhotosFinder;
import app.boost.config.MediaScanUtils;
import app.boost.config.RecycleBinPaths;
import app.core.TaskScheduler;
import app.core.ThLogger;
import app.duplicate.clean.DuplicateCleanTask;
import app.duplicate.scan.DuplicateScanner;
import app.elvifen.FileManager;
import app.elvifen.scan.DeleteFilesTask;
import app.elvifen.scan.FileScanTask;
import app.emptyfolder.scan.EmptyFolderScanner;
import app.emptyfolder.scan.task.ScanTask;
import app.eventbus.BitmapUtils;
import com.lorririx.boost.alvavel.service.CleanPhotoRecycleBinJobIntentService;

/**
 * Registers the log tags of the storage cleaners (their entries of LogTagRegistry and
 * ClassNameRegistry), as the app does when it starts; an unregistered class gets no logger.
 */
public final class StorageLogTags {
    public static void register() {
        ThLogger.registerTag(TaskScheduler.class, "33071D013E0326080003303E141D142A17013C1202081D");
        ThLogger.registerTag(FileManager.class, "25060822360B13142C000A2B15190B030A16");
        ThLogger.registerTag(DeleteFilesTask.class, "350A020B2902340E08290D330205261C160A3C33171404");
        ThLogger.registerTag(FileScanTask.class, "210601001D0E11210603012C26051E010C303E141D");
        ThLogger.registerTag(RecycledPhotoManager.class, "3707001030351304160C083A251F092C000A2B15190B030A16");
        ThLogger.registerTag(SimilarPhotosFinder.class, "3406020D330604370700103014300E010B012D");
        ThLogger.registerTag(CleanPhotoRecycleBinJobIntentService.class, "24030A0531371E081B00363A040F04030A2636093C080D260A2B0218133C0A16290E1502");
        ThLogger.registerTag(EmptyFolderScanner.class, "22021F102621190B0B0A160C041709010A16");
        ThLogger.registerTag(ScanTask.class, "210601001A0A061316290B330313152E1C1D310422061C04");
        ThLogger.registerTag(BitmapUtils.class, "25061B093E17220800030F3613");
        ThLogger.registerTag(RecycleBinPaths.class, "370E1B0C17021A170A1D");
        ThLogger.registerTag(MediaScanUtils.class, "2A0A0B0D3E3402081D0A2C3A0B06021D");
        ThLogger.registerTag(DuplicateScanner.class, "231A1F08360417130A290D330205340C0E0A310204");
        ThLogger.registerTag(DuplicateCleanTask.class, "24030A05312303170306073E1313210603012C26051E010C303E141D");
    }
}
