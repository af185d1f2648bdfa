/*
 * Callback for a file scan: onFound takes each file the scan reports, and isCancelled answers
 * whether the scan should stop.
 */
package app.bigfiles.listener;

import com.lorririx.boost.bigfiles.model.FileInfo;

public interface FileFoundCallback {
    void onFound(FileInfo fileInfo);
    boolean isCancelled();
}
