/*
 * Records uncaught exceptions in a crash log file before handing them on. getInstance lazily
 * builds one shared instance, using double-checked locking on a volatile field. init then stores
 * the log path and installs the instance as the default handler, remembering the handler it
 * replaced so uncaughtException can delegate to it.
 */
package app.core;

import android.text.TextUtils;

import app.foreground.StorageStats;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static volatile CrashHandler instance;
    public static final ThLogger logger = ThLogger.forTag(ThLogger.decrypt("241D0E17372F17090B03012D"));
    public String logDir;
    public static Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(String dir) {
        logDir = dir;
        // Captured before replacing it, so the previous handler still receives each crash after it
        // is logged.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    // Appends the stack trace to the crash log, then passes the exception to the previous handler.
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            String time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
            String payload = "==== " + time + " ====\n" + stringWriter.toString() + "=============================\n";
            // With no log path set the trace is not written, but delegation below still happens.
            if (!TextUtils.isEmpty(this.logDir)) {
                StorageStats.writeString(payload, new File(logDir), true);
            }
        } catch (Exception exc) {
            // Failures while formatting or writing are logged and swallowed, so the previous
            // handler is still reached.
            logger.error(exc.getMessage(), exc);
        }
        defaultHandler.uncaughtException(thread, throwable);
    }
}
