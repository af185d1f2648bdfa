package module.toolbox.main.toolbar.event;

/**
 * Posted on the default EventBus after the torch was switched; isOn is the new state.
 */
public class FlashlightStateEvent {
    public final boolean isOn;

    public FlashlightStateEvent(boolean isOn) {
        this.isOn = isOn;
    }
}
