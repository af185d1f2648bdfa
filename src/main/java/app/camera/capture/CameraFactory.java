package app.camera.capture;

import android.content.Context;

/**
 * Creates the camera controller used for intruder photos.
 */
public class CameraFactory {
    public static CameraController create(Context context, CameraController.CameraListener listener) {
        return new LegacyCameraController(listener);
    }
}
