package app.boost.core.toolbar.notification.flashlight;

/**
 * The torch state of this process, shared by every FlashlightController (the flashlight screen and
 * FlashlightReceiver each make their own).
 */
public class FlashlightState {
    public static volatile boolean on = false;
}
