/*
 * Base for scan engines that keeps the application context rather than the caller's, so a
 * long-lived engine does not hold an Activity.
 */
package app.scan.engine;

import android.content.Context;

public abstract class AbstractScanEngine implements ScanEngine {

  public Context context;

  public AbstractScanEngine(Context context) {
    this.context = context.getApplicationContext();
  }

}
