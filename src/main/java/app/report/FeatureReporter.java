/*
 * Collects per-feature key/value data from registered FeatureDataProvider handlers and passes it
 * to a ReportCallback. A lazily created singleton holds the handler map and the sender.
 * reportFeatures needs a sender set and at least one handler registered; each requested id with a
 * handler and non-empty data produces one onReport call.
 */
package app.report;

import android.content.Context;

import app.core.ThLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeatureReporter {
    public static final ThLogger log = ThLogger.forTag(ThLogger.decrypt("210A0E102A1513350A1F0B2D133508011B16300B1A021D"));

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile FeatureReporter instance;

    public Map<String, FeatureDataProvider> featureHandlers = new HashMap<>();
    public ReportCallback dataSender;

    public static FeatureReporter getInstance() {
        if (instance == null) {
            synchronized (FeatureReporter.class) {
                if (instance == null) {
                    instance = new FeatureReporter();
                }
            }
        }

        return instance;
    }

    public void setDataSender(ReportCallback callback) {
        dataSender = callback;
    }

    /**
     * Returns after logging if the id set is empty, the sender is null or no handler is
     * registered. Ids with no handler, and handlers that return null or empty data, are skipped
     * without reporting.
     */
    public void reportFeatures(Context context, Set<String> featureIds) {
        if (null == featureIds || featureIds.size() <= 0) {
            log.error("featureIdsToReport is null or empty");
            return;
        }

        if (null == dataSender) {
            log.error("dataSender is null");
            return;
        }

        Map<String, FeatureDataProvider> handlers = featureHandlers;
        if (null == handlers || handlers.size() <= 0) {
            log.error("mFeatureHandlers is null or empty");
            return;
        }

        Map<String, String> map;
        Iterator<String> iter = featureIds.iterator();
        String curFeatureId;

        while (iter.hasNext()) {
            curFeatureId = iter.next();
            FeatureDataProvider handler = handlers.get(curFeatureId);
            if (null == handler) {
                log.debug("No mapped feature handler, featureId: " + curFeatureId);
                continue;
            }

            List<FeatureDataProvider.FeatureData> dimens =
                    handler.collectData(context.getApplicationContext());

            if (null != dimens && dimens.size() > 0) {
                // A new map per feature, so each onReport call gets only that feature's data.
                map = new HashMap<>();
                Iterator<FeatureDataProvider.FeatureData> iterator = dimens.iterator();
                FeatureDataProvider.FeatureData data;

                while (iterator.hasNext()) {
                    data = iterator.next();
                    // Keys repeat only within one feature, and a later value replaces an earlier
                    // one.
                    map.put(data.key, data.value);
                }
                dataSender.onReport(curFeatureId, map);
            } else {
                log.trace("No data for featureId: " + curFeatureId);
            }
        }
    }

    /**
     * Registering the same identifier again replaces the earlier handler.
     */
    public void registerFeatureHandler(String identifier, FeatureDataProvider handler) {
        featureHandlers.put(identifier, handler);
    }

}
