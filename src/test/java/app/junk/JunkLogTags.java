package app.junk;

import app.core.LogTagRegistry;
import app.core.ThLogger;
import app.junk.adapter.JunkExpandableAdapter;
import app.junk.util.MireRiaUtil;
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
        ThLogger.registerTag(MireRiaUtil.class, "2D1A010F1C0B1306013A10360B");
    }
}
