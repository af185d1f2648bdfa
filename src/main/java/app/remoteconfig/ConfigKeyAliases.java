package app.remoteconfig;

import android.text.TextUtils;

import java.util.ArrayList;

public class ConfigKeyAliases extends ConfigKey {
    /**
     * Postfixes are ordered combined, first, second: "us","paid" gives ["us_paid","us","paid"].
     * With both empty the existing postfixes stay.
     */
    public final void addKeyAliases(String str, String str2) {
        ArrayList arrayList = new ArrayList();
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            arrayList.add(str + "_" + str2);
        }
        if (!TextUtils.isEmpty(str)) {
            arrayList.add(str);
        }
        if (!TextUtils.isEmpty(str2)) {
            arrayList.add(str2);
        }
        if (arrayList.size() > 0) {
            setPostfix((String[]) arrayList.toArray(new String[0]));
        }
    }

    public ConfigKeyAliases(String str, String[] strArr, String str2, String str3) {
        super(str, strArr);
        addKeyAliases(str2, str3);
    }
}
