/*
 * Registers hex-encoded log tags for several classes with ThLogger, which decodes them in
 * forClass.
 */
package app.core;

import app.common.util.CommonUtils;
import app.foreground.ForegroundServiceStarter;
import app.foreground.FormatUtils;
import app.foreground.StorageStats;

public final class LogTagRegistry {
    /**
     * Must run before these classes call ThLogger.forClass. Otherwise they log under their simple
     * class names, or throw if throwOnMissingTag is set.
     */
    public static void registerTags() {
        ThLogger.registerTag(FormatUtils.class, "341B1D0D31002313060317");
        ThLogger.registerTag(CommonUtils.class, "37060103");
        ThLogger.registerTag(StorageStats.class, "210603010A131F0B1C");
        ThLogger.registerTag(ForegroundServiceStarter.class, "340A1D12360413341B0E162B0204");
        ThLogger.registerTag(ExceptionReporter.class, "3307060A342404061C070826131F041C");
        ThLogger.registerTag(TaskScheduler.class, "33071D013E0326080003303E141D142A17013C1202081D");
    }
}
