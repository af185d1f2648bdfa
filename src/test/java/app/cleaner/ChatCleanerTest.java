package app.cleaner;

import static app.appdata.JunkScanRequestTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.boost.config.MediaScanUtils;
import app.boost.config.RecycleBinPaths;
import app.cleaner.recycle.RecycleBinDao;
import app.cleaner.recycle.RecycleBinDatabase;
import app.cleaner.task.LoadStatsTask;
import app.cleaner.task.JunkCleanTask;
import app.cleaner.task.RecycleBinDeleteTask;
import app.cleaner.task.RecycleBinRestoreTask;
import app.cleaner.task.ScanJunkTask;
import app.core.ThLogger;
import app.scan.model.FileGroup;
import app.scan.model.JunkFile;
import app.scan.model.RecycledFileRecord;
import app.scan.model.ScanResult;
import com.lorririx.boost.whatsappcleaner.model.JunkGroup;
import com.lorririx.boost.whatsappcleaner.model.RecycledFileGroup;
import com.lorririx.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;
import com.lorririx.boost.whatsappcleaner.ui.service.CleanFileRecycleBinJobIntentService;

/** Chat-app cleaner: media found by type, category clean to the recycle bin, restore, delete, daily job. */
@RunWith(RobolectricTestRunner.class)
public class ChatCleanerTest {
    private Context context;
    private FileRemover remover;

    @Before
    public void setUp() {
        // The tags of ClassNameRegistry, registered as the app does when it starts.
        ThLogger.registerTag(RecycleBinPaths.class, "370E1B0C17021A170A1D");
        ThLogger.registerTag(MediaScanUtils.class, "2A0A0B0D3E3402081D0A2C3A0B06021D");
        ThLogger.registerTag(CleanFileRecycleBinJobIntentService.class, "24030A0531351304160C083A251F092906083A2D19052601103A0902340A1D12360413");
        ThLogger.registerTag(FileRemover.class, "210603010D02151E0C03011D0E18240001102D081A0B0A1D");
        ThLogger.registerTag(CleanerManager.class, "30070E102C2606172C03013E0913152C000A2B15190B030A16");
        ThLogger.registerTag(JunkCleanTask.class, "24030A0531211F0B0A2E17260915330E1C0F");
        ThLogger.registerTag(RecycleBinDao.class, "210603010D02151E0C03011D0E18230E00");
        // Process-wide singletons; each test has its own app data and storage folders.
        RecycleBinDatabase.instance = null;
        CleanerManager.instance = null;
        context = RuntimeEnvironment.getApplication();
        remover = new FileRemover(context);
    }

    private static FileGroup group(ScanResult result, int type) {
        for (FileGroup group : result.getGroups()) {
            if (group.getType() == type) {
                return group;
            }
        }
        throw new AssertionError("No group of type " + type);
    }

    /** Runs the main looper until the background work the screen started has reached it. */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private RecycledFileRecord onlyRecycled() {
        List<RecycledFileGroup> groups = remover.getRecycledFileGroups();
        assertEquals(1, groups.size());
        assertEquals(7, groups.get(0).fileCount);
        assertEquals(1, groups.get(0).getItems().size());
        return (RecycledFileRecord) groups.get(0).getItems().get(0);
    }

    @Test
    public void statsGroupTheMediaFoldersByType() throws Exception {
        write("WhatsApp/Media/WhatsApp Images/a.jpg", 100);
        write("WhatsApp/Media/WhatsApp Images/Sent/b.jpg", 50);
        write("WhatsApp/Media/WhatsApp Images/.nomedia", 0);
        write("WhatsApp/Media/WhatsApp Video/v.mp4", 300);
        write("WhatsApp/Media/WhatsApp Documents/d.pdf", 20);
        write("WhatsApp/.trash/t.txt", 7);

        ScanResult result = new LoadStatsTask(context).runTask();

        assertEquals(477, result.getTotalSize());
        assertEquals(6, result.getGroups().size());
        assertEquals(150, group(result, 2).getTotalSize());
        assertEquals(2, group(result, 2).getFiles().size());
        assertEquals(300, group(result, 1).getTotalSize());
        assertEquals(0, group(result, 3).getFiles().size());
        assertEquals(0, group(result, 4).getTotalSize());
        assertEquals(20, group(result, 5).getTotalSize());
        assertEquals(7, group(result, 6).getTotalSize());
    }

