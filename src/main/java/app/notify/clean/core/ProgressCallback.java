/*
 * Receives each position reached during a batch pass over notification records.
 */
package app.notify.clean.core;

public interface ProgressCallback
{
    void reportProgress(int position);
}
