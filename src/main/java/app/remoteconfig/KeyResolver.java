/*
 * Finds the first set config key among candidates built from a ConfigKey, asking a BooleanLookup
 * about each candidate. A literal key is returned without a check. Otherwise, empty segments are
 * dropped and the rest are joined with underscores, longest chain first, each behind the optional
 * prefix and tried with every postfix before the bare name.
 */
package app.remoteconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class KeyResolver {

    public BooleanLookup lookup;

    public KeyResolver(BooleanLookup lookup) {
        this.lookup = lookup;
    }

    /**
     * Returns null for a null or empty array or a lone empty element. A single non-empty element
     * returns the same array; longer arrays become a new array, which may be empty.
     */
    public static String[] filterEmpty(String[] keys) {
        if (keys == null || keys.length <= 0) {
            return null;
        }

        if (keys.length == 1) {
            if (!TextUtils.isEmpty(keys[0])) {
                return keys;
            } else {
                return null;
            }
        }

        List<String> list = new ArrayList<>();
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                list.add(key);
            }
        }

        return list.toArray(new String[0]);
    }

    public String findKey(ConfigKey key, boolean defaultValue) {
        return findMatchingKey(key, lookup, defaultValue, false);
    }

    public static String findMatchingKey(ConfigKey key,
                                         BooleanLookup lookup,
                                         boolean defaultValue,
                                         boolean checkAllPostfix) {

        if (lookup == null) {
            return null;
        }

        String firstKey = key.getKey();
        if (!TextUtils.isEmpty(firstKey)) {
            return firstKey;
        }

        String[] segments = filterEmpty(key.getSegments());
        if (segments == null || segments.length <= 0) {
            return null;
        }

        int size = segments.length;
        String prefix = key.getPrefix();
        String[] postfix = key.getPostfix();

        // Drops one trailing segment per pass. With prefix p, segments a,b and postfix x, the
        // order is p_a_b_x, p_a_b, p_a_x, p_a. The i = 0 pass builds an empty string and returns
        // null.
        for (int i = size; i >= 0; i--) {
            String suffixString = "";
            for (int m = 0; m < i; m++) {
                if (!TextUtils.isEmpty(segments[m])) {
                    if (!TextUtils.isEmpty(suffixString)) {
                        suffixString = suffixString + "_";
                    }

                    suffixString = suffixString + segments[m];
                }
            }

            if (TextUtils.isEmpty(suffixString)) {
                return null;
            }

            final String realKey;
            if (!TextUtils.isEmpty(prefix)) {
                realKey = prefix + "_" + suffixString;
            } else {
                realKey = suffixString;
            }

            if (postfix != null && postfix.length > 0) {
                for (String p : postfix) {
                    String postfixKey = realKey + "_" + p;
                    if (lookup.checkValue(postfixKey, defaultValue)) {
                        return postfixKey;
                    }
                }

                // With checkAllPostfix set, a postfix miss on the first, longest candidate ends
                // the search, so only p_a_b_x would be tried.
                if (checkAllPostfix) {
                    return null;
                }
            }

            if (lookup.checkValue(realKey, defaultValue)) {
                return realKey;
            }
        }

        return null;
    }

    public interface BooleanLookup {
        boolean checkValue(String key, boolean defaultValue);
    }
}
