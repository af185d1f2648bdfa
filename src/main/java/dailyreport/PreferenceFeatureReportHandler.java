/*
 * Reports the current values of chosen SharedPreferences entries as feature data. collectData
 * reads a list of parameter objects (file_name, key, type) from the daily-report remote config. It
 * turns each one into a FeatureData through buildFeatureDataItem, keyed as file name and key
 * joined by "__". A missing preference entry reports "DEFAULT", and a stored type that differs
 * from the configured one reports the exception message. A parameter with an empty field, an
 * unknown type or no preferences object yields null.
 */
package dailyreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.core.ThLogger;
import app.remoteconfig.JsonArrayReader;
import app.remoteconfig.JsonObjectReader;
import app.report.FeatureDataProvider;

import java.util.ArrayList;
import java.util.List;

public class PreferenceFeatureReportHandler implements FeatureDataProvider {
    public static final ThLogger LOG = ThLogger.forTag("PreferenceFeatureReportHandler");
    static final String PREFERENCE_FEATURE_ID = "PreferenceReport";

    @Override
    public List<FeatureData> collectData(Context context) {
        ArrayList<FeatureData> dataItemList = new ArrayList<>();
        JsonArrayReader arrayReader = DailyReportConfig.getPreferenceReportParameter();
        if (arrayReader == null) {
            LOG.error("Parameter for PreferenceParameter is empty.");
            // Returns null, not an empty list, when the config has no parameter array.
            return null;
        }

        int size = arrayReader.size();
        for (int i = 0; i < size; i++) {
            // Invalid parameters add null entries, so the list can contain nulls and its size
            // always equals the array size.
            dataItemList.add(buildFeatureDataItem(context, arrayReader.getObject(i)));
        }
        return dataItemList;
    }

    public final FeatureData buildFeatureDataItem(Context context, JsonObjectReader paramReader) {
        final String fileName = paramReader.getString(FILE_NAME, null);
        if (TextUtils.isEmpty(fileName)) {
            LOG.trace("FileName is empty");
            return null;
        }
        final String key = paramReader.getString(KEY, null);
        if (TextUtils.isEmpty(key)) {
            LOG.trace("Key is empty");
            return null;
        }
        final String valueType = paramReader.getString(TYPE, null);
        if (TextUtils.isEmpty(valueType)) {
            LOG.trace("Type is empty");
            return null;
        }
        String resultValue;
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (prefs == null) {
            LOG.error("getSharedPreferences is null. FileName: " + fileName);
            return null;
        }
        // Checking contains first lets an absent key report "DEFAULT" instead of 0 or false, which
        // could not be told apart from stored values.
        if (!prefs.contains(key)) {
            resultValue = "DEFAULT";
        } else {
            try {
                // Types match case-sensitively, so "Int" falls to the default branch and the item
                // is null.
                switch (valueType) {
                    case TYPE_STRING:
                        resultValue = prefs.getString(key, null);
                        break;
                    case TYPE_INT:
                        resultValue = String.valueOf(prefs.getInt(key, 0));
                        break;
                    case TYPE_LONG:
                        resultValue = String.valueOf(prefs.getLong(key, 0));
                        break;
                    case TYPE_BOOLEAN:
                        resultValue = String.valueOf(prefs.getBoolean(key, false));
                        break;
                    default:
                        LOG.error("Unknown type: " + valueType);
                        return null;
                }
            } catch (ClassCastException e) {
                LOG.error(e);
                resultValue = "Exception: " + e.getMessage();
            }
        }
        // For example, file "settings" and key "theme" give the key "settings__theme".
        String finalKey = fileName + STUB + key;
        LOG.trace("Preference FeatureDataItem Key:" + finalKey + "  value:" + resultValue);
        return new FeatureData(finalKey, resultValue);
    }


    private static final String FILE_NAME = "file_name";
    private static final String KEY = "key";
    private static final String TYPE = "type";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_INT = "int";
    private static final String TYPE_LONG = "long";
    private static final String TYPE_BOOLEAN = "boolean";
    private static final String STUB = "__";
}
