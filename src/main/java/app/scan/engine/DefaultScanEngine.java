package app.scan.engine;

import android.content.Context;
import android.text.TextUtils;

import com.lorririx.boost.common.avengine.model.ScanResult;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ThLogger;
import app.model2.AppInfo2;
import app.model2.CodeName;
import app.virusscan.ThreatSummary;

/**
 * This is the engine ScanEngineFactory returns for every context. It scans on the device: each
 * APK digest is looked up in the known-bad signature list shipped as R.array.virus_signatures.
 */
public class DefaultScanEngine extends AbstractScanEngine {

  public static final ThLogger logger = ThLogger.forClass(DefaultScanEngine.class);

  public DefaultScanEngine(Context context) {
    super(context);
  }

  @Override
  public void prepare() {

  }

  /**
   * Reports every item to the listener, a hit as a threat and the rest as clean, with progress
   * running from 90 to 100 after the earlier phases. Returns the hits only, never null. Stops
   * early once the listener is cancelled.
   */
  @Override
  public List<ScanResult> scan(List<AppInfo2> scanItems, int timeout, ScanListener listener) {
    logger.trace("==> scan " + scanItems.size() + " apps");
    Map<String, CodeName> signatures = loadSignatures();
    List<ScanResult> results = new ArrayList<>();
    int total = scanItems.size();
    for (int i = 0; i < total; i++) {
      if (listener.isCancelled()) {
        break;
      }
      AppInfo2 item = scanItems.get(i);
      CodeName verdict = signatures.get(item.getMd5());
      ScanResult result;
      if (verdict != null) {
        result = new ScanResult(item.getPackageName(), item.getMd5(), verdict.getCode(), verdict.getName());
        result.setExtra(ThreatSummary.getThreatSummary(context, verdict.getName()));
        results.add(result);
      } else {
        result = new ScanResult(item.getPackageName(), item.getMd5());
      }
      listener.onResult(result, 90 + (i + 1) * 10 / total);
    }
    return results;
  }

  /**
   * Each entry reads "MD5,score,virus name"; the digest is upper-case hex as ScanEngine.fileMd5
   * gives it.
   */
  public final Map<String, CodeName> loadSignatures() {
    Map<String, CodeName> signatures = new HashMap<>();
    for (String entry : context.getResources().getStringArray(R.array.virus_signatures)) {
      String[] parts = TextUtils.split(entry, ",");
      signatures.put(parts[0], new CodeName(Integer.parseInt(parts[1]), parts[2]));
    }
    return signatures;
  }

  @Override
  public void cancel() {
    logger.trace("==> cancel");
  }
}
