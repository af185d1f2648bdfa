/*
 * Callback contract for applying a loaded config store and for resetting.
 */
package app.remoteconfig;

public interface ConfigListener {

    void applyConfig(ConfigStore configStore);

    void reset();
}
