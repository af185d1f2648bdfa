package app.common.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks for collections and text.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isTextEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
