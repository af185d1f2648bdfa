package app.foreground;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class IoUtils {
  /**
   * Compare the contents of two Streams to determine if they are equal or not.
   * 
   * <p>This method buffers the input internally using
   * <code>BufferedInputStream</code> if they are not already buffered.</p>
   * 
   * @param input1  the first stream
   * @param input2  the second stream
   * @return true if the content of the streams are equal, false otherwise
   * @throws IOException if an I/O error occurs
   */
  public static boolean contentEquals(InputStream input1, InputStream input2)
    throws IOException {
    // Streams that are already buffered are used as they are instead of being wrapped again.
    InputStream bufferedInput1 = (input1 instanceof BufferedInputStream) ?
      input1 : new BufferedInputStream(input1);
    InputStream bufferedInput2 = (input2 instanceof BufferedInputStream) ?
      input2 : new BufferedInputStream(input2);

    int ch = bufferedInput1.read();

    // The streams are equal only if every byte matches and input2 ends exactly where input1 does.
    // Neither stream is closed here.
    while (-1 != ch) {
      int ch2 = bufferedInput2.read();
      if (ch != ch2) {
        return false;
      }
      ch = bufferedInput1.read();
    }

    int ch2 = bufferedInput2.read();
    return ch2 == -1;
  }



  public static void closeWriter(Writer writer) {
    closeQuietly(writer);
  }

  public static void closeReader(Reader reader) {
    closeQuietly(reader);
  }

  public static void closeOutputStream(OutputStream outputStream) {
    closeQuietly(outputStream);
  }

  public static void closeInputStream(InputStream inputStream) {
    closeQuietly(inputStream);
  }

  /**
   * null is ignored and IOException is swallowed, so this can be called from finally blocks.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException ioe) {
      // ignore
    }
  }

}
