/*
 * Reads a file and XORs each byte with the key; XOR with the same key twice restores the byte, so
 * it decodes what XorOutputStream wrote with that key.
 */
package app.bookmark.favicon;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class XorInputStream extends FileInputStream {
    public byte key;

    public XorInputStream(byte key, String name) throws FileNotFoundException {
        super(name);
        this.key = key;
    }

    @Override
    public int read() throws IOException {
        int ret = super.read();
        // Mask to keep the result in 0..255 so a decoded byte is never taken for end of stream
        if (ret != -1) ret = (ret ^ key) & 0xFF;
        return ret;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Routed through the three-argument read so array reads are decoded too.
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int retCount = super.read(buffer, byteOffset, byteCount);
        // At end of stream retCount is -1, so the loop bound sits below byteOffset and nothing is
        // changed.
        for (int i = byteOffset; i < byteOffset + retCount; i++) {
            buffer[i] ^= key;
        }

        return retCount;
    }
}
