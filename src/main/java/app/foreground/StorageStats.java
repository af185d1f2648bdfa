/*
 * File helpers built on java.io and FileChannel: synced stream writes, guarded copies, renames,
 * recursive deletes, space queries and rough content checks. Rename, delete and copy through these
 * methods call the before hook on every registered listener, and the after hook only on success. A
 * copy runs copyFileInternal (checks and space test), then copyFileWithTemp (optional temp file
 * with backup swap), then copyFileWithProgress (chunked channel transfer). The result is verified
 * with contentEqualsRoughly, which samples a few bytes instead of reading whole files.
 */
package app.foreground;

import android.annotation.SuppressLint;

import app.core.ExceptionReporter;
import app.core.TaskProgressListener;
import app.core.ThLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class StorageStats {
  public static final ThLogger LOG = ThLogger.forClass(StorageStats.class);

  /**
   * Each notify method walks this list in insertion order and calls one callback on every entry.
   */
  public static List<FileOperationListener> listeners = new ArrayList<>();


  static {
    int[] invalids = {34, 60, 62, 124, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
        18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 58, 42, 63, 92, 47};
    Arrays.sort(invalids);
  }

  /**
   * Extension sets are stored without dots and in lower case.
   */
  private static Set<String> picExts = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "bmp",
      "gif", "raw"));
  private static Set<String> videoExts = new HashSet<>(Arrays.asList("rm", "rmvb", "wmv", "mkv",
      "flv", "avi", "3g2", "3gp", "3gpp", "asx", "m4v", "mov", "mp4", "srt", "swf", "vob", "asf",
      "mpg", "m3u8"));
  private static Set<String> audioExts = new HashSet<>(Arrays.asList("ogg", "mp3", "wav", "wma",
      "gsm", "au", "amr"));


  /**
   * Copies inputStream to file in 4 KiB chunks, then flushes and syncs the descriptor so the bytes
   * reach the disk before returning. The input stream is not closed here. Throws when the
   * parent directory can't be made or the write fails.
   */
  public static void writeStream(InputStream inputStream, File file, boolean append)
      throws IOException {
    // The parent directory is created first; a false result becomes an IOException instead of a
    // silent return.
    if (ensureParentDirectory(file)) {
      FileOutputStream outputStream = null;
      try {
        outputStream = new FileOutputStream(file, append);

        int count;
        byte[] buffer = new byte[1024 * 4];
        while (-1 != (count = inputStream.read(buffer))) {
          outputStream.write(buffer, 0, count);
        }
        outputStream.flush();
        outputStream.getFD().sync();
      } catch (Throwable e) {
        // 写入失败时抛出异常
        throw new IOException("Write failed, path: " + file, e);
      } finally {
        // Closing in finally covers both paths, and the quiet close cannot replace the wrapped
        // write error.
        IoUtils.closeOutputStream(outputStream);
      }
    } else {
      throw new IOException("EnsureParentDirectoryOfFile failed, path: " + file);
    }
  }

  /**
   * Returns false only for null content. Otherwise the string's bytes, in the platform default
   * charset, go through writeStream, and its IOException propagates.
   */
  public static boolean writeString(String content, File file, boolean append) throws IOException {
    if (content == null) {
      return false;
    }
    ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
    writeStream(inputStream, file, append);

    return true;
  }


  /**
   * A listener that throws stops the remaining listeners and propagates into the file operation
   * that triggered it.
   */
  public static void notifyBeforeRename(File file1, File file2) {
    for (FileOperationListener l:listeners) {
      l.onBeforeRename(file1, file2);
    }
  }
  public static void notifyBeforeDelete(File file) {
    for (FileOperationListener l:listeners) {
      l.onBeforeDelete(file);
    }
  }
  public static void notifyBeforeCopy(File srcFile, File destFile) {
    for (FileOperationListener l:listeners) {
      l.onBeforeCopy(srcFile, destFile);
    }
  }
  public static void notifyAfterRename(File file1, File file2) {
    for (FileOperationListener l:listeners) {
      l.onAfterRename(file1, file2);
    }
  }
  public static void notifyAfterDelete(File file) {
    for (FileOperationListener l:listeners) {
      l.onAfterDelete(file);
    }
  }
  public static void notifyAfterCopy(File srcFile, File destFile) {
    for (FileOperationListener l:listeners) {
      l.onAfterCopy(srcFile, destFile);
    }
  }

  /***
   * 重命名，如果成功的话，会通知各个监听者
   */
  public static boolean renameFile(File file1, File file2) {
    // The before hook fires even if the rename then fails; the after hook fires only when renameTo
    // returns true.
    notifyBeforeRename(file1, file2);
    boolean isSuccess = file1.renameTo(file2);
    if (isSuccess) {
      notifyAfterRename(file1, file2);
    }
    return isSuccess;
  }


  /**
   * Returns a three-way code. 0 means the lengths differ, so the files surely differ. 1 means both
   * names resolve to the same canonical file, so they are surely equal. -1 means the lengths match
   * but the files are distinct, so the content must still be read. Example: a 10-byte and a
   * 12-byte file give 0 without resolving any paths.
   */
  public static int compareFileIdentity(File file1, File file2) throws IOException {
    Objects.requireNonNull(file1, "File1 must not be null");
    Objects.requireNonNull(file2, "File2 must not be null");
    if (!file1.exists()) {
      throw new FileNotFoundException(file1 + " is not found");
    }
    if (!file2.exists()) {
      throw new FileNotFoundException(file2 + " is not found");
    }
    if (file1.isDirectory() || file2.isDirectory()) {
      throw new IOException("Can't compare directories, only files");
    }

    if (file1.length() != file2.length()) {
      LOG.trace("length not equal, file1:" + file1.length() + ", file2:" + file2.length());
      return 0;
    }

    // Canonical paths resolve symlinks and relative segments, so two names for one file give 1.
    if (file1.getCanonicalFile().equals(file2.getCanonicalFile())) {
      return 1;
    }

    return -1;
  }


  @SuppressLint("NewApi")
  public static StorageStatsResult getStorageInfo(String path) {
    // A missing path leaves both fields at zero, which copyFileInternal then treats as no usable
    // space for any non-empty source.
    StorageStatsResult result = new StorageStatsResult();
    if (!new File(path).exists()) {
      return result;
    }
    File baseFile = new File(path);
    result.usableSpace = baseFile.getUsableSpace();
    result.totalSpace = baseFile.getTotalSpace();

    return result;
  }

  /**
   * Sums file lengths recursively; a plain file returns its own length, and an unlistable
   * directory counts as 0. Example: a directory with a.txt (3 bytes) and sub/b.txt (5 bytes) gives
   * 8.
   */
  public static long getFolderSize(File file) {
    if (file == null) {
      return 0;
    }
    if (!file.isDirectory()) {
      return file.length();
    }
    long size = 0;
    File[] files = file.listFiles();
    if (files == null) {
      return 0;
    }
    for (File f : files) {
      size += f.isDirectory() ? getFolderSize(f) : f.length();
    }
    return size;
  }

  /**
   * Returns false for null or for a path with no parent component, such as a bare name like
   * "a.txt", so writeStream rejects such paths.
   */
  public static boolean ensureParentDirectory(File file) {
    if (file == null) {
      return false;
    }
    File parent = file.getParentFile();
    if (parent == null) {
      return false;
    }
    // An existing parent that is not a directory falls through to ensureDirectory, where mkdirs
    // fails and false comes back.
    if (parent.exists() && parent.isDirectory()) {
      return true;
    }
    return ensureDirectory(parent);
  }


  /**
   * True when the directory already exists or mkdirs creates it along with any missing ancestors.
   */
  public static boolean ensureDirectory(File directory) {
    return directory != null && (directory.isDirectory() || directory.mkdirs());
  }

  /**
   * Copies over file channels in chunks of at most 4096 bytes and calls onProgress(pos, size)
   * after each chunk. Returns true only when the listener cancelled; normal completion returns
   * false after flush and sync. Opening destFile truncates it.
   */
  public static boolean copyFileWithProgress(File srcFile, File destFile,
                                             TaskProgressListener progressListener)
      throws IOException {
    FileInputStream fis = null;
    FileOutputStream fos = null;
    FileChannel input = null;
    FileChannel output = null;
    try {
      fis = new FileInputStream(srcFile);
      fos = new FileOutputStream(destFile);
      input = fis.getChannel();
      output = fos.getChannel();
      long size = input.size();
      long pos = 0;
      long count = 0L;
      // Set when the copy first passes Integer.MAX_VALUE, so the one-time force runs only at that
      // switch.
      boolean hasByteCountZeroIssue = false;
      boolean isCancel = false;
      // This 256 KiB buffer is used only on the positional read/write path past Integer.MAX_VALUE.
      ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 256);
      while (pos < size) {
        // Cancellation is polled before each chunk, and the partial destination is deleted so no
        // truncated file remains.
        if (null != progressListener && progressListener.isCancelled()) {
          if (destFile.exists()) {
            deleteFile(destFile);
          }
          LOG.debug("Copy is cancelled.");
          isCancel = true;
          break;
        }
        // The chunk is the smaller of 4096 and what remains; e.g. size 10000 gives chunks of 4096,
        // 4096, then 1808.
        count = size - pos > 4096 ? 4096 : size - pos;

        try {
          long byteCount;
          // Positions up to Integer.MAX_VALUE use transferFrom. Beyond that the code reads and
          // writes at explicit positions and forces after each write.
          if (pos <= Integer.MAX_VALUE) {
            byteCount = output.transferFrom(input, pos, count);
          } else {
            if (!hasByteCountZeroIssue) {
              output.force(true);
              hasByteCountZeroIssue = true;
            }

            // 超过 Integer.MAX_VALUE 的位置改用 ByteBuffer 读写
            input.read(byteBuffer, pos);
            ((Buffer) byteBuffer).flip();
            byteCount = output.write(byteBuffer, pos);
            output.force(true);
            byteBuffer.compact();
          }

          if (byteCount <= 0) {
            LOG.error("hasByteCountZeroIssue");
            break;
          }
          // A zero count stops the loop, since pos could never advance.
          pos += byteCount;
        } catch (ClosedByInterruptException e) {
          // An interrupt closes the channel, so the partial destination is removed; isCancel is
          // set only if the listener also reports cancellation.
          LOG.trace("Cancel copy by interrupt");
          if (destFile.exists()) {
            deleteFile(destFile);
          }
          if (null != progressListener && progressListener.isCancelled()) {
            LOG.debug("Copy is cancelled.");
            isCancel = true;
          }
          continue;
        }
        // Progress is not reported once cancelled, so no onProgress follows a cancel request.
        if (null != progressListener && (!progressListener.isCancelled())) {
          progressListener.onProgress(pos, size);
        }
      }
      // Flush and sync run only on completion, so the bytes are on disk before the caller compares
      // contents.
      if (!isCancel) {
        fos.flush();
        FileDescriptor fd = fos.getFD();
        fd.sync();
      }
      return isCancel;

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Channels are closed before their streams, and each close is quiet, so one failure doesn't
      // skip the rest.
      try {
        IoUtils.closeQuietly(output);
        IoUtils.closeOutputStream(fos);
        IoUtils.closeQuietly(input);
        IoUtils.closeInputStream(fis);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }


  /**
   * @return 返回true表示被中断了
   */
  public static boolean copyFileWithTemp(File srcFile, File destFile,
      TaskProgressListener progressListener, boolean overwriteFile) throws IOException {
    // When destFile already exists, copies into a sibling temp file named destName_UUID so the old
    // file stays intact until the copy is verified; otherwise copies straight into destFile.
    LOG.trace("Copy, " + srcFile.getAbsolutePath() + " -> " + destFile.getAbsolutePath());

    File tempDestFile = null;
    if (destFile.exists()) {
      if (!overwriteFile) {
        throw new IOException("Destination '" + destFile + "' exists.");
      }
      String tempFileName = destFile.getName() + "_" + UUID.randomUUID().toString();
      tempDestFile = new File(destFile.getParentFile(), tempFileName);
      LOG.trace("destFile exist, create temp file::" + tempDestFile.getName());
    }

    File actualDestFile = null;
    if (tempDestFile != null) {
      actualDestFile = tempDestFile;
    } else {
      actualDestFile = destFile;
    }

    // True means cancelled; the copy loop has already deleted the partial target.
    if (copyFileWithProgress(srcFile, actualDestFile, progressListener)) {
      return true;
    }

    // A sampled mismatch deletes the new copy and throws, leaving the existing destFile untouched.
    if (!contentEqualsRoughly(srcFile, actualDestFile)) {
      deleteFile(actualDestFile);
      throw new IOException("targetFile is not content equal with srcFile");
    }


    File backupFile = null;
    // The old destFile is moved to a backup name first so it can be restored if the swap fails.
    // Example: report.pdf becomes report.pdf-UUID, the temp file takes report.pdf, then the backup
    // is deleted.
    if (tempDestFile != null && destFile.exists()) {
      backupFile = new File(destFile.getPath() + "-" + UUID.randomUUID().toString());
      renameFile(destFile, backupFile);
    }

    if (tempDestFile != null) {
      if (renameFile(tempDestFile, destFile)) {
        //成功，准备删除备份文件
        if (backupFile != null && backupFile.exists()) {
          deleteFile(backupFile);
        }
      } else {
        //失败了，删除临时目标文件
        if (tempDestFile.exists()) {
          deleteFile(tempDestFile);
        }
        //再将备份文件重命名为destFile
        if (backupFile != null && backupFile.exists()) {
          renameFile(backupFile, destFile);
        }
        throw new IOException("Rename tempDestFile to destFile failed");
      }
    }
    // False signals a finished, uncancelled copy.
    return false;
  }


  /**
   * Deletes children depth first and stops at the first failure, returning false with earlier
   * entries already gone; a missing file counts as success. Hooks fire per entry: before each
   * attempt, after each success.
   */
  public static boolean deleteRecursively(File file) {
    LOG.trace("==> deleteRecursively: " + file);
    if (!file.exists()) {
      return true;
    }

    if (file.isDirectory()) {
      File[] children = file.listFiles();
      if (children != null && children.length > 0) {
        for (File childFile:children) {
          if (childFile.isFile()) {
            notifyBeforeDelete(childFile);
            if (!childFile.delete()) {
              LOG.error(
                  "Fail to delete file, path: " + childFile.getAbsolutePath());
              return false;
            }
            notifyAfterDelete(childFile);
          } else {
            if (!deleteRecursively(childFile)) {
              return false;
            }
          }
        }
      }
    }

    // The directory itself is deleted last, once it has been emptied, because File.delete fails on
    // a non-empty directory.
    notifyBeforeDelete(file);
    boolean result = file.delete();
    if (result) {
      notifyAfterDelete(file);
    } else {
      LOG.error("Fail to delete file, path: " + file.getAbsolutePath());
    }
    return result;
  }

  /**
   * Deletes a single entry with hooks. Unlike deleteRecursively, it logs nothing on failure and
   * fails on a non-empty directory.
   */
  public static boolean deleteFile(File file) {
    notifyBeforeDelete(file);
    boolean result = file.delete();
    if (result) {
      notifyAfterDelete(file);
    }
    return result;
  }


  /**
   * 返回true表示被中断了
   * @throws IOException destFile所在的空间不足以复制srcFile
   */
  public static boolean copyFileInternal(File srcFile, File destFile,
                                          boolean preserveFileDate,
                                          TaskProgressListener progressListener,
                                          boolean overwriteFile) throws IOException {
    // Checks run in this order: null arguments, source exists and is a file, source and
    // destination differ canonically, destination parent can be created, enough free space, and an
    // existing destination is not a directory, may be overwritten and is writable. Any failure
    // throws before listeners hear of the copy.
    Objects.requireNonNull(srcFile, "Source file must not be null");
    Objects.requireNonNull(destFile, "Destination file must not be null");
    LOG.event("==> Copy : " + srcFile.toString() + " -> " + destFile.toString());

    if (!srcFile.exists()) {
      throw new FileNotFoundException(srcFile.getAbsolutePath() + " doesn't exist");
    }
    if (srcFile.isDirectory()) {
      throw new IOException("Source '" + srcFile + "' exists but is a directory");
    }
    if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
      throw new IOException("Source '" + srcFile + "' and destination '" + destFile
          + "' are the same");
    }
    File parentFile = destFile.getParentFile();
    if (parentFile != null && (!parentFile.exists()) &&(!parentFile.mkdirs())) {
      throw new IOException("Destination '" + destFile + "' directory cannot be created");
    }

    //这里可以判断一下空间是否够用
    StorageStatsResult result = getStorageInfo(destFile.getParent());
    // Free space is compared with the whole source length even when overwriting, which fits the
    // temp copy holding both versions at once; e.g. 2 MB free with a 3 MB source throws.
    if (result.usableSpace < srcFile.length()) {
      throw new IOException("No enough space for " + destFile.getParent()
                            + ", its available size is: "
                            + FormatUtils.formatSize(result.usableSpace));
    }

    if (destFile.exists()) {
      if (destFile.isDirectory()) {
        throw new IOException("Destination '" + destFile + "' exists and is a directory.");
      }
      if (!overwriteFile) {
        throw new IOException("Destination '" + destFile + "' exists.");
      }
      if (!destFile.canWrite()) {
        throw new IOException("Destination '" + destFile + "' exists but is read-only");
      }
    }

    if (!ensureParentDirectory(destFile)) {
      throw new IOException("Failed to ensure the parent directory of the file:" + destFile);
    }
    // The before-copy hook fires only after every check passes; the after-copy hook fires only for
    // an uncancelled copy.
    notifyBeforeCopy(srcFile, destFile);

    if (copyFileWithTemp(srcFile, destFile, progressListener, overwriteFile)) {
      return true;
    }

    // The date is set after the swap so it lands on the final destFile; a lastModified of 0,
    // meaning unknown, is skipped.
    if (preserveFileDate) {
      long lastModified = srcFile.lastModified();
      if (lastModified > 0 && !destFile.setLastModified(lastModified)) {
        LOG.error("Fail to set last modified time");
      }
    }
    notifyAfterCopy(srcFile, destFile);
    return false;
  }


  public static boolean copyFileWithOptions(File srcFile, File destFile,
                                            boolean preserveFileDate, TaskProgressListener progressListener) throws IOException {
    // Never overwrites: an existing destination throws.
    return copyFileInternal(srcFile, destFile, preserveFileDate, progressListener, false);
  }

  public static void copyFileSimple(File srcFile, File destFile) throws IOException {
    // Copies without preserving the date, without progress or cancellation, and without
    // overwriting.
    copyFileWithOptions(srcFile, destFile, false, null);
  }


  /**
   * 简单判断两个文件的内容是否相等
   */
  public static boolean contentEqualsRoughly(File file1, File file2)
      throws IOException {

    // Files of 50 bytes or more are judged equal from three 10-byte samples at the start, the end
    // and the middle. Example: a 1000-byte pair compares offsets 0, 990 and 495.
    LOG.trace("contentEqualsRoughly, file 1: " + file1+ ", file2:" + file2);
    int retValue = compareFileIdentity(file1, file2);
    // A code of 0 (lengths differ) gives false and 1 (same file) gives true; only -1 goes on to
    // read bytes.
    if (retValue >= 0) {
      return retValue != 0;
    }
    if (file1.length() != file2.length()) {
      LOG.trace("length not equal, file1:" + file1.length() + ", file2:" + file2.length());
      return false;
    }

    if (file1.length() < 50) {
      return contentEqualsSmall(file1, file2);
    }

    int size = 10;
    return checkContentSegment(file1, file2, 0, size)
        && checkContentSegment(file1, file2, file1.length() - size, size)
        && checkContentSegment(file1, file2, file1.length() / 2 - (size / 2), size);
  }

  public static boolean checkContentSegment(File file1 ,File file2,
                                            long offset, int length) throws IOException {
    // A range past either file's end returns false; only the file2 case is also sent to
    // ExceptionReporter.
    if (offset + length > file1.length()) {
      LOG.error("offset + length is large than the length of file1:" + file1.getAbsolutePath()
          + ", offset: " + offset + ", length: " + length + ", file1 length: " + file1.length());
      return false;
    }
    if (offset + length > file2.length()) {
      String msg = "offset + length is large than the length of file2:" + file2.getAbsolutePath()
              + ", offset: " + offset + ", length: " + length + ", file2 length: " + file2.length();
      LOG.error(msg);
      ExceptionReporter.getInstance().report(new IllegalArgumentException(msg));
      return false;
    }
    try {
      RandomAccessFile random1 = new RandomAccessFile(file1, "r");
      RandomAccessFile random2 = null;
      try {
        random2 = new RandomAccessFile(file2, "r");
        byte[] b1 = new byte[length];
        byte[] b2 = new byte[length];
        if (offset > 0) {
          random1.seek(offset);
          random2.seek(offset);
        }
        random1.read(b1);
        random2.read(b2);
        return equalBytes(b1, b2);
      } finally {
        random1.close();
        if (random2 != null) {
          random2.close();
        }
      }
    } catch (Throwable e) {
      // Any open, seek or read failure counts as unequal instead of propagating.
      return false;
    }
  }

  public static boolean contentEqualsSmall(File file1, File file2)
      throws IOException {
    // Uses the same identity shortcut as contentEqualsRoughly, then compares the full streams byte
    // by byte; any read failure returns false.
    int retValue = compareFileIdentity(file1, file2);
    if (retValue >= 0) {
      return retValue != 0;
    }
    try {
      FileInputStream input1 = new FileInputStream(file1);
      FileInputStream input2 = new FileInputStream(file2);
      try {
        return IoUtils.contentEquals(input1, input2);
      } finally {
        IoUtils.closeInputStream(input1);
        IoUtils.closeInputStream(input2);
      }
    } catch (Throwable e) {
      return false;
    }
  }

  /**
   * The same reference, including both null, is equal; one null or differing lengths is not.
   * Otherwise the bytes are compared in order until the first mismatch.
   */
  public static boolean equalBytes(byte[] bytes1, byte bytes2[]) {
    if (bytes1 == bytes2) {
      return true;
    }
    if (null == bytes1 || null == bytes2) {
      return false;
    }
    if (bytes1.length != bytes2.length) {
      return false;
    }
    for (int i = 0; i < bytes1.length; i++) {
      if (bytes1[i] != bytes2[i]) {
        return false;
      }
    }
    return true;
  }


  /**
   * Receives file-operation events once added to listeners. Before callbacks fire on every
   * attempt, after callbacks only on success.
   */
  public interface FileOperationListener {
    void onAfterCopy(File from, File to);
    void onBeforeDelete(File file);
    void onBeforeRename(File from, File to);
    void onAfterRename(File from, File to);
    void onAfterDelete(File file);
    void onBeforeCopy(File from, File to);
  }


  /**
   * Byte counts for the volume holding a path; both stay zero when the path doesn't exist.
   */
  public static class StorageStatsResult {
    public long totalSpace;
    public long usableSpace;
  }

}
