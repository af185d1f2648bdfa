package app.lock;

import app.camera.capture.LegacyCameraController;
import app.core.ThLogger;
import app.foreground.StorageStats;
import app.lock.apps.IntruderPhotoCapture;
import com.lorririx.boost.applock.business.lockingscreen.FingerprintActivity;

/**
 * Registers the log tags of the app-lock classes under test (their ClassNameRegistry entries),
 * as the app does when it starts; an unregistered class gets no logger.
 */
public final class AppLockLogTags {
    public static void register() {
        ThLogger.registerTag(IntruderPhotoCapture.class, "251D0A05342E1826030A162B143508011B16300B1A021D");
        ThLogger.registerTag(LegacyCameraController.class, "370700103033170C0A1D273E0A13150E5E");
        ThLogger.registerTag(FingerprintActivity.class, "210601033A1506150601101E04020E19061026");
        ThLogger.registerTag(StorageStats.class, "210603010A131F0B1C");
    }
}
