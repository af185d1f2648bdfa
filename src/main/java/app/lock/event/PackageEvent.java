/*
 * Event carrying a package name, posted on the default EventBus when the floating screen unlocks.
 */
package app.lock.event;

public class PackageEvent {
    public String packageName;
    public PackageEvent(String packageName){
        this.packageName = packageName;
    }
}
