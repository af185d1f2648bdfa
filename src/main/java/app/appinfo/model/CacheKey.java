package app.appinfo.model;

public class CacheKey {
    public String key;
    public long   size;

    /**
     * Equality compares key strings, so two keys count as equal when their key strings are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof CacheKey) {
            return (this == obj) || key.equals(((CacheKey) obj).key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
