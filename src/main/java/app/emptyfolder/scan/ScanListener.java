/*
 * Lets a scan report how many folders it has found so far and check whether it was cancelled.
 */
package app.emptyfolder.scan;

public interface ScanListener {
    void onProgress(int count);

    boolean isCancelled();
}
