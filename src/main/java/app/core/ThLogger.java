/*
 * Tagged logging front end that sends messages to Android logcat and/or logback loggers backed by
 * rolling files, and also to an optional listener. Static state (level, flags, tag names,
 * switches, encoded class tags) is shared by all instances. Each instance holds its tag and the
 * LogSwitch it found at creation. A public level method checks logLevel and the switch, then its
 * Internal counterpart prefixes the tag and picks the sink. configure stores directories and, if
 * either logback flag is set, ensureInit builds the appenders once.
 */
package app.core;

import android.util.Log;

import app.logging.RollingAppender;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AsyncAppenderBase;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileSize;

import org.slf4j.LoggerFactory;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class ThLogger {
    /**
     * Key bytes are decoded once from a fixed hex constant; decrypt cycles through them to turn
     * registered tag strings back into text.
     */
    public static final String xorKey = new String(hexToBytes("676F6F645F6776"));

    /**
     * Mutable on/off flag shared by every logger created under one switch name; isEnabled reads it
     * on each call.
     */
    public static class LogSwitch {
        public volatile boolean enabled = false;

        public LogSwitch(boolean _enabled) {
            this.enabled = _enabled;
        }
    }

    /**
     * Receives each emitted message after logging. The tag argument is always the global logTag;
     * the instance tag is already in the message as a bracketed prefix.
     */
    public interface LogListener {
        void error(String _tag, String _msg);

        void info(String _tag, String _msg);

        void trace(String _tag, String _msg);

        void warn(String _tag, String _msg);
    }

    public static volatile boolean logcatEventsEnabled = false;
    public static volatile boolean logbackEnabled = false;
    public static volatile boolean eventLogbackEnabled = false;
    public static LogListener listener = null;
    public static String logTag = "ThLog";
    public static String eventTag = "ThEvent";
    /**
     * Compared against raw thresholds in the level methods; a message passes only when logLevel is
     * at or below its method's threshold.
     */
    public static volatile int logLevel = Log.ERROR;
    /**
     * Set once ensureInit has built the file appenders and never reset, so later configure calls
     * do not rebuild them.
     */
    public static volatile boolean initialized = false;
    public static String logDir = null;
    public static String eventDir = null;
    public LogSwitch config;
    public org.slf4j.Logger logbackLogger = null;
    public org.slf4j.Logger eventLogbackLogger = null;
    public String tagName;
    public static boolean throwOnMissingTag = false;
    /**
     * create looks a switch up only once, so a logger keeps the LogSwitch object it got even if
     * setSwitch later replaces that entry.
     */
    public static Map<String, LogSwitch> switches = new HashMap<>(3);
    /**
     * Holds encoded tag strings; forClass decrypts them on lookup.
     */
    public static Map<Class<?>, String> tags = new HashMap<>();

    public static void setLogLevel(int _level) {
        logLevel = _level;
    }

    public static void setThrowOnMissingTag(boolean _flag) {
        throwOnMissingTag = _flag;
    }

    /**
     * Changes the logcat tag for all instances at once. Each existing instance's logback logger
     * stays the one resolved by the old name at construction. A null name is ignored.
     */
    public static synchronized void setLogTag(String _tagName) {
        synchronized (ThLogger.class) {
            if (_tagName != null) {
                logTag = _tagName;
            }
        }
    }

    public static void setSwitch(String tag, boolean on) {
        // Replaces the entry with a fresh LogSwitch; loggers already created keep the previous
        // object and its state.
        switches.put(tag, new LogSwitch(on));
    }

    public static void setCommonSwitch(boolean on) {
        setSwitch("Common", on);
    }

    // Routes the debug logger to logcat and, through an async appender, to a rolling file.
    public static void attachDebugAppender(LoggerContext context, String dir) {
        RollingFileAppender<ILoggingEvent> fileAppender = createDebugAppender(context, dir);
        fileAppender.start();
        AsyncAppenderBase<ILoggingEvent> asyncAppender = new AsyncAppender();
        // Threshold 0 stops the async appender from dropping lower-level events as its 1024-slot
        // queue fills, so logging calls wait for room instead.
        asyncAppender.setDiscardingThreshold(0);
        asyncAppender.setQueueSize(1024);
        asyncAppender.addAppender(fileAppender);
        asyncAppender.start();
        PatternLayoutEncoder logcatEncoder = new PatternLayoutEncoder();
        logcatEncoder.setContext(context);
        logcatEncoder.setPattern("[%level], %msg%n");
        logcatEncoder.start();
        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setContext(context);
        logcatAppender.setEncoder(logcatEncoder);
        logcatAppender.start();
        // The logback logger is named by logTag at this moment, so setLogTag must run before
        // configuration for instances to reach these appenders.
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(logTag);
        // TRACE lets every event through here; filtering happens earlier, through logLevel in the
        // level methods.
        logger.setLevel(Level.TRACE);
        logger.addAppender(logcatAppender);
        logger.addAppender(asyncAppender);
    }

    // Routes the event logger to a rolling file through an async appender.
    public static void attachEventAppender(LoggerContext context, String dir) {
        RollingFileAppender<ILoggingEvent> fileAppender = createEventAppender(context, dir);
        fileAppender.start();
        AsyncAppenderBase<ILoggingEvent> asyncAppender = new AsyncAppender();
        asyncAppender.setDiscardingThreshold(0);
        asyncAppender.setQueueSize(1024);
        asyncAppender.addAppender(fileAppender);
        asyncAppender.start();
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(eventTag);
        logger.setLevel(Level.TRACE);
        logger.addAppender(asyncAppender);
    }

    /**
     * Directories must be set here before ensureInit runs, because the appenders read them only
     * once. With both flags false nothing is built and messages go to logcat.
     */
    public static synchronized void configure(String _logDir, String _eventDir, boolean _enableLogback, boolean _enableEventLogback) {
        synchronized (ThLogger.class) {
            logDir = _logDir;
            eventDir = _eventDir;
            logbackEnabled = _enableLogback;
            eventLogbackEnabled = _enableEventLogback;
            if (logbackEnabled || eventLogbackEnabled) {
                ensureInit();
            }
        }
    }

    public static byte[] xor(byte[] source, byte[] key) {
        byte[] result = new byte[source.length];
        // The key repeats cyclically: with a 3-byte key, source byte 4 is XORed with key[1].
        for (int i = 0; i < source.length; i++) {
            result[i] = (byte) (source[i] ^ key[(i % key.length)]);
        }
        return result;
    }

    public static byte[] hexToBytes(String hexString) {
        // Two hex digits make each byte. An odd trailing digit is ignored, and a pair that fails
        // to parse is printed and left as 0.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            try {
                bytes[i] = Integer.valueOf(hexString.substring(i * 2, (i * 2) + 2), 16).byteValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    public static RollingFileAppender<ILoggingEvent> createEventAppender(LoggerContext context, String dir) {
        RollingFileAppender fileAppender = new RollingFileAppender<>();
        fileAppender.setAppend(true);
        fileAppender.setContext(context);
        fileAppender.setFile(dir + "/event_log.txt");
        SizeAndTimeBasedFNATP triggeringPolicy = new SizeAndTimeBasedFNATP<>();
        triggeringPolicy.setMaxFileSize(FileSize.valueOf("5mb"));
        TimeBasedRollingPolicy rollingPolicy = new TimeBasedRollingPolicy<>();
        // Rolls to event_log.<year-month>.<index>.zip each month and whenever the current file
        // passes 5 MB. Archives within a month get indexes 0, 1, 2 and so on, and history keeps 12
        // months.
        rollingPolicy.setFileNamePattern(dir + "/event_log.%d{yyyy-MM}.%i.zip");
        rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(triggeringPolicy);
        rollingPolicy.setMaxHistory(12);
        // The policy needs its parent appender and context before start, which is why these
        // setters come first; the caller starts the file appender itself.
        rollingPolicy.setParent(fileAppender);
        rollingPolicy.setContext(context);
        rollingPolicy.start();
        fileAppender.setRollingPolicy(rollingPolicy);
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} %msg%n");
        encoder.setContext(context);
        encoder.start();
        fileAppender.setEncoder(encoder);
        return fileAppender;
    }

    // Decodes a hex string and XORs it with the built-in key.
    public static String decrypt(String source) {
        return new String(xor(hexToBytes(source), xorKey.getBytes()), Charset.forName("UTF-8"));
    }

    /**
     * Builds the debug file appender like createEventAppender, but with a RollingAppender
     * triggering policy, log.<month>.<index>.zip archives and the level in each line.
     */
    public static RollingFileAppender<ILoggingEvent> createDebugAppender(LoggerContext context, String dir) {
        RollingFileAppender fileAppender = new RollingFileAppender<>();
        fileAppender.setAppend(true);
        fileAppender.setContext(context);
        fileAppender.setFile(dir + "/debug_log.txt");
        SizeAndTimeBasedFNATP triggeringPolicy = new RollingAppender<>();
        triggeringPolicy.setMaxFileSize(FileSize.valueOf("5mb"));
        TimeBasedRollingPolicy rollingPolicy = new TimeBasedRollingPolicy<>();
        rollingPolicy.setFileNamePattern(dir + "/log.%d{yyyy-MM}.%i.zip");
        rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(triggeringPolicy);
        rollingPolicy.setMaxHistory(12);
        rollingPolicy.setParent(fileAppender);
        rollingPolicy.setContext(context);
        rollingPolicy.start();
        fileAppender.setRollingPolicy(rollingPolicy);
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} [%level],%msg%n");
        encoder.setContext(context);
        encoder.start();
        fileAppender.setEncoder(encoder);
        return fileAppender;
    }

    public static ThLogger forClass(Class<?> cls) {
        // Tags are stored encoded, so the registered string is decrypted on each lookup.
        if (tags.get(cls) != null) {
            return forTag(decrypt(tags.get(cls)));
        }
        if (throwOnMissingTag) {
            throw new NullPointerException("You must define the ThLogTag of the class, " + cls.getName());
        }
        // an unregistered class logs under its own simple name rather than get no logger
        return forTag(cls.getSimpleName());
    }

    public static void enableDebug() {
        // 1 is below Log.VERBOSE (2), so the threshold check in every level method passes.
        setLogLevel(1);
    }

    public static void disableLogging() {
        // Log.ERROR is 6, above every level threshold here (5 at most), so all level-gated
        // messages are suppressed; event is not gated by logLevel.
        setLogLevel(Log.ERROR);
    }

    public static ThLogger create(String switchName, String tag) {
        // An unknown switch name yields a null config, which makes isEnabled false for the life of
        // the instance.
        return new ThLogger(switches.get(switchName), tag);
    }

    public static ThLogger forTag(String tag) {
        // Every tag-based logger shares the "Common" switch, so setCommonSwitch must run before
        // creation for the logger to output anything.
        return create("Common", tag);
    }

    public static void setupFileLogging(String _logDir, String _eventDir) {
        // The cast requires logback as the SLF4J binding. reset drops any existing logback
        // configuration before the two logger chains are attached.
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        if (context != null) {
            context.reset();
            attachDebugAppender(context, _logDir);
            attachEventAppender(context, _eventDir);
        }
    }

    /**
     * Runs setup at most once per process under the class lock, so concurrent configure calls
     * cannot attach appenders twice.
     */
    public static void ensureInit() {
        synchronized (ThLogger.class) {
            if (!initialized) {
                setupFileLogging(logDir, eventDir);
                initialized = true;
            }
        }
    }

    public ThLogger(LogSwitch config, String tag) {
        this.config = config;
        tag = passThrough(tag);
        this.tagName = tag;
        initLoggers(tag);
    }

    public static void registerTag(Class<?> clazz, String tag) {
        tags.put(clazz, tag);
    }

    public static String passThrough(String tag) {
        return tag;
    }

    public final String safeString(final String input) {
        // Null messages become empty strings, so the level methods never pass null on to
        // formatMessage.
        return input == null ? "" : input;
    }

    public void warn(Throwable throwable) {
        // Thresholds are raw numbers: 4 is Log.INFO, so warnings pass only when logLevel is INFO
        // or lower. A null throwable is skipped entirely.
        if (logLevel <= 4 && isEnabled() && throwable != null) {
            warnInternal(Log.getStackTraceString(throwable));
        }
    }

    public void warn(String message, Throwable throwable) {
        if (logLevel <= 4 && isEnabled()) {
            // A null throwable here still logs the message, followed by the empty trace that
            // getStackTraceString returns for null.
            warnInternal(safeString(message) + "\n" + Log.getStackTraceString(throwable));
        }
    }

    public void warn(String message) {
        if (logLevel <= 4 && isEnabled()) {
            warnInternal(safeString(message));
        }
    }

    public void info(String message) {
        if (logLevel <= Log.INFO && isEnabled()) {
            infoInternal(safeString(message));
        }
    }

    public void debug(String message) {
        if (logLevel <= Log.DEBUG && isEnabled()) {
            debugInternal(safeString(message));
        }
    }

    public void event(String _message) {
        // Events ignore logLevel; they need an event sink enabled as well as the switch.
        if ((logcatEventsEnabled || eventLogbackEnabled) && isEnabled()) {
            eventInternal(safeString(_message));
        }
    }

    public void error(Throwable throwable) {
        // 5 is Log.WARN, so errors pass only when logLevel is WARN or lower.
        if (logLevel <= 5 && isEnabled() && throwable != null) {
            errorInternal(Log.getStackTraceString(throwable));
        }
    }

    public void error(String message, Throwable throwable) {
        if (logLevel <= 5 && isEnabled()) {
            errorInternal(safeString(message) + "\n" + Log.getStackTraceString(throwable));
        }
    }

    public void error(String message) {
        if (logLevel <= 5 && isEnabled()) {
            errorInternal(safeString(message));
        }
    }

    public void trace(String message) {
        if (logLevel <= Log.VERBOSE && isEnabled()) {
            traceInternal(safeString(message));
        }
    }

    public final void warnInternal(String message) {
        String msg = formatMessage(message);
        // Logback replaces logcat when enabled; the listener is notified either way.
        if (logbackEnabled) {
            this.logbackLogger.warn(msg);
        } else {
            Log.w(logTag, msg);
        }
        if (listener != null) {
            listener.warn(logTag, msg);
        }
    }

    public final void infoInternal(String message) {
        String msg = formatMessage(message);
        if (logbackEnabled) {
            this.logbackLogger.info(msg);
        } else {
            Log.i(logTag, msg);
        }
        if (listener != null) {
            listener.info(logTag, msg);
        }
    }

    public final void debugInternal(String message) {
        String msg = formatMessage(message);
        if (logbackEnabled) {
            this.logbackLogger.debug(msg);
        } else {
            // Debug output uses logcat's info priority and the listener's info callback.
            Log.i(logTag, msg);
        }
        if (listener != null) {
            listener.info(logTag, msg);
        }
    }

    public final void eventInternal(String message) {
        String msg = formatMessage(message);
        // Event file output and logcat output are independent, so one event can go to both.
        if (eventLogbackEnabled && this.eventLogbackLogger != null) {
            this.eventLogbackLogger.debug(msg);
        }
        if (logcatEventsEnabled) {
            Log.i(eventTag, msg);
        }
        if (listener != null) {
            listener.info(logTag, msg);
        }
    }

    public final void errorInternal(String message) {
        String msg = formatMessage(message);
        if (logbackEnabled) {
            this.logbackLogger.error(formatMessage(message));
        } else {
            Log.e(logTag, msg);
        }
        if (listener != null) {
            listener.error(logTag, msg);
        }
    }

    public final void traceInternal(String message) {
        String msg = formatMessage(message);
        if (logbackEnabled) {
            this.logbackLogger.trace(msg);
        } else {
            // When logback is off, trace output also goes to logcat at info priority.
            Log.i(logTag, msg);
        }
        if (listener != null) {
            listener.trace(logTag, msg);
        }
    }

    public final boolean isEnabled() {
        return this.config != null && this.config.enabled;
    }

    public final void initLoggers(String tag) {
        // Both loggers are looked up by the static names current now, not by the instance tag,
        // which appears only as the message prefix.
        this.logbackLogger = LoggerFactory.getLogger(logTag);
        this.eventLogbackLogger = LoggerFactory.getLogger(eventTag);
    }

    public final String formatMessage(String message) {
        // For tagName "Net" and message "up", this yields "[Net] up".
        return "[" + this.tagName + "] " + message;
    }
}
