package app.lock.screen;

/**
 * interface to show locking screen
 *
 */
public interface LockingScreen {
    /**
     * Call this before show(); both implementations read the flag only while showing.
     */
    void setDisguiseLockModeEnabled(boolean enabled);

    void dismiss();

    boolean isShowing();

    void show(String packageName);

    void requestFingerprint();
}
