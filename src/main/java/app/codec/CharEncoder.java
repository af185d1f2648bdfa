/*
 * Converts a string by replacing each char with whatever PinyinHelper.toPinyin returns for it. The
 * pieces are joined with no separator, through one lazily created shared instance.
 */
package app.codec;

import app.pinyin.PinyinHelper;

public class CharEncoder {
    public static volatile CharEncoder instance;

    /**
     * Double-checked locking: the volatile field is read without locking, then checked again under
     * the class lock, so concurrent first callers build only one instance.
     */
    public static CharEncoder getInstance() {
        if (instance == null) {
            synchronized (CharEncoder.class) {
                if (instance == null) {
                    instance = new CharEncoder();
                }
            }
        }
        return instance;
    }

    /**
     * Works one UTF-16 char at a time, so a surrogate pair reaches the helper as two chars. An
     * empty string yields "", and null content throws on length().
     */
    public String encode(String content) {
        final StringBuilder stringBuilder = new StringBuilder();
        final int length = content.length();
        char c;
        for (int i = 0; i < length; i++) {
            c = content.charAt(i);
            stringBuilder.append(PinyinHelper.toPinyin(c));
        }
        return stringBuilder.toString();
    }
}
