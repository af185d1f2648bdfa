/*
 * Static shortcut that encodes a string through the shared CharEncoder instance.
 */
package app.codec;

public class EncodingUtil {
    public static String encode(String content) {
        return CharEncoder.getInstance().encode(content);
    }
}
