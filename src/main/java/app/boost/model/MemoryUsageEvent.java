/*
 * Wraps one BoostStatus snapshot as a single event object.
 */
package app.boost.model;

public class MemoryUsageEvent {
    public BoostStatus info;

    public MemoryUsageEvent(BoostStatus info) {
        this.info = info;
    }
}
