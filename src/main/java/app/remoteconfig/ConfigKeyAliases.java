/*
 * Builds a ConfigKey whose postfix list is derived from two optional alias parts.
 */
package app.remoteconfig;

import android.text.TextUtils;

import java.util.ArrayList;

public class ConfigKeyAliases extends ConfigKey {
    /**
     * The order is combined, then first, then second. For example ("a","b") gives ["a_b","a","b"]
     * and ("a",null) gives ["a"]. When both are empty, setPostfix is not called.
     */
    public final void addKeyAliases(String first, String second) {
        ArrayList postfixes = new ArrayList();
        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            postfixes.add(first + "_" + second);
        }
        if (!TextUtils.isEmpty(first)) {
            postfixes.add(first);
        }
        if (!TextUtils.isEmpty(second)) {
            postfixes.add(second);
        }
        if (postfixes.size() > 0) {
            setPostfix((String[]) postfixes.toArray(new String[0]));
        }
    }

    public ConfigKeyAliases(String prefix, String[] segments, String first, String second) {
        super(prefix, segments);
        addKeyAliases(first, second);
    }
}
