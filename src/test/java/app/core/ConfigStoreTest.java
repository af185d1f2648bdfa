package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings written through one ConfigStore are read back by any store of the same name, and by no other. */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void valuesPersistPerNameUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore writer = new ConfigStore("main");
        assertTrue(writer.putBoolean(context, "debug_enabled", true));
        assertTrue(writer.putInt(context, "launch_times", 7));
        assertTrue(writer.putLong(context, "install_time", 1234567890123L));
        assertTrue(writer.putString(context, "language", "zh_TW"));

        ConfigStore reader = new ConfigStore("main");
        assertTrue(reader.getBoolean(context, "debug_enabled", false));
        assertEquals(7, reader.getInt(context, "launch_times", 0));
        assertEquals(1234567890123L, reader.getLong(context, "install_time", 0));
        assertEquals("zh_TW", reader.getString(context, "language", null));

        ConfigStore other = new ConfigStore("app_lock");
        assertFalse(other.getBoolean(context, "debug_enabled", false));
        assertNull(other.getString(context, "language", null));

        assertTrue(reader.clear(context));
        assertEquals(0, writer.getInt(context, "launch_times", 0));
    }
}
