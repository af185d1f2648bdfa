/*
 * Receives one feature's id and its collected key/value map for reporting.
 */
package app.report;

import java.util.Map;

public interface ReportCallback {
    void onReport(String featureId, Map<String, String> data);
}
