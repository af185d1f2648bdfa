package com.lorririx.boost.imgcompress.othermodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorririx.boost.imgcompress.dao.ImgCmpRecDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The compression records behind the restore list and the weekly purge of old backups. */
@RunWith(RobolectricTestRunner.class)
public class ImgCmpRecDaoTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private final long now = System.currentTimeMillis();
    private ImgCmpDao dao;

    @Before
    public void setUp() {
        ImgCmpRecDataBase.INSTANCE = null;
        dao = ImgCmpRecDataBase.getInstance(RuntimeEnvironment.getApplication()).getImgCmpDao();
        // Room refuses queries on the main thread, as the screens never run them there.
        off(() -> {
            dao.insert(record("/sdcard/DCIM/old.jpg", now - 8 * DAY));
            dao.insert(record("/sdcard/DCIM/new.jpg", now - DAY));
            return null;
        });
    }

    @Test
    public void restoreListHoldsTheLastWeekAndForgetsARestoredPicture() {
        List<ImgCmpDbBean> week = off(() -> dao.getSince(now - 7 * DAY));
        assertEquals(1, week.size());
        assertEquals("/sdcard/DCIM/new.jpg", week.get(0).orgPath);
        assertEquals("/backup/new.jpg_backup", week.get(0).copyPath);
        assertEquals(900_000L, week.get(0).curSize);

        List<ImgCmpDbBean> left = off(() -> {
            dao.deleteByPath("/sdcard/DCIM/new.jpg");
            return dao.getAll();
        });
        assertEquals(1, left.size());
        assertEquals("/sdcard/DCIM/old.jpg", left.get(0).orgPath);
    }

    @Test
    public void purgeClearsBackupsOlderThanAWeekAndKeepsTheirRecords() {
        List<ImgCmpDbBean> expired = off(() -> dao.getBefore(now - 7 * DAY));
        assertEquals(1, expired.size());
        assertEquals("/backup/old.jpg_backup", expired.get(0).copyPath);

        List<ImgCmpDbBean> all = off(() -> {
            dao.deleteBefore(now - 7 * DAY);
            return dao.getAll();
        });
        // Newest compression first; the cleared record has no backup left.
        assertEquals(2, all.size());
        assertEquals("/backup/new.jpg_backup", all.get(0).copyPath);
        assertEquals("", all.get(1).copyPath);
        assertTrue(all.get(1).delFlag);
        assertEquals(0, (int) off(() -> dao.getBefore(now - 7 * DAY).size()));
    }

    private static ImgCmpDbBean record(String orgPath, long time) {
        ImgCmpDbBean bean = new ImgCmpDbBean();
        bean.orgPath = orgPath;
        bean.orgSize = 3_000_000L;
        bean.curPath = orgPath.replace(".jpg", "_small.jpg");
        bean.curSize = 900_000L;
        bean.cmpTimeMs = time;
        bean.cmpTime = "2024-05-01 10:00:00";
        bean.copyPath = "/backup/" + orgPath.substring(orgPath.lastIndexOf('/') + 1) + "_backup";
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
