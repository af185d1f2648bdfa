package app.camera.capture;

import android.graphics.Bitmap;
import android.view.Display;

/**
 * Takes one still photo with a device camera and hands the picture to its listener.
 */
public abstract class CameraController {
    public final CameraListener listener;

    public CameraController(CameraListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the camera facing the given way, takes one picture oriented for the display, then
     * releases the camera.
     */
    public abstract void open(Display display, CameraFacing facing);

    public enum CameraFacing {
        Front,
        Back
    }

    public interface CameraListener {
        void onPictureTaken(CameraController photoCapturer, Bitmap bitmap);

        void onError(CameraController photoCapturer, int errorCode);
    }
}
