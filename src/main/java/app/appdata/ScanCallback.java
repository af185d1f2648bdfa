/*
 * Per-result scan callback that also tells the scanner when to stop.
 */
package app.appdata;

import app.junk.model.NameSizePair;

public interface ScanCallback {

    void onResult(NameSizePair result);

    boolean isCancelled();
}
