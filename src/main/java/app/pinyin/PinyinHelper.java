/*
 * Maps a char to a pinyin string. It looks up a 9-bit index in three packed tables and uses it to
 * pick from PinyinData.pinyins. Non-Chinese chars are returned unchanged as one-char strings.
 */
package app.pinyin;

public final class PinyinHelper {

    public static String toPinyin(char c) {
        if (!isChineseChar(c)) {
            return String.valueOf(c);
        }
        // Char 12295 lies outside the table range but is still accepted by isChineseChar, so it
        // gets a fixed result.
        if (c == 12295) {
            return "LING";
        }
        return PinyinData.pinyins[getPinyinIndex(c)];
    }

    public static boolean isChineseChar(char c) {
        // The range test comes first, so getPinyinIndex is only called for chars inside the
        // tables. An index of 0 counts as having no pinyin.
        if ((c < 19968 || c > 40869 || getPinyinIndex(c) <= 0) && 12295 != c) {
            return false;
        }
        return true;
    }

    // The code table is split into three blocks of 7000 characters each
    public static int getPinyinIndex(char c) {
        // For example, c = 19968 + 7005 gives i = 7005, which is read as entry 5 of the second
        // table.
        int i = c - 19968;
        if (i >= 0 && i < 7000) {
            return lookupPinyinCode(PinyinTable1.highBits, PinyinTable1.lowBytes, i);
        }
        if (7000 <= i && i < 14000) {
            return lookupPinyinCode(PinyinTable2.highBits, PinyinTable2.lowBytes, i - 7000);
        }
        return lookupPinyinCode(PinyinTable3.highBits, PinyinTable3.lowBytes, i - 14000);
    }

    // Combines the low byte with a ninth bit packed eight to a byte
    public static short lookupPinyinCode(byte[] highBits, byte[] lowBytes, int i) {
        short highBit;
        // Each highBits byte holds the ninth bit for eight entries. For i = 10, the bit comes from
        // highBits[1] with bitMasks[2]; if it is set and the low byte is 5, the result is 261.
        // Results range from 0 to 511.
        int bitIndex = i % 8;
        short lowByte = (short) (lowBytes[i] & 255);
        if ((highBits[i / 8] & PinyinData.bitMasks[bitIndex]) != 0) {
            highBit = (short) 256;
        } else {
            highBit = 0;
        }
        return (short) (highBit | lowByte);
    }
}
