/*
 * Runnable singleton that loads event filters via RemoteConfigInitializer.
 */
package app.remoteconfig;

public final class DeferredInitRunnable implements Runnable {

  public static final DeferredInitRunnable INSTANCE = new DeferredInitRunnable();

  @Override
  public final void run() {
    RemoteConfigInitializer.loadEventFilters();
  }
}
