/*
 * Contract shared by scan engines: a setup hook, a scan of app items that reports each result to a
 * listener and returns results, and a cancel hook.
 */
package app.scan.engine;

import com.lorririx.boost.common.avengine.model.ScanResult;

import java.util.List;

import app.model2.AppInfo2;

public interface ScanEngine {

  void prepare();

  List<ScanResult> scan(List<AppInfo2> scanItems, int timeout, ScanListener listener);

  void cancel();
}
