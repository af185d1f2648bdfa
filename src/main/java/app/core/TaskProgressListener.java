/*
 * Callback through which long operations report progress and poll for cancellation.
 */
package app.core;

public interface TaskProgressListener {
    boolean isCancelled();

    void onProgress(long completed, long total);
}
