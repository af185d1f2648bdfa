package app.scan.engine;

import android.content.Context;

import com.lorririx.boost.common.avengine.model.ScanResult;

import java.util.List;

import app.core.ThLogger;
import app.model2.ScanItem;

/**
 * This is the engine ScanEngineFactory returns for every context.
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
   * Returns null without calling the listener, so callers must handle a null list.
   */
  @Override
  public List<ScanResult> scan(List<ScanItem> scanItems, int timeout, ScanListener listener) {
    logger.error("==> scan");
    return null;
  }

  @Override
  public void cancel() {
    logger.trace("==> cancel");
  }
}
