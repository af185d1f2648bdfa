package app.appinfo.model;

public class CacheKey {
    public String key;
    public long   size;

    /**
     * Equality compares hash codes, so two keys count as equal when their key strings hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof CacheKey) {
            return (this == obj) || hashCode() == obj.hashCode();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
