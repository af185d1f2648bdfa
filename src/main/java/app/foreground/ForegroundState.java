package app.foreground;

import app.lifecycle.ForegroundTracker;

/**
 * The app's last recorded foreground state: 1 in the foreground, 0 in the background.
 */
public class ForegroundState {
    public static volatile int state;

    /**
     * Reads the app-wide tracker; before any activity has run the app counts as in the background.
     */
    public static boolean isForeground() {
        ForegroundTracker tracker = ForegroundTracker.instance;
        return tracker != null && !tracker.inBackground;
    }

    public static void setState(int state) {
        ForegroundState.state = state;
    }
}
