package app.device;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks for text, collections, maps and arrays.
 */
public class PasswordValidator {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
