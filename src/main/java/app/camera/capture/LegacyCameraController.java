package app.camera.capture;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;

import app.core.ThLogger;

/**
 * Takes the photo through android.hardware.Camera, with a preview on an off-screen texture.
 */
public class LegacyCameraController extends CameraController {
    public static final ThLogger LOG = ThLogger.forClass(LegacyCameraController.class);

    public static final int ERROR_NO_CAMERA = 1;
    public static final int ERROR_OPEN_FAILED = 2;
    public static final int ERROR_DECODE_FAILED = 3;

    public Camera camera;

    public LegacyCameraController(CameraListener listener) {
        super(listener);
    }

    @Override
    public void open(Display display, CameraFacing facing) {
        int wanted = facing == CameraFacing.Front
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            listener.onError(this, ERROR_NO_CAMERA);
            return;
        }

        try {
            release();
            camera = Camera.open(cameraId);
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new JpegCallback(pictureRotation(info, display)));
        } catch (Exception e) {
            LOG.error("Failed to take a picture", e);
            release();
            listener.onError(this, ERROR_OPEN_FAILED);
        }
    }

    /**
     * The turn that makes the picture upright for the display's current rotation.
     */
    public static int pictureRotation(Camera.CameraInfo info, Display display) {
        int degrees = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - degrees + 360) % 360;
        }
        return (info.orientation + degrees) % 360;
    }

    public final void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public class JpegCallback implements Camera.PictureCallback {
        public final int rotation;

        public JpegCallback(int rotation) {
            this.rotation = rotation;
        }

        @Override
        public void onPictureTaken(byte[] data, Camera taken) {
            release();
            Bitmap bitmap = BitmapDecoder.decode(data, rotation);
            if (bitmap == null) {
                listener.onError(LegacyCameraController.this, ERROR_DECODE_FAILED);
            } else {
                listener.onPictureTaken(LegacyCameraController.this, bitmap);
            }
        }
    }
}
