package app.foreground;

/**
 * Array lookups.
 */
public class ArrayUtils {

    public static boolean contains(String[] array, String value) {
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
