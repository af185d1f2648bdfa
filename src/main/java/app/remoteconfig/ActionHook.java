/*
 * Abstract hook pairing an action to run with a readiness check.
 */
package app.remoteconfig;

public abstract class ActionHook {
    public abstract void execute();

    public abstract boolean isReady();
}
