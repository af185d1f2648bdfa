package app.junk;

import app.appdata.AppNameStore;
import app.appdata.JpDatabase;
import app.appdata.JunkCleaner;
import app.appdata.JunkItemBuilder;
import app.appdata.JunkPathScanTask;
import app.appdata.JunkScanRequest;
import app.boost.config.MediaScanUtils;
import app.boost.config.RecycleBinPaths;
import app.core.LogTagRegistry;
import app.core.ThLogger;
import app.db.PackageNameDao;
import app.junk.adapter.JunkExpandableAdapter;
import app.junk.scan.ApkScanner;
import app.junk.scan.CacheScanner;
import app.junk.task.AppNameUpdateTask;
import app.junk.task.CleanJunkTask;
import app.junk.util.MireRiaUtil;
import com.lorririx.boost.mireria.service.CleanPackageToNameDBJobIntentService;
import com.lorririx.boost.mireria.ui.activity.CleanCommonDialogActivity;
import com.lorririx.boost.mireria.ui.activity.DeleteApkDialogActivity;
import com.lorririx.boost.mireria.ui.activity.DeleteResidualFilesDialogActivity;

/**
 * Registers the log tags of the junk classes in the build (their entries of LogTagRegistry and
 * ClassNameRegistry), as the app does when it starts; an unregistered class gets no logger.
 */
public final class JunkLogTags {
    public static void register() {
        LogTagRegistry.registerTags();
        ThLogger.registerTag(DeleteResidualFilesDialogActivity.class, "230A03012B0224021C06002A061A210603012C231F060300031E04020E19061026");
        ThLogger.registerTag(DeleteApkDialogActivity.class, "230A03012B023717042B0D3E0B19002E0C1036111F1316");
        ThLogger.registerTag(CleanCommonDialogActivity.class, "24030A053124190A02000A1B0E170B0008253C131F11061B1D");
        ThLogger.registerTag(JunkExpandableAdapter.class, "2D1A010F2C2612061F1B012D");
        ThLogger.registerTag(AppNameStore.class, "370E0C0F3E00133300210532023508011B16300B1A021D");
        ThLogger.registerTag(JunkScanRequest.class, "2D1A010F190E18030A1D");
        ThLogger.registerTag(AppNameUpdateTask.class, "340C0E0A1E1706290E02010B06050C");
        ThLogger.registerTag(CleanJunkTask.class, "24030A0531331714042E17260915330E1C0F");
        ThLogger.registerTag(JunkPathScanTask.class, "210603103A15331F061C103A0326061B1B012D0922061C04");
        ThLogger.registerTag(JpDatabase.class, "2D1A010F0F0602130A1D0A1C0818131D0008330204");
        ThLogger.registerTag(JunkItemBuilder.class, "2D1A010F190E18032D16343E1302021D01303E141D");
        ThLogger.registerTag(JunkCleaner.class, "2D1A010F1C0B1306010A16");
        ThLogger.registerTag(ApkScanner.class, "261F042E2A091D340C0E0A310204");
        ThLogger.registerTag(CacheScanner.class, "260B2511310C25040E010A3A15");
        ThLogger.registerTag(MireRiaUtil.class, "2D1A010F1C0B1306013A10360B");
        ThLogger.registerTag(CleanPackageToNameDBJobIntentService.class, "24030A0531371704040E033A3319290E02011B253C080D260A2B0218133C0A16290E1502");
        ThLogger.registerTag(RecycleBinPaths.class, "370E1B0C17021A170A1D");
        ThLogger.registerTag(PackageNameDao.class, "370E0C0F3E001333002105320222060D03011B0619");
        ThLogger.registerTag(MediaScanUtils.class, "2A0A0B0D3E3402081D0A2C3A0B06021D");
    }
}
