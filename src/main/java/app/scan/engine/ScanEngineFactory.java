/*
 * Hands every caller a new DefaultScanEngine, whatever the context.
 */
package app.scan.engine;

import android.content.Context;

public class ScanEngineFactory {

  public static ScanEngine createEngine(Context context) {

    return new DefaultScanEngine(context);
  }
}
