/*
 * Reads, writes and deletes files, using the application context's private internal storage for
 * reads and writes. Failures never reach the caller: writes give up silently, reads return
 * whatever text was gathered, and a failed delete is only logged.
 */
package app.permission.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {
    public static String LOG_TAG = "i0";

    /**
     * path is a plain file name inside internal storage: openFileOutput rejects names that contain
     * a path separator, and MODE_PRIVATE replaces any existing content.
     */
    public static void writeFile(Context context, String path, String content) {
        if (path == null || content == null) {
            AppLogger.logInfo(LOG_TAG, "writeFile name or content is null", new Object[0]);
            return;
        }
        // The outer catch swallows every Throwable, including a failed open or close, so the
        // caller cannot tell whether the write happened.
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(context.getApplicationContext().openFileOutput(path, Context.MODE_PRIVATE)));
            try {
                bufferedWriter.write(content);
                bufferedWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
                bufferedWriter.close();
            } catch (Throwable th) {
                try {
                    bufferedWriter.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                throw th;
            }
        } catch (Throwable ignored) {
        }
    }

    public static String readFile(Context context, String path) {
        StringBuilder sb = new StringBuilder();
        // A missing file makes openFileInput throw, and the outer catch swallows it, so the result
        // is an empty string.
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getApplicationContext().openFileInput(path)));
            try {
                // Lines are appended without separators, so a file holding "a" and "b" on two
                // lines reads back as "ab".
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
            } catch (Exception e) {
                AppLogger.logDebug(LOG_TAG, "readFile " + path + " error !", new Object[0]);
                try {
                    bufferedReader.close();
                } catch (IOException closeError) {
                    AppLogger.logDebug(LOG_TAG, "readFile " + path + " error !", new Object[0]);
                }
                // On a read error, the lines read so far are returned.
                return sb.toString();
            } catch (Throwable th) {
                try {
                    bufferedReader.close();
                } catch (IOException closeError) {
                    AppLogger.logDebug(LOG_TAG, "readFile " + path + " error !", new Object[0]);
                }
                throw th;
            }
            bufferedReader.close();
        } catch (Throwable ignored) {
        }
        return sb.toString();
    }

    /**
     * Deletes the file when it exists; a failed delete is only logged.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            AppLogger.logWarning(LOG_TAG, "deleteFile failed: " + file.getPath());
        }
    }
}
