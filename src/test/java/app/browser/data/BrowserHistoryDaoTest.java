package app.browser.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

/** Browsing history: one row per address with its latest title, found by search, and wiped by clearing. */
@RunWith(RobolectricTestRunner.class)
public class BrowserHistoryDaoTest {
    private BrowserHistoryDao dao;

    @Before
    public void setUp() {
        SecureBrowserDatabase.instance = null;
        dao = new BrowserHistoryDao(RuntimeEnvironment.getApplication());
    }

    @Test
    public void visitsAreRecordedOncePerAddressAndCleared() throws Exception {
        assertTrue(dao.recordVisit(new URL("http://example.com/a"), "A"));
        assertTrue(dao.recordVisit(new URL("http://example.com/a"), "A, updated"));
        assertTrue(dao.recordVisit(new URL("http://example.com/b"), "B"));
        assertEquals(2, dao.countByHost("example.com"));

        try (Cursor cursor = dao.searchCursor("/a")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("A, updated", cursor.getString(cursor.getColumnIndex("title")));
        }

        assertEquals(2, dao.clearAll());
        assertEquals(0, dao.countByHost("example.com"));
    }
}
