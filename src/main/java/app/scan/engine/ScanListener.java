/*
 * Callback a scan uses to report per-item results and progress, and to ask whether it should stop.
 */
package app.scan.engine;

import com.lorririx.boost.common.avengine.model.ScanResult;

public interface ScanListener {

  boolean isCancelled();

  void onProgress(int fileCount, int totalCount, int alreadyScanned);

  /**
   * DefaultScanEngine passes a progress value from 90 to 100 as the second argument.
   */
  void onResult(ScanResult result, int fileCount);
}
