/*
 * Maps threat names from scan results to string resources that hold a short localized summary.
 * ScanEngine attaches that summary to each cached or remote result whose name is listed here.
 */
package app.virusscan;

import android.content.Context;

import com.superstorm.cleanmaster.R;

import java.util.HashMap;
import java.util.Map;

import app.core.ThLogger;

public class ThreatSummary {
    public static final Map<String, Integer> summaries = new ThreatNameMap();

    static {
        ThLogger.forTag(ThreatSummary.class.getSimpleName());
    }

    /**
     * Returns null for an unlisted name, a null name or a resource id of 0; otherwise returns the
     * resource's string in the context's locale.
     */
    public static String getThreatSummary(Context context, String threatName) {
        Integer id = summaries.get(threatName);
        return (id != null && id != 0) ? context.getString(id) : null;
    }

    /**
     * Names must match a result's virus name exactly, since lookup is a plain case-sensitive
     * HashMap get.
     */
    public static class ThreatNameMap extends HashMap<String, Integer> {
        public ThreatNameMap() {
            // Malware
            put("Android.Malware.General", R.string.summary_malware_general);
            put("Android.Malware.Trojan", R.string.summary_malware_trojan);
            put("Android.Malware.Spyware", R.string.summary_malware_spyware);
            put("Android.Malware.Worm", R.string.summary_malware_worm);
            put("Android.Malware.Ransomware", R.string.summary_malware_ransomware);
            put("Android.Malware.Backdoor", R.string.summary_malware_backdoor);

            // PUA
            put("Android.PUA.General", R.string.summary_pua_general);
            put("Android.PUA.Riskware", R.string.summary_pua_riskware);
            put("Android.PUA.Tool", R.string.summary_pua_tool);
            put("Android.PUA.Spyware", R.string.summary_pua_spyware);
            put("Android.PUA.Hacktool", R.string.summary_pua_hacktool);
            put("Android.PUA.Payware", R.string.summary_pua_payware);
            put("Android.PUA.Adware", R.string.summary_pua_adware);

            // Benign
            put("Android.Benign", R.string.summary_benign_apps);
        }
    }
}
