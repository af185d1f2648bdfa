/*
 * Holds the pieces of a remote-config key: either a literal key, or a prefix, a segment list and a
 * postfix list that KeyResolver joins with underscores into candidate names. When a literal key is
 * set, KeyResolver uses it and ignores the other parts.
 */
package app.remoteconfig;

import android.text.TextUtils;

public class ConfigKey {

    public String key;

    public String prefix;

    public String[] segments;

    public String[] postfix;

    public ConfigKey(String key) {
        setKey(key);
    }

    public ConfigKey(String prefix, String[] segments) {
        this.prefix = prefix;
        this.segments = segments;
    }

    public ConfigKey(String prefix, String[] segments, String postfix) {
        this.prefix = prefix;
        this.segments = segments;
        this.postfix = new String[]{postfix};
    }

    /**
     * Copies array references, not contents, so the copy and the source share their segment and
     * postfix arrays; replacing one array with setPostfix leaves the other object untouched.
     */
    public ConfigKey(ConfigKey configKey) {
        key = configKey.getKey();
        prefix = configKey.getPrefix();
        segments = configKey.getSegments();
        postfix = configKey.getPostfix();
    }

    public String[] getSegments() {
        return segments;
    }

    public String getPrefix() {
        return prefix;
    }

    public String[] getPostfix() {
        return postfix;
    }

    public String getKey() {
        return key;
    }

    public void setPostfix(String[] postfix) {
        this.postfix = postfix;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Only non-null parts appear and empty arrays are omitted; for example, prefix p with segments
     * a,b gives "[Prefix: p][Segments: a,b]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        if (key != null) {
            builder.append("[Key: ").append(key).append("]");
        }

        if (prefix != null) {
            builder.append("[Prefix: ").append(prefix).append("]");
        }

        if (postfix != null && postfix.length > 0) {
            builder.append("[Postfix: ").append(TextUtils.join(",", postfix)).append("]");
        }

        if (segments != null && segments.length > 0) {
            builder.append("[Segments: ").append(TextUtils.join(",", segments)).append("]");
        }

        return builder.toString();
    }
}
