/*
 * Plain record of one junk entry with its type, count, name, path, summary and flags.
 */
package app.junk.model;

import java.util.Locale;

public class JunkEntryInfo {
    public int type;

    public int count;

    public String name;

    public String path;

    public String summary;

    public int flags;

    /**
     * Locale.US keeps the numbers in ASCII digits. count comes before type, e.g. "4, 2, name,
     * path, summary".
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "%d, %d, %s, %s, %s", count, type, name, path, summary);
    }
}
