package module.toolbox.main.toolbar.manager.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import app.boost.core.toolbar.notification.flashlight.FlashlightState;
import app.core.ThLogger;

/**
 * Switches the camera torch through CameraManager.setTorchMode, on the first camera that has a
 * flash unit. The on/off state is kept in FlashlightState.
 */
public class FlashlightController {
    public static final ThLogger LOG = ThLogger.forTag("FlashlightController");

    public final CameraManager cameraManager;
    /**
     * Null when no camera has a flash unit.
     */
    public final String cameraId;

    public FlashlightController(Context context) {
        this.cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        this.cameraId = findFlashCamera();
    }

    public final String findFlashCamera() {
        if (cameraManager == null) {
            return null;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    return id;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            LOG.error("Failed to list the cameras", e);
        }
        return null;
    }

    public boolean isFlashlightAvailable() {
        return cameraId != null;
    }

    public boolean isOn() {
        return FlashlightState.on;
    }

    /**
     * A camera held by another app refuses the torch: the state then stays as it was.
     */
    public void toggle() {
        boolean turnOn = !FlashlightState.on;
        try {
            cameraManager.setTorchMode(cameraId, turnOn);
            FlashlightState.on = turnOn;
        } catch (CameraAccessException | RuntimeException e) {
            LOG.error("Failed to switch the torch", e);
        }
    }
}
