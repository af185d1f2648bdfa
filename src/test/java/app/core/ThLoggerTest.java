package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ch.qos.logback.classic.LoggerContext;
import org.slf4j.LoggerFactory;

import app.common.util.CommonUtils;

/** Loggers are found by class through the tag registry, and their lines carry the decrypted tag. */
@RunWith(RobolectricTestRunner.class)
public class ThLoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        ThLogger.listener = null;
        ThLogger.setThrowOnMissingTag(false);
        ThLogger.disableLogging();
        ThLogger.logbackEnabled = false;
        ThLogger.eventLogbackEnabled = false;
    }

    @Test
    public void registeredClassGetsLoggerWithItsDecryptedTag() {
        LogTagRegistry.registerTags();
        ThLogger.setCommonSwitch(true);
        ThLogger.enableDebug();
        final List<String> lines = new ArrayList<>();
        ThLogger.listener = new ThLogger.LogListener() {
            @Override
            public void error(String tag, String msg) {
                lines.add(msg);
            }

            @Override
            public void info(String tag, String msg) {
            }

            @Override
            public void trace(String tag, String msg) {
            }

            @Override
            public void warn(String tag, String msg) {
            }
        };

        ThLogger logger = ThLogger.forClass(CommonUtils.class);
        logger.error("disk full");

        String tag = ThLogger.decrypt(ThLogger.tags.get(CommonUtils.class));
        assertEquals(tag, logger.tagName);
        assertEquals("[" + tag + "] disk full", lines.get(0));
    }

    @Test
    public void unregisteredClassLogsUnderItsNameOrThrowsWhenRequired() {
        assertEquals("ThLoggerTest", ThLogger.forClass(ThLoggerTest.class).tagName);
        ThLogger.setThrowOnMissingTag(true);
        try {
            ThLogger.forClass(ThLoggerTest.class);
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().contains(ThLoggerTest.class.getName()));
        }
    }

    @Test
    public void logbackWritesDebugAndEventLinesToTheirFiles() throws Exception {
        File logDir = folder.newFolder("log");
        File eventDir = folder.newFolder("event");
        ThLogger.setCommonSwitch(true);
        ThLogger.enableDebug();
        ThLogger.initialized = false; // a MainApplication test earlier in this JVM may have set up the files
        ThLogger.configure(logDir.getPath(), eventDir.getPath(), true, true);
        ThLogger logger = ThLogger.forTag("Boost");

        logger.error("memory low");
        logger.event("clean_done");
        // Stopping the context drains the async appenders into the files.
        ((LoggerContext) LoggerFactory.getILoggerFactory()).stop();

        String debug = new String(Files.readAllBytes(new File(logDir, "debug_log.txt").toPath()), Charset.forName("UTF-8"));
        String event = new String(Files.readAllBytes(new File(eventDir, "event_log.txt").toPath()), Charset.forName("UTF-8"));
        assertTrue(debug, debug.contains("[ERROR],[Boost] memory low"));
        assertTrue(event, event.contains("[Boost] clean_done"));
    }
}
