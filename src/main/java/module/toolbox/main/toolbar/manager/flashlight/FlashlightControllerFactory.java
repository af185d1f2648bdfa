package module.toolbox.main.toolbar.manager.flashlight;

import android.content.Context;

/**
 * Makes the FlashlightController of a screen or receiver.
 */
public class FlashlightControllerFactory {

    public static FlashlightController create(Context context) {
        return new FlashlightController(context);
    }
}
