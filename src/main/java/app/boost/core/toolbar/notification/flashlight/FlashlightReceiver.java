package app.boost.core.toolbar.notification.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import module.toolbox.main.toolbar.event.FlashlightStateEvent;
import module.toolbox.main.toolbar.manager.flashlight.FlashlightController;
import module.toolbox.main.toolbar.manager.flashlight.FlashlightControllerFactory;

/**
 * Switches the torch on each broadcast it receives (the toolbar's flashlight button) and posts
 * the new state.
 */
public class FlashlightReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FlashlightController controller = FlashlightControllerFactory.create(context);
        if (controller.isFlashlightAvailable()) {
            controller.toggle();
            EventBus.getDefault().post(new FlashlightStateEvent(controller.isOn()));
        }
    }
}
