/*
 * Describes one ad provider entry, given as a name-type string, together with a label and its
 * remote JSON config. The constructor splits the string on hyphens and trims the first two parts
 * into providerName and adType. A string without a hyphen is logged as an error and leaves both
 * null. toString builds a short tag from the string, plus the label when it differs and any extra
 * text.
 */
package ad.presenter.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.core.ThLogger;
import app.remoteconfig.JsonObjectReader;

public class ProviderInfo {
    public static final ThLogger log = ThLogger.forTag(ThLogger.decrypt("260B3F1630111F030A1D2131131F1316"));
    public String label;
    public String providerStr;
    public JsonObjectReader config;
    public String providerName;
    public String adType;
    public String extra;

    public ProviderInfo(String providerStr, String label, JsonObjectReader config) {
        this.label = label;
        this.providerStr = providerStr;
        this.config = config;
        // Parts after the second are ignored, so "a-b-c" gives name a and type b.
        final String[] split = providerStr.split("-");
        if (split.length <= 1) {
            log.error("ProviderStr is in wrong format. Provider: " + this.providerStr);
            return;
        }
        this.providerName = split[0].trim();
        this.adType = split[1].trim();
    }

    public String getProviderStr() {
        return providerStr;
    }

    public String getLabel() {
        return label;
    }

    public JsonObjectReader getConfig() {
        return config;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getAdType() {
        return adType;
    }

    @NonNull
    @Override
    public String toString() {
        String txt = providerStr;
        if (!label.equals(providerStr)) {
            txt = txt + "[" + label + "]";
        }
        if (!TextUtils.isEmpty(extra)) {
            txt = txt + "{" + extra + "}";
        }
        return txt;
    }
}
