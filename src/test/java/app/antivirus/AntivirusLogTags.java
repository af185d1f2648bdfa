package app.antivirus;

import app.adapter.ThreatListAdapter;
import app.core.LogTagRegistry;
import app.core.ThLogger;
import app.scan.cloud.CloudScanClient;
import app.scan.cloud.CloudScanProxy;
import app.scan.engine.DefaultScanEngine;
import app.virusscan.ScanEngine;
import com.lorririx.boost.antivirus.p195ui.presenter.AntivirusIgnoreListMainPresenter;

/**
 * Registers the log tags of the antivirus classes in the build (their entries of LogTagRegistry
 * and ClassNameRegistry), as the app does when it starts; an unregistered class gets no logger.
 */
public final class AntivirusLogTags {
    public static void register() {
        LogTagRegistry.registerTags();
        ThLogger.registerTag(ScanEngine.class, "31061D112C341506012C0B311304080303012D");
        ThLogger.registerTag(CloudScanClient.class, "3307060A342620261F06");
        ThLogger.registerTag(CloudScanProxy.class, "3307060A342620240001102D081A0B0A1D");
        ThLogger.registerTag(DefaultScanEngine.class, "3323390D2D1205340C0E0A310204");
        ThLogger.registerTag(ThreatListAdapter.class, "33071D013E1305350A1C1133133F130A02253B0606130A1D");
        ThLogger.registerTag(AntivirusIgnoreListMainPresenter.class, "26011B0D290E04121C2603310804022306172B2A170E013F163A1413091B0A16");
    }
}
