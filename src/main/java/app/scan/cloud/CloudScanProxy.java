/*
 * Wraps the shared CloudScanClient so callers never see exceptions. Any failure is logged and
 * becomes false for reports or null for queries. The proxy itself is a lazily built shared
 * instance.
 */
package app.scan.cloud;

import android.content.Context;

import java.util.List;
import java.util.Map;

import app.core.ThLogger;
import app.model2.AppInfo;
import app.model2.CodeName;

public class CloudScanProxy {

  public static final ThLogger logger = ThLogger.forClass(CloudScanProxy.class);
  public static volatile CloudScanProxy instance;
  public CloudScanClient cloudClient;


  public CloudScanProxy(Context context) {
    this.cloudClient = CloudScanClient.getInstance(context);
  }

  public static CloudScanProxy getInstance(Context context) {
    if (instance == null) {
      synchronized (CloudScanProxy.class) {
        if (instance == null) {
          instance = new CloudScanProxy(context);
        }
      }
    }
    return instance;
  }

  /**
   * False covers empty input, a non-200 reply and any thrown error alike.
   */
  public boolean reportScanResults(List<AppInfo> appInfoList) {
    try {
      return cloudClient.reportScanResults(appInfoList);
    } catch (Exception e) {
      logger.error(e);
    }
    return false;
  }

  /**
   * Null covers empty input, a non-200 reply and any error, so callers must check before use.
   */
  public Map<String, CodeName> queryScanResults(List<String> appList) {
    try {
      return cloudClient.queryScanResults(appList);
    } catch (Exception e) {
      logger.error(e);
    }
    return null;
  }

}
