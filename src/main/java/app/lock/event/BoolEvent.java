/*
 * Event object carrying one mutable boolean flag set at construction.
 */
package app.lock.event;

public class BoolEvent {
    public boolean enabled;
    public BoolEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