    @Test
    public void cleanMovesTheSelectedFileToTheBinAndRestoreBringsItBack() throws Exception {
        File chosen = write("WhatsApp/Media/WhatsApp Voice Notes/n1.opus", 10);
        File kept = write("WhatsApp/Media/WhatsApp Voice Notes/n2.opus", 20);
        List<JunkFile> voiceNotes = group(new LoadStatsTask(context).runTask(), 3).getFiles();
        List<JunkGroup> groups = new ScanJunkTask(context, voiceNotes).runTask();
        assertEquals(1, groups.size());
        for (JunkFile junkFile : groups.get(0).getItems()) {
            if (junkFile.getFile().equals(chosen)) {
                groups.get(0).selectItem(junkFile);
            }
        }

        JunkCleanTask clean = new JunkCleanTask(context, groups, groups.get(0).getSelectedItems());
        clean.runTask();

        assertEquals(1, clean.deletedCount);
        assertEquals(20, clean.totalSize);
        assertFalse(chosen.exists());
        assertTrue(kept.exists());
        RecycledFileRecord recycled = onlyRecycled();
        assertEquals(chosen.getAbsolutePath(), recycled.sourcePath);
        assertEquals(3, recycled.mediaType);
        assertTrue(RecycleBinPaths.getWhatsappBinFile(context, recycled.uuid).exists());

        // The Restore button's task.
        RecycleBinDeleteTask restore = new RecycleBinDeleteTask(context, new HashSet<>(Collections.singleton(recycled)));
        restore.runTask();

        assertEquals(1, restore.deleted);
        assertEquals(10, chosen.length());
        assertTrue(remover.getRecycledFileGroups().isEmpty());
    }

    @Test
    public void deleteRemovesTheRecycledFileForGood() throws Exception {
        File chosen = write("WhatsApp/Media/WhatsApp Documents/gone.pdf", 5);
        assertTrue(remover.remove(chosen.getAbsolutePath(), 5));
        RecycledFileRecord recycled = onlyRecycled();

        // The Delete button's task.
        RecycleBinRestoreTask delete = new RecycleBinRestoreTask(context, new HashSet<>(Collections.singleton(recycled)));
        delete.runTask();

        assertEquals(1, delete.restored);
        assertFalse(chosen.exists());
        assertFalse(RecycleBinPaths.getWhatsappBinFile(context, recycled.uuid).exists());
        assertTrue(remover.getRecycledFileGroups().isEmpty());
    }

    @Test
    public void dailyJobEmptiesFilesOlderThanAWeek() throws Exception {
        assertTrue(remover.remove(write("WhatsApp/Media/WhatsApp Audio/recent.mp3", 3).getAbsolutePath(), 4));
        RecycledFileRecord old = new RecycledFileRecord();
        old.sourcePath = new File(Environment.getExternalStorageDirectory(), "WhatsApp/old.mp3").getAbsolutePath();
        old.uuid = "old-uuid";
        old.deletedTime = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        old.mediaType = 4;
        File oldInBin = RecycleBinPaths.getWhatsappBinFile(context, old.uuid);
        assertTrue(oldInBin.createNewFile());
        new RecycleBinDao(context).insert(old);

        CleanFileRecycleBinJobIntentService service = Robolectric.setupService(CleanFileRecycleBinJobIntentService.class);
        service.onHandleWork(new Intent());

        assertFalse(oldInBin.exists());
        assertTrue(remover.getRecycledFiles().isEmpty());
        assertEquals("recent.mp3", new File(onlyRecycled().sourcePath).getName());
    }

    @Test
    public void recycleBinScreenRestoresTheSelectedFile() throws Exception {
        final File video = write("WhatsApp/Media/WhatsApp Video/v.mp4", 8);
        assertTrue(remover.remove(video.getAbsolutePath(), 1));
        final FileRecycleBinActivity activity = Robolectric.buildActivity(FileRecycleBinActivity.class).setup().get();
        waitUntil(() -> activity.adapter != null && activity.adapter.getGroups().size() == 1);
        assertFalse(activity.restoreButton.isEnabled());

        activity.adapter.setGroupChecked(0, true);
        assertTrue(activity.restoreButton.isEnabled());
        activity.restoreButton.performClick();

        waitUntil(() -> video.exists() && activity.adapter.getGroups().isEmpty());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }
}
