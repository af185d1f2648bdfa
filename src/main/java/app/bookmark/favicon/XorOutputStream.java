/*
 * Wraps another stream and XORs every byte with the key before passing it on.
 */
package app.bookmark.favicon;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XorOutputStream extends FilterOutputStream {
    public byte key;

    public XorOutputStream(byte key, OutputStream out) {
        super(out);
        this.key = key;
    }

    @Override
    public void write(int oneByte) throws IOException {
        out.write(oneByte ^ key);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // Any negative term makes the OR negative: offset 4 and count 8 on a 10-byte array gives
        // 10 minus 12, so it throws.
        if ((offset | count | (offset + count) | (buffer.length - (offset + count))) < 0) {
            throw new IndexOutOfBoundsException();
        }

        // Changes the caller's array in place; that range holds encoded bytes after the call.
        for (int i = 0; i < count; i++) {
            buffer[offset + i] ^= key;
        }

        out.write(buffer, offset, count);
    }
}
