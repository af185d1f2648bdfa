package com.lorririx.boost.imgcompress.othermodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.imgcompress.dao.ImgCmpRecDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The compression records behind the restore list, and the weekly purge of backups older than a week. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ImgCmpRecDaoTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private final long now = System.currentTimeMillis();
    private File oldBackup;
    private File newBackup;
    private ImgCmpDao dao;

    @Before
    public void setUp() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalCacheDir();
        oldBackup = new File(dir, "old.jpg_backup");
        newBackup = new File(dir, "new.jpg_backup");
        assertTrue(oldBackup.createNewFile() && newBackup.createNewFile());
        ImgCmpRecDataBase.INSTANCE = null;
        dao = ImgCmpRecDataBase.getInstance(RuntimeEnvironment.getApplication()).getImgCmpDao();
        // Room refuses queries on the main thread, as the screens never run them there.
        off(() -> {
            dao.insert(record("/sdcard/DCIM/old.jpg", oldBackup, now - 8 * DAY));
            dao.insert(record("/sdcard/DCIM/new.jpg", newBackup, now - DAY));
            return null;
        });
    }

    @Test
    public void restoreListHoldsTheLastWeekAndForgetsARestoredPicture() {
        List<ImgCmpDbBean> week = off(() -> dao.getSince(now - 7 * DAY));
        assertEquals(1, week.size());
        assertEquals("/sdcard/DCIM/new.jpg", week.get(0).orgPath);
        assertEquals(newBackup.getPath(), week.get(0).copyPath);
        assertEquals(900_000L, week.get(0).curSize);

        List<ImgCmpDbBean> left = off(() -> {
            dao.deleteByPath("/sdcard/DCIM/new.jpg");
            return dao.getAll();
        });
        assertEquals(1, left.size());
        assertEquals("/sdcard/DCIM/old.jpg", left.get(0).orgPath);
    }

    @Test
    public void purgeDeletesBackupsOlderThanAWeekAndKeepsTheirRecords() {
        List<ImgCmpDbBean> all = off(() -> {
            FileUtil.removeExpiredBackups();
            return dao.getAll();
        });

        assertFalse(oldBackup.exists());
        assertTrue(newBackup.exists());
        // Newest compression first; the purged record has no backup left.
        assertEquals(2, all.size());
        assertEquals(newBackup.getPath(), all.get(0).copyPath);
        assertEquals("", all.get(1).copyPath);
        assertTrue(all.get(1).delFlag);
    }

    private static ImgCmpDbBean record(String orgPath, File backup, long time) {
        ImgCmpDbBean bean = new ImgCmpDbBean();
        bean.orgPath = orgPath;
        bean.orgSize = 3_000_000L;
        bean.curPath = orgPath.replace(".jpg", "_small.jpg");
        bean.curSize = 900_000L;
        bean.cmpTimeMs = time;
        bean.cmpTime = "2024-05-01 10:00:00";
        bean.copyPath = backup.getPath();
        bean.copyTime = bean.cmpTime;
        bean.copyTimeMs = time;
        return bean;
    }

    private static <T> T off(Callable<T> work) {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            worker.shutdown();
        }
    }
}
