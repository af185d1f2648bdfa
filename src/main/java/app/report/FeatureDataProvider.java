/*
 * Defines a source of key/value data for one feature. FeatureReporter calls collectData and
 * flattens the result into a map.
 */
package app.report;

import android.content.Context;

import java.util.List;

public interface FeatureDataProvider {

    /**
     * 收集维度信息
     */
    List<FeatureData> collectData(Context context);

    /**
     * 维度信息的类
     */
    public static class FeatureData {
        public String key;
        public String value;

        /**
         * If a provider returns the same key twice, FeatureReporter keeps the later value.
         */
        public FeatureData(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
