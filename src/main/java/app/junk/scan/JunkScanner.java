/*
 * Base for the junk scanners: it keeps the application context and the scan result that subclasses
 * compare against or fill.
 */
package app.junk.scan;

import android.content.Context;

import java.util.Set;

import app.junk.model.JunkScanResult;

public abstract class JunkScanner implements ScanStrategy {

    public Context context;
    public JunkScanResult scanConfig;

    public JunkScanner(Context context, JunkScanResult scanConfig, Set<String> appLockPaths) {
        this.context = context.getApplicationContext();
        this.scanConfig = scanConfig;
    }
}
