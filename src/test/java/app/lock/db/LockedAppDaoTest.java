package app.lock.db;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.applock.model.AppInfo;

/** Locked-app rows: each package is stored once, its disguise flag follows updates, and unlocking removes it. */
@RunWith(RobolectricTestRunner.class)
public class LockedAppDaoTest {
    private LockedAppDao dao;

    @Before
    public void setUp() {
        // The helper is a process-wide singleton; each test has its own app data folder.
        LockDatabaseHelper.instance = null;
        dao = new LockedAppDao(RuntimeEnvironment.getApplication());
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (LockedAppCursor cursor = new LockedAppCursor(dao.queryAll())) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getPackageName() + (cursor.isDisguiseLock() ? " disguised" : ""));
            }
        }
        return rows;
    }

    @Test
    public void packagesAreStoredOnceDisguisedOnUpdateAndRemovedOnUnlock() {
        assertEquals(2, dao.insertAll(Arrays.asList("com.whatsapp", "org.telegram.messenger", "com.whatsapp")));
        assertEquals(-1, dao.insertLockedApp("com.whatsapp"));
        // The flag of the AppInfo given is the disguise flag of the row.
        assertEquals(1, dao.updateLockedApp(new AppInfo("org.telegram.messenger", true)));
        assertEquals(0, dao.updateLockedApp(new AppInfo("com.tencent.mm", true)));
        assertEquals(Arrays.asList("com.whatsapp", "org.telegram.messenger disguised"), rows());

        assertEquals(1, dao.deleteLockedApp("com.whatsapp"));
        assertEquals(0, dao.deleteLockedApp("com.whatsapp"));
        assertEquals(Arrays.asList("org.telegram.messenger disguised"), rows());
    }
}
