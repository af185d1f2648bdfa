package app.boost.phoneboost.process;

import com.lorririx.boost.phoneboost.model.RunningApp;

/**
 * Follows a running-app scan: told of each app found, and asked whether to stop early.
 */
public interface ProcessKillCallback {
    void onProcessed(long size, boolean success, RunningApp runningApp);

    boolean isCancelled();
}
