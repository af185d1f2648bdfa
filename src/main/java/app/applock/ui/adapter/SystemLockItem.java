/*
 * Lock entry for a system feature, identified by lockItemId alone. Equality and hashCode are
 * derived from a string built from lockItemId, so name and icon are ignored when entries are held
 * in sets such as selectedSystemItems.
 */
package app.applock.ui.adapter;

public class SystemLockItem {
    public int iconRes;
    public String name;
    public int lockItemId;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SystemLockItem) {
            if (this == obj) {
                return true;
            } else {
                return this.hashCode() == ((SystemLockItem) obj).hashCode();
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ("systemLockItemId: " + this.lockItemId).hashCode();
    }

    @Override
    public String toString() {
        return "systemLockItemId: " + this.lockItemId;
    }
}
