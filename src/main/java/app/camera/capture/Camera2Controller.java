package app.camera.capture;

/**
 * Camera2 photo controller that ClassNameRegistry names for logging; CameraFactory takes intruder
 * photos through LegacyCameraController, so nothing creates this one and it has no members.
 */
public final class Camera2Controller {
}
