/*
 * Mutable holder for one public boolean switch, enabled, which defaults to false.
 */
package ad.presenter.model;

public class AdFlags {
    public boolean enabled;
}
