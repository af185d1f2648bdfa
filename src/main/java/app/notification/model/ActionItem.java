/*
 * Pairs an action string with its display label and an enabled flag. The two-argument constructor
 * leaves enabled at its default of true, and the three-argument one sets it explicitly.
 */
package app.notification.model;

public class ActionItem {

    public String action;
    public String label;
    public boolean enabled = true;

    public ActionItem(String action, String label) {
        this.action = action;
        this.label = label;
    }

    public ActionItem(String action, String label, boolean enabled) {
        this.action = action;
        this.label = label;
        this.enabled = enabled;
    }
}
